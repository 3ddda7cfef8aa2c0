package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.DefaultAccountHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push message for the signed-in user reaches the screens that listen for it, with its
 * marketing popup; a message for another user is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageDispatcherTest {

    private final List<JSONObject> received = new ArrayList<>();
    private final PushMessageDispatcher.MessageListener listener = (type, data) -> received.add(data);
    private Context context;

    @Before
    public void listen() {
        context = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(new DefaultAccountHost());
        PushMessageDispatcher.register(this, listener);
    }

    @After
    public void stopListening() {
        PushMessageDispatcher.markForRemoval(this);
    }

    @Test
    public void messageForThisUserReachesTheListenerWithItsPopup() throws Exception {
        long uid = AccountManager2.getInstance().getUserId();
        PushMessageDispatcher.onMessageReceived(context,
                "{\"mid\":" + uid + ",\"type\":2001,\"data\":{\"book\":7},\"marketingpop\":{\"title\":\"Sale\"}}", 1L);

        assertEquals(1, received.size());
        assertEquals(7, received.get(0).getInt("book"));
        assertEquals("Sale", received.get(0).getJSONObject("notify_info").getString("title"));
    }

    @Test
    public void messageForAnotherUserIsDropped() {
        long uid = AccountManager2.getInstance().getUserId();
        PushMessageDispatcher.onMessageReceived(context,
                "{\"mid\":" + (uid + 1) + ",\"type\":2001,\"data\":{\"book\":7}}", 2L);

        assertTrue(received.isEmpty());
    }
}
