package com.alvevel.lansavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.image.ImageLoaderManager;
import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.standdlg.BaseStandardDialog;

/**
 * The quiz home (route /guessWord/homelist): open starts the screen for a game; it shows the
 * game's background with the level list under it, and back leaves it. Opened by its route for a
 * guest, the levels come from the server, each after the first locked until the one before is
 * played; the first tap on the first level plays the guide video.
 */
@RunWith(RobolectricTestRunner.class)
public class LansaViaHomeActivityTest {
    @Before
    public void setUp() {
        ImageLoaderManager.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void openedHomeShowsTheLevelListAndBackLeaves() {
        LansaViaHomeActivity activity = TestAppHolder.open(LansaViaHomeActivity.class,
                host -> LansaViaHomeActivity.Companion.open(host, LansaViaHomeActivity.Companion.getVALUE_GAME_ID_EN()));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isZhGame());
        assertEquals("game_en", activity.getGameTypeValue());
        RecyclerView levels = activity.findViewById(ViewIds.levelRecyclerView);
        assertTrue(levels.getLayoutManager() instanceof LinearLayoutManager);
        assertNotNull(levels.getAdapter());
        assertNotNull(((ImageView) activity.findViewById(ViewIds.backgroundView)).getDrawable());

        activity.findViewById(ViewIds.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeOpensTheServersLevelsWithTheUnplayedOnesLocked() throws Exception {
        TestAppHolder.installWithGuest();
        LansaViaHomeActivity activity = TestAppHolder.openRoute("/guessWord/homelist", LansaViaHomeActivity.class);
        RecyclerView levels = activity.findViewById(ViewIds.levelRecyclerView);
        // The title row and the game's three levels.
        TestAppHolder.waitFor(() -> levels.getAdapter().getItemCount() == 4
                && levels.findViewHolderForAdapterPosition(2) != null);

        assertTrue(levels.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.viewIdLowP).isEnabled());
        assertFalse(levels.findViewHolderForAdapterPosition(2).itemView.findViewById(ViewIds.viewIdLowP).isEnabled());
        // The first level shows its stars and its name picture; the locked one its locked cover and background.
        TestAppHolder.waitFor(() -> shown(levels, 1, ViewIds.viewIdLowZ) && shown(levels, 1, ViewIds.viewIdN)
                && shown(levels, 2, ViewIds.viewIdLowP) && shown(levels, 2, ViewIds.viewIdLowG));
        assertTrue(shown(levels, 1, ViewIds.viewIdLowZ));
        assertTrue(shown(levels, 1, ViewIds.viewIdN));
        assertTrue(shown(levels, 2, ViewIds.viewIdLowP));
        assertTrue(shown(levels, 2, ViewIds.viewIdLowG));

        // With camera and microphone allowed, the first level's first tap plays the guide video.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        levels.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.viewIdLowP).performClick();
        assertEquals(com.alvevel.lansavia.video.VideoPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static boolean shown(RecyclerView levels, int position, int imageId) {
        return ((ImageView) levels.findViewHolderForAdapterPosition(position).itemView.findViewById(imageId)).getDrawable() != null;
    }

    /**
     * A level asked for from outside (the result page's "play this level" / "next level") goes to
     * the quiz home already open: it is the one quiz home of its task, so the intent reaches it
     * (onNewIntent), and it enters that level (first play: the guide video).
     */
    @Test
    public void levelAskedForFromOutsideIsEnteredByTheOpenHome() throws Exception {
        TestAppHolder.installWithGuest();
        ActivityController<LansaViaHomeActivity> home = Robolectric.buildActivity(LansaViaHomeActivity.class,
                TestAppHolder.routeIntent("/guessWord/homelist")).setup();
        RecyclerView levels = home.get().findViewById(ViewIds.levelRecyclerView);
        TestAppHolder.waitFor(() -> levels.getAdapter().getItemCount() == 4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Intent asked = TestAppHolder.startedFrom(page -> LansaViaHomeActivity.Companion.openCurrentLevel(page,
                LansaViaHomeActivity.Companion.getVALUE_GAME_ID_EN(), 11L, 0L));
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                home.get().getPackageManager().getActivityInfo(asked.getComponent(), 0).launchMode);
        home.newIntent(asked);
        assertEquals(com.alvevel.lansavia.video.VideoPlayActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first tap on a level, with camera and microphone never asked for, asks the system for both. */
    @Test
    public void firstTapOnALevelAsksForTheCameraAndTheMicrophone() throws Exception {
        TestAppHolder.installWithGuest();
        LansaViaHomeActivity activity = TestAppHolder.openRoute("/guessWord/homelist", LansaViaHomeActivity.class);
        RecyclerView levels = activity.findViewById(ViewIds.levelRecyclerView);
        TestAppHolder.waitFor(() -> levels.getAdapter().getItemCount() == 4
                && levels.findViewHolderForAdapterPosition(1) != null);

        levels.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.viewIdLowP).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** Camera or microphone refused: the dialog that sends the player to Settings has its heading on top. */
    @Test
    public void aRefusedPermissionShowsTheDialogsHeadingAsItsTitle() {
        LansaViaHomeActivity activity = TestAppHolder.open(LansaViaHomeActivity.class,
                host -> LansaViaHomeActivity.Companion.open(host, LansaViaHomeActivity.Companion.getVALUE_GAME_ID_EN()));
        activity.onRequestPermissionsResult(10025, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BaseStandardDialog).findFirst().get().getView();
        assertEquals(activity.getString(StyleIds.permissionDialogTitle),
                ((TextView) dialog.findViewById(app.ids.ViewIds.dialogTitle)).getText().toString());
        assertEquals(activity.getString(StyleIds.permissionDialogContent),
                ((TextView) dialog.findViewById(app.ids.ViewIds.dialogContent)).getText().toString());
    }

    /** A level asked for from outside while no quiz home is open: the new home enters that level. */
    @Test
    public void levelAskedForFromOutsideIsEnteredByANewHome() throws Exception {
        TestAppHolder.installWithGuest();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LansaViaHomeActivity home = TestAppHolder.open(LansaViaHomeActivity.class, page -> LansaViaHomeActivity.Companion.openCurrentLevel(page,
                LansaViaHomeActivity.Companion.getVALUE_GAME_ID_EN(), 11L, 0L));
        RecyclerView levels = home.findViewById(ViewIds.levelRecyclerView);
        TestAppHolder.waitFor(() -> levels.getAdapter().getItemCount() == 4);

        assertEquals(com.alvevel.lansavia.video.VideoPlayActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
