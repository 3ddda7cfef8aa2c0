package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.daltenix.learn.ui.reading.DalteNixReadingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import router.Router;
import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/**
 * A lesson step of the course: the lesson comes from the server, its place is reported back, then
 * its current node (listening) opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PerusalDetailActivityTest {

    private long uid;

    @Before
    public void setUp() throws Exception {
        uid = TestAppHolder.installWithGuest().getUserId();
    }

    @Test
    public void lessonOpensItsCurrentNodeAfterItsVoice() throws Exception {
        ShadowActivity.IntentForResult node = openLessonNode();
        assertEquals(DalteNixListenerActivity.class.getName(), node.intent.getComponent().getClassName());
        assertEquals(200, node.requestCode);
        // the place in the course is kept on the server
        Store.User user = LocalServerAddressPlugin.server().store().users.get(uid);
        TestAppHolder.waitFor(() -> user.perusalPosition != null);
        assertEquals(1, user.perusalPosition.get("sequence").getAsInt());
    }

    @Test
    public void aListenedLessonOpensItsRecordingNodeForTheLessonsResult() throws Exception {
        long firstBook = LocalServerAddressPlugin.server().store().books.values().stream()
                .filter(book -> book.get("level").getAsInt() == 1)
                .mapToLong(book -> book.get("bookid").getAsLong()).min().getAsLong();
        LocalServerAddressPlugin.server().store().users.get(uid).listened.add(firstBook);

        ShadowActivity.IntentForResult node = openLessonNode();
        assertEquals(DalteNixReadingActivity.class.getName(), node.intent.getComponent().getClassName());
        assertEquals(200, node.requestCode);
    }

    @Test
    public void lessonShowsItsNodesByNameAndPicture() throws Exception {
        PerusalDetailActivity lesson = openLesson();
        TestAppHolder.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return lesson.nodeGroup.getChildCount() > 2
                    && ((PerusalNodeView) lesson.nodeGroup.getChildAt(1)).avatar.getDrawable() != null
                    && ((PerusalNodeView) lesson.nodeGroup.getChildAt(2)).avatar.getDrawable() != null;
        });
        // the listening node, then the recording node, each with its name under its picture
        assertEquals("Listen", ((PerusalNodeView) lesson.nodeGroup.getChildAt(1)).descText.getText().toString());
        assertEquals("Read aloud", ((PerusalNodeView) lesson.nodeGroup.getChildAt(2)).descText.getText().toString());
        closeLesson(lesson);
    }

    /** The lesson step as the course's route opens it. */
    private PerusalDetailActivity openLesson() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(host, "/perusal/transfer?level=1&sequence=1");
        TestAppHolder.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PerusalDetailActivity.class, started).setup().get();
    }

    /** The lesson's current node as the lesson step opens it, once the node's voice is over. */
    private ShadowActivity.IntentForResult openLessonNode() throws Exception {
        return closeLesson(openLesson());
    }

    private ShadowActivity.IntentForResult closeLesson(PerusalDetailActivity lesson) {
        // the voice of the node (none here) is over, and the node's page opens a moment later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.IntentForResult node = shadowOf(lesson).getNextStartedActivityForResult();
        // the node's page comes back: the step hands the lesson back and closes
        shadowOf(lesson).receiveResult(node.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lesson.isFinishing());
        return node;
    }
}
