/*
 * Implements CoinService by forwarding coin lookups and syncs for a school id to the
 * StudyInfoManager singleton, passing the callback through unchanged.
 */
package app.study;

import com.alvevel.reading.profile.achievement.StudyInfoManager;

import app.study.callback.ResultCallback;
import app.config.CoinService;

public class StudyInfoAdapter implements CoinService {

    @Override
    public long getCoins(long schoolId) {
        return StudyInfoManager.getInstance().getCoins(schoolId);
    }

    @Override
    public void sync(long schoolId, ResultCallback callback) {
        StudyInfoManager.getInstance().sync(schoolId, callback);
    }
}
