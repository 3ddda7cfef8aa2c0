package com.alvevel.lansavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import kotlin.Unit;
import app.util.AppContextHolder;
import app.util.StoragePaths;
import java.io.File;
import java.nio.file.Files;
import org.robolectric.util.ReflectionHelpers;
import app.config.TestVipService;
import app.study.callback.ServiceRegistry;
import com.alvevel.reading.overseas.vip.VipCenterActivity;

@RunWith(RobolectricTestRunner.class)
public class QuizDialogHelperTest {
    @After
    public void tearDown() {
        ServiceRegistry.getInstance().putObject("/profile/user", null);
    }

    @Test
    public void unlockAllLevelsLetsAMemberThroughAndStopsOthersAtThePaywall() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(false));
        assertFalse(QuizDialogHelper.INSTANCE.showUnlockAllLevelDialog(activity, true, false));
        // The paywall's unlock button opens the member centre.
        clickInDialog(activity, ViewIds.ivConfirm);
        assertEquals(VipCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ServiceRegistry.getInstance().putObject("/profile/user", new TestVipService(true));
        assertTrue(QuizDialogHelper.INSTANCE.showUnlockAllLevelDialog(activity, true, false));
    }

    /**
     * The game's quit dialog: the left button leaves the level, the right one plays on; either closes
     * it. The Chinese game's dialog (the second) wears the other background.
     */
    @Test
    public void quitDialogLeavesOnTheLeftButtonAndPlaysOnWithTheRight() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder chosen = new StringBuilder();

        QuizDialogHelper.INSTANCE.showQuitDialog(activity, 60, () -> { chosen.append("continue "); return Unit.INSTANCE; },
                () -> { chosen.append("leave "); return Unit.INSTANCE; }, false);
        clickInDialog(activity, ViewIds.viewIdLowO);
        QuizDialogHelper.INSTANCE.showQuitDialog(activity, 60, () -> { chosen.append("continue "); return Unit.INSTANCE; },
                () -> { chosen.append("leave "); return Unit.INSTANCE; }, true);
        clickInDialog(activity, ViewIds.viewIdLowV);

        assertEquals("leave continue ", chosen.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag"));
    }

    /** The level's video dialog: its start button closes it and starts the level. */
    @Test
    public void videoDialogStartsTheLevelFromItsStartButton() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        StringBuilder started = new StringBuilder();

        QuizDialogHelper.INSTANCE.showVideoDialog(activity, "guide.mp4", v -> started.append("start"), null);
        clickInDialog(activity, ViewIds.viewIdA);

        assertEquals("start", started.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag"));
    }

    /** Below Android 10 the gallery row names the copy in external storage, not the app's own file. */
    @Test
    public void savingAVideoBelowAndroid10PutsTheCopyInTheGallery() throws Exception {
        File video = new File(AppContextHolder.getAppContext().getExternalFilesDir(null), "take.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            QuizDialogHelper.INSTANCE.saveVideoToAlbum(video.getPath());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        String copy = StoragePaths.getInstance().getExternalRootDir() + "take.mp4";
        assertEquals(copy, shadowOf(AppContextHolder.getAppContext().getContentResolver()).getInsertStatements()
                .get(0).getContentValues().getAsString(MediaStore.Video.Media.DATA));
    }

    private static void clickInDialog(AppCompatActivity activity, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag");
        dialog.requireDialog().findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
