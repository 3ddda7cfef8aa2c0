package app.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.lansavia.model.QuizLevelData;
import com.alvevel.reading.glengine.base.TileCanvasTexture;
import com.alvevel.reading.glengine.util.ResUtil;
import com.alvevel.reading.guessing.GameRenderer;
import com.alvevel.reading.guessing.GameTextures;
import com.alvevel.reading.guessing.layer.TimedText2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.ImageLoaderManager;
import render.core.BitmapLoader;

/**
 * A round of the word-guess game: the chosen first word leads, a recognised sentence counts for
 * the word it contains (case and spaces aside), a missed word counts wrong, and the stars follow
 * the level's thresholds of right answers. The game's scene is built over the game's atlases and
 * the level's word texture that the quiz home prepares.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessingParamTest {

    private static TimedText2 heard(String text) {
        TimedText2 event = new TimedText2();
        event.text = text;
        return event;
    }

    @Test
    public void rightAndWrongGuessesGiveTheRoundsStars() {
        GuessingParam round = new GuessingParam();
        round.setAsrList(Arrays.asList("apple", "icecream", "banana", "cat"));
        round.setFirstWord("banana");
        round.setStarThresholds(new int[]{1, 2, 3});

        assertEquals("banana", round.getShuffledAsrList().get(0));
        assertEquals(4, round.getShuffledAsrList().size());

        assertTrue(heard("It is a Banana").containsText("banana"));
        round.markRightWord("banana");
        assertFalse(heard("an apple").containsText("icecream"));
        round.markWrongWord("icecream");
        assertTrue(heard("Red Apple").containsText("apple"));
        round.markRightWord("apple");

        assertEquals(2, round.getRightCount());
        assertEquals(2, round.computeGameStar());
        assertEquals(2, round.getWordMap().get("icecream"));
        round.markRightWord("cat");
        assertEquals(3, round.computeGameStar());
    }

    @Test
    public void aLaterGamesAtlasHoldsTheTextureTheFirstLoaded() {
        ResUtil.init(RuntimeEnvironment.getApplication());
        // each game loads its atlases anew; the picture of a key is decoded once and shared
        TileCanvasTexture first = new TileCanvasTexture(1024, 512);
        first.loadFromAssets("scenes/tex/tex_star_anim.png", "scenes/tex/tex_star_anim.uv", GameTextures.texStarAnim, 1);
        TileCanvasTexture later = new TileCanvasTexture(1024, 512);
        later.loadFromAssets("scenes/tex/tex_star_anim.png", "scenes/tex/tex_star_anim.uv", GameTextures.texStarAnim, 1);

        assertNotNull(later.getTexture());
        assertSame(BitmapLoader.getInstance().getTexture(GameTextures.texStarAnim), later.getTexture());
    }

    @Test
    public void gameSceneIsBuiltOverTheAtlasesAndTheLevelsWordTexture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderManager.getInstance().init(app);
        ResUtil.init(app);
        File picture = new File(app.getCacheDir(), "apple.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QuizLevelData level = new QuizLevelData();
        level.id = 42;
        level.wordList = new ArrayList<>();
        QuizLevelData.QuizLevelWord word = new QuizLevelData.QuizLevelWord();
        word.answer = "apple";
        word.text_image = "Apple";
        word.image = "file://" + picture.getAbsolutePath();
        level.wordList.add(word);

        // The quiz home renders the level's words into their texture before it opens the game.
        QuizTextureLoader levels = new QuizTextureLoader();
        levels.startLoading(Collections.singletonList(level), 0);
        TestAppHolder.waitFor(() -> levels.isTextureCached(level.id, level.md5Hex()));

        // The game screen's round, renderer and first surface size.
        GuessingParam round = new GuessingParam();
        round.setLevelId(level.id);
        round.setAsrList(Collections.singletonList("apple"));
        round.setStarThresholds(new int[]{1, 2, 3});
        GameRenderer renderer = new GameRenderer(new GLSurfaceView(app), round, null);
        renderer.onSurfaceChanged(null, 1080, 1920);

        GuessingScene scene = GuessingSceneController.getPreviewSceneOf(renderer.getScene());
        assertArrayEquals(scene.getMainTexture().getUV(GameTextures.mainTopBg),
                scene.getGameLayer().getLayer().getLayerTile(GameTextures.mainTopBg).getUv(), 0f);
        assertArrayEquals(scene.getResultTexture().getUV(GameTextures.wordTextPrefix + "apple"),
                scene.getLeftLayer().getLayer().getLayerTile(GameTextures.wordText).getUv(), 0f);
        assertArrayEquals(scene.getEndTexture().getUV(GameTextures.gameEndRightCountBg),
                scene.getResultLayer().getLayer().getLayerTile(GameTextures.gameEndRightCountBg).getUv(), 0f);
        assertFalse(scene.isGameOver());
        // as the game screen does when it closes: the scene's recording and speech dialog stop
        renderer.prepareScene();
    }
}
