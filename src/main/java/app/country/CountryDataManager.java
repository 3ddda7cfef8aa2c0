package app.country;

/**
 * The app's holder of the country data (the "country" online resource the login module requests);
 * AppInstances hands out the one instance.
 */
public class CountryDataManager {
    private static CountryDataManager instance;

    public static synchronized CountryDataManager getInstance() {
        if (instance == null) {
            instance = new CountryDataManager();
        }
        return instance;
    }
}
