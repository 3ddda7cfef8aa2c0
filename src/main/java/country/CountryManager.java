package country;

import com.alvevel.business.util.onlineconfig.OnlineResourceManager;
import com.obvalia.login.model.Country;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;

/**
 * The country list of the zone pickers: the online resource "country" (a JSON array of countries
 * with code, English and Chinese name, flag and domain), read again whenever the resource is
 * updated. Listeners hear each new list.
 */
public class CountryManager implements OnlineResourceManager.ResourceListener {

    private static final String kResourceKey = "country";
    private static CountryManager instance;

    private final ArrayList<Country> countries = new ArrayList<>();
    private final HashSet<CountryDataListener> listeners = new HashSet<>();

    public interface CountryDataListener {
        void onCountryDataUpdate();
    }

    public static synchronized CountryManager getInstance() {
        if (instance == null) {
            instance = new CountryManager();
        }
        return instance;
    }

    private CountryManager() {
        OnlineResourceManager.getInstance().registerListener(this);
        load();
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public ArrayList<Country> getCountryList() {
        return countries;
    }

    public void addListener(CountryDataListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CountryDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * The Latin spelling a name sorts by; the list's English names are spelled as written.
     */
    public String getSpelling(String name) {
        return name;
    }

    @Override
    public void onResourceUpdated(String key) {
        if (kResourceKey.equals(key)) {
            load();
            for (CountryDataListener listener : new ArrayList<>(listeners)) {
                listener.onCountryDataUpdate();
            }
        }
    }

    private void load() {
        String path = OnlineResourceManager.getInstance().getResourcePath(kResourceKey);
        JSONArray array = path == null ? null : FileUtils.readJsonArray(new File(path), "UTF-8");
        if (array == null) {
            return;
        }
        countries.clear();
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) {
                countries.add(new Country().parse(array.optJSONObject(i)));
            }
        }
    }
}
