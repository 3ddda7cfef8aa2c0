package cn.weldalor.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.weldalor.im.chat.group.GroupChat;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager2;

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
    private ChatManager chats;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        context = RuntimeEnvironment.getApplication();
        account = (AccountManager2) TestAppHolder.installWithGuest();
        // The app's chat engine, set up with the start-up's guest session.
        chats = AppHolder.getInstance().getChatManager();
    }

    @Test
    public void groupMessageIsSentStoredAndListed() throws Exception {
        final Chat chat = chats.findChatOffGroupChat(9101, ChatType.kGroupChat);
        assertTrue(chat.sendText("hello class", 1));
        TestAppHolder.waitFor(() -> chat.itemAt(chat.itemCount() - 1).getServerMsgId() != 0);

        Store.ChatMessage sent = server.store().chatMessages.get(0);
        assertEquals("hello class", sent.content);
        assertEquals(account.getUserId(), sent.uid);
        assertEquals(9101, sent.target);
        assertEquals(9101, chats.itemAt(0).chatId());

        // A new start reads the conversation and its message back from the chat database.
        chats.init(context, account, new ChatManager.NotifyOption(), null);
        assertNotNull(chats.findChatInfo(chat));
        Chat reopened = new GroupChat(context, 9101, null, true);
        assertEquals("hello class", reopened.itemAt(reopened.itemCount() - 1).getContent());
    }

    @Test
    public void classGroupMessageListsItsConversation() throws Exception {
        Chat chat = chats.findChatOffGroupChat(9303, ChatType.kClassRoomGroup);
        assertTrue(chat.sendText("hello room", 1));
        assertNotNull(chats.findChatInfo(chat));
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

        final Chat chat = chats.findChatOffGroupChat(9202, ChatType.kGroupChat);
        TestAppHolder.waitFor(() -> chat.itemCount() == 1);
        assertEquals("welcome", chat.itemAt(0).getContent());
        assertFalse(chat.itemAt(0).isSent());

        chat.sendText("thanks", 2);
        TestAppHolder.waitFor(() -> chat.itemAt(1).getServerMsgId() != 0);
        chat.deleteMessage(chat.itemAt(1));
        TestAppHolder.waitFor(() -> chat.itemCount() == 1);
        assertEquals(1, server.store().chatMessages.size());
    }
}
