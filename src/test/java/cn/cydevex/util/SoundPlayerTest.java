package cn.cydevex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.alvevel.reading.overseas.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UI sound effects: the first play of an effect waits for it to load, later plays start at once. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void loadedEffectPlaysAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> played = new ArrayList<>();
        SoundPlayer.OnPlayedListener listener = new SoundPlayer.OnPlayedListener() {
            @Override
            public void onPlayed(int soundId) {
                played.add(soundId);
            }
        };

        SoundPlayer.playWithListener(context, R.raw.new_award, 0, listener);
        assertEquals(0, played.size());

        SoundPlayer.playWithListener(context, R.raw.new_award, 0, listener);
        assertEquals(1, played.size());
    }

    @Test
    public void twoEffectsStartedWhileLoadingBothPlayOnceLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<Integer> played = new ArrayList<>();
        SoundPlayer.OnPlayedListener listener = new SoundPlayer.OnPlayedListener() {
            @Override
            public void onPlayed(int soundId) {
                played.add(soundId);
            }
        };

        SoundPlayer.playWithListener(context, R.raw.box_shake, -1, listener);
        SoundPlayer.playWithListener(context, R.raw.box_open, 0, listener);
        Field poolField = SoundPlayer.class.getDeclaredField("soundPool");
        poolField.setAccessible(true);
        SoundPool pool = (SoundPool) poolField.get(null);
        shadowOf(pool).notifyResourceLoaded(R.raw.box_shake, true);
        shadowOf(pool).notifyResourceLoaded(R.raw.box_open, true);

        assertEquals(2, played.size());
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.box_shake));
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.box_open));
    }
}
