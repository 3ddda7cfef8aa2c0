package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.alvevel.lansavia.model.QuizLevelData;
import com.alvevel.reading.glengine.util.ResUtil;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;
import com.alvevel.business.app.TestAppHolder;

/**
 * The game screen of a level: the home launches it with the level the server gave; it opens
 * on that level, and back is ignored while the game is still loading.
 */
@RunWith(RobolectricTestRunner.class)
public class LansaViaGameActivityTest {
    @Before
    public void setUp() {
        ImageLoaderManager.getInstance().init(RuntimeEnvironment.getApplication());
        ResUtil.init(RuntimeEnvironment.getApplication());
    }

    private static QuizLevelData level() {
        QuizLevelData level = new QuizLevelData();
        level.id = 42;
        level.level = 3;
        level.starRule = new int[]{1, 2, 3};
        level.wordList = new ArrayList<>();
        QuizLevelData.QuizLevelWord word = new QuizLevelData.QuizLevelWord();
        word.id = 5;
        word.answer = "apple";
        level.wordList.add(word);
        level.totalWord = 1;
        return level;
    }

    @Test
    public void launchedLevelOpensTheGameAndBackWaitsForItToLoad() {
        Intent intent = TestAppHolder.startedFrom(home -> LansaViaGameActivity.Companion.launch(home,
                LansaViaHomeActivity.Companion.getVALUE_GAME_ID_EN(), level(), "voice-token", "game_en", 70, 5));
        assertEquals(LansaViaGameActivity.class.getName(), intent.getComponent().getClassName());

        LansaViaGameActivity game = Robolectric.buildActivity(LansaViaGameActivity.class, intent).create().get();

        assertFalse(game.isFinishing());
        assertEquals("42", ((Button) game.findViewById(ViewIds.levelButton)).getText().toString());
        game.onBackPressed();
        assertFalse(game.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void onATabletTheLevelOpensTheLandscapeGame() {
        Intent intent = TestAppHolder.startedFrom(home -> LansaViaGameActivity.Companion.launch(home,
                LansaViaHomeActivity.Companion.getVALUE_GAME_ID_EN(), level(), "voice-token", "game_en", 70, 5));
        assertEquals(LansaViaGameLandActivity.class.getName(), intent.getComponent().getClassName());

        LansaViaGameLandActivity game = Robolectric.buildActivity(LansaViaGameLandActivity.class, intent).create().get();

        assertFalse(game.isFinishing());
        assertEquals("42", ((Button) game.findViewById(ViewIds.levelButton)).getText().toString());
    }

    @Test
    public void gameWithoutLevelDataDoesNotStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LansaViaGameActivity.class)
                .putExtra(LansaViaGameActivity.Companion.getKEY_GAME_ID(), 10001L);

        LansaViaGameActivity game = Robolectric.buildActivity(LansaViaGameActivity.class, intent).create().get();

        assertTrue(game.isFinishing());
    }
}
