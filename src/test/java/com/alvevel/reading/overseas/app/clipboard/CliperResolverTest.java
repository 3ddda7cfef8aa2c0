package com.alvevel.reading.overseas.app.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.reading.overseas.R;
import com.obvalia.daltenix.learn.ui.listening.DalteNixListenerActivity;
import com.obvalia.login.util.AccountHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

import cn.cydevex.ui.ActivityUtil;

/**
 * The clipboard check of the main screen: a signed-up user who copied a book's share link gets
 * the book opened, and the link is taken off the clipboard so it is not handed in again.
 */
@RunWith(RobolectricTestRunner.class)
public class CliperResolverTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        TestAppHolder.installWithGuest();
        // the account holder the app reads picks up the session installed above
        Store.User user = server.store().newUser(false);
        AccountHelper.getAccount().updateSession(false, user.mid, user.pw, user.token);
    }

    @Test
    public void aCopiedShareLinkOpensItsBook() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        long bookId = server.store().books.keySet().iterator().next();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "Look what I'm reading! " + server.address()
                + StubServer.BASE_URI + "/web/share/book?bookid=" + bookId + "&productid=0&uid=42"));
        boolean[] checked = new boolean[1];

        assertTrue(new CliperResolver(main).resolveClipBoard(() -> checked[0] = true));
        TestAppHolder.waitFor(() -> checked[0]);

        assertEquals(DalteNixListenerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A friend's copied invite shows the invitation, which its button closes. */
    @Test
    public void aCopiedInviteShowsTheInvitation() throws Exception {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String invite = "Mia invites you to read \"The Red Kite\" for free";
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", invite));
        boolean[] checked = new boolean[1];

        assertTrue(new CliperResolver(main).resolveClipBoard(() -> checked[0] = true));
        TestAppHolder.waitFor(() -> checked[0]);

        ViewGroup root = ActivityUtil.getContentView(main);
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof InvitationDialog);
        InvitationDialog dialog = (InvitationDialog) root.getChildAt(root.getChildCount() - 1);
        assertEquals(invite, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_commit).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(dialog.getParent());
    }
}
