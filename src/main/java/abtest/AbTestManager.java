package abtest;

import android.text.TextUtils;

import com.obvalia.gray.abtest.ABTestManager;

/**
 * The AB test groups of the signed-in user: ABTestHelper.commit() has the gray ABTestManager fetch
 * them for the user id; this reads an experiment's variant from them.
 */
public class AbTestManager {

    private static final AbTestManager instance = new AbTestManager();

    public static AbTestManager getInstance() {
        return instance;
    }

    /**
     * The variant of experiment key for the user groupName (a user id); null when the groups held
     * were fetched for another user, or not yet.
     */
    public String getString(String key, String groupName) {
        ABTestManager manager = ABTestManager.getInstance();
        if (!TextUtils.equals(manager.getClientIDStr(), groupName)) {
            return null;
        }
        return manager.getVariant(key);
    }

    public String getTestValue(String key, String groupName) {
        return getString(key, groupName);
    }
}
