package cn.weldalor.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import app.util.StoragePaths;

import cn.weldalor.im.chat.group.GroupChat;

import com.obvalia.account.AccountHost;
import com.obvalia.account.AccountManager;
import com.obvalia.account.AccountManager2;
import com.obvalia.account.AccountUrlSuffix;
import com.obvalia.account.GuestRegisterTask;
import com.obvalia.image.Picture;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.PostTask;
import com.obvalia.network.UploadTask;

import java.util.Collection;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;
import stubserver.Store;

/**
 * The IM chat engine against the stub server: a group message is sent, stored and listed; its
 * conversation and messages come back from the chat database; history loads from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private StubServer server;
    private Context context;
    private AccountManager2 account;

    /** Requests as DefaultAccountHost sends them. */
    private static class Host implements AccountHost {
        private final Context context = RuntimeEnvironment.getApplication();

        @Override
        public String getUrl(AccountUrlSuffix name) {
            return null;
        }

        @Override
        public HttpTask startRequest(String url, JSONObject data, HttpTask.Listener listener) {
            return new PostTask(url, HttpEngine.getHttpEngine(context), data, listener).execute();
        }

        @Override
        public SharedPreferences getPreferences() {
            return context.getSharedPreferences("account", Context.MODE_PRIVATE);
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public Picture getPicture2(int type, String hash) {
            return null;
        }

        @Override
        public HttpTask startUpload(String url, Collection files, JSONObject data, HttpTask.Listener listener) {
            return new UploadTask(url, HttpEngine.getHttpEngine(context), files, data, listener).execute();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        context = RuntimeEnvironment.getApplication();
        StoragePaths.getInstance().init(context, true);
        HttpEngine engine = HttpEngine.getHttpEngine(context);
        // A fresh session for this test's application, as at a new start.
        account = (AccountManager2) AccountManager.getInstance(new Host());
        // The common header fields, as ServerHelper adds them to every POST.
        engine.setPostHeaderWriter(body -> {
            try {
                body.put("h_m", account.getUserId());
                body.put("token", account.getToken());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        final boolean[] registered = new boolean[1];
        account.getMemberInfo().registerGuest(new GuestRegisterTask.GuestRegisterListener() {
            @Override
            public void onRegisterFinished(boolean succ, String errMsg) {
                registered[0] = succ;
            }
        });
        waitFor(() -> registered[0]);
        ChatManager.instance().init(context, account, new ChatManager.NotifyOption(), null);
    }

    @After
    public void tearDown() {
        HttpEngine.getHttpEngine(context).setPostHeaderWriter(null);
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    public void groupMessageIsSentStoredAndListed() throws Exception {
        final Chat chat = ChatManager.instance().findChatOffGroupChat(9101, ChatType.kGroupChat);
        assertTrue(chat.sendText("hello class", 1));
        waitFor(() -> chat.itemAt(chat.itemCount() - 1).getServerMsgId() != 0);

        Store.ChatMessage sent = server.store().chatMessages.get(0);
        assertEquals("hello class", sent.content);
        assertEquals(account.getUserId(), sent.uid);
        assertEquals(9101, sent.target);
        assertEquals(9101, ChatManager.instance().itemAt(0).chatId());

        // A new start reads the conversation and its message back from the chat database.
        ChatManager.instance().init(context, account, new ChatManager.NotifyOption(), null);
        assertNotNull(ChatManager.instance().findChatInfo(chat));
        Chat reopened = new GroupChat(context, 9101, null, true);
        assertEquals("hello class", reopened.itemAt(reopened.itemCount() - 1).getContent());
    }

    @Test
    public void historyLoadsFromServerAndOwnMessageIsDeleted() throws Exception {
        Store.ChatMessage other = new Store.ChatMessage();
        other.msgid = server.store().nextId();
        other.ctype = ChatType.kGroupChat.value();
        other.uid = server.store().newUser(true).mid;
        other.target = 9202;
        other.mtype = ChatMessageType.kText.value();
        other.content = "welcome";
        other.ct = System.currentTimeMillis() / 1000;
        server.store().chatMessages.add(other);

        final Chat chat = ChatManager.instance().findChatOffGroupChat(9202, ChatType.kGroupChat);
        waitFor(() -> chat.itemCount() == 1);
        assertEquals("welcome", chat.itemAt(0).getContent());
        assertFalse(chat.itemAt(0).isSent());

        chat.sendText("thanks", 2);
        waitFor(() -> chat.itemAt(1).getServerMsgId() != 0);
        chat.deleteMessage(chat.itemAt(1));
        waitFor(() -> chat.itemCount() == 1);
        assertEquals(1, server.store().chatMessages.size());
    }
}
