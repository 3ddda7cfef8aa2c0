package cn.weldalor.im.chat;

import com.alvevel.business.app.TestAppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

/** A chat partner first shows as a bare id; the server's profile of that user then fills in the name. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoManagerTest {

    @Test
    public void unknownMemberIsFilledFromTheServersProfile() throws Exception {
        Store store = LocalServerAddressPlugin.server().store();
        TestAppHolder.installWithGuest();
        Store.User friend = store.newUser(false);
        friend.name = "Mia";

        MemberInfoManager.getInstance().getMember(friend.mid);

        TestAppHolder.waitFor(() -> "Mia".equals(MemberInfoManager.getInstance().getMember(friend.mid).name()));
    }
}
