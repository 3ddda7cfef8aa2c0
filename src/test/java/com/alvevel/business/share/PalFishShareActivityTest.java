package com.alvevel.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.StringIds;
import app.ids.ViewIds;

import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.ChatType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.TestAppHolder;

import com.obvalia.data.SocialConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PalFishShareActivityTest {

    @Test
    public void shareToFriendsOpensTheFriendPickerWithTheSharedContent() {
        new ShareRouter().load();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SocialConfig.SocialType> started = new ArrayList<>();
        ShareTarget target = new ShareTarget(ChatMessageType.kText, "https://reading.example/book/7");

        PalFishShareActivity.startShareWithCallback(activity, target, new WebBridge.ShareListener() {
            @Override
            public void onShareStart(SocialConfig.SocialType type) {
                started.add(type);
            }

            @Override
            public void onShareResult(boolean success, SocialConfig.SocialType type) {
            }
        });

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PalFishShareActivity.class.getName(), intent.getComponent().getClassName());
        ShareTarget sent = (ShareTarget) intent.getSerializableExtra("object");
        assertEquals("https://reading.example/book/7", sent.getName());
        assertFalse(intent.getBooleanExtra("transmit", true));
        assertEquals(SocialConfig.SocialType.kPalfish, started.get(0));
    }

    @Test
    public void tappingAChatSendsTheSharedContentToIt() throws Exception {
        TestAppHolder.installWithGuest();
        Chat group = AppHolder.getInstance().getChatManager().findChatOffGroupChat(9401, ChatType.kGroupChat);
        assertTrue(group.sendText("hello class", 1));
        List<Store.ChatMessage> sent = LocalServerAddressPlugin.server().store().chatMessages;
        TestAppHolder.waitFor(() -> sent.size() == 1);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PalFishShareActivity.startShareActivity(caller,
                new ShareTarget(ChatMessageType.kText, "https://reading.example/book/7"), false);
        PalFishShareActivity share = Robolectric.buildActivity(PalFishShareActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView chats = share.findViewById(ViewIds.chatList);
        chats.getAdapter().getView(0, null, chats).findViewById(ViewIds.clickArea).performClick();

        assertTrue(share.isFinishing());
        TestAppHolder.waitFor(() -> sent.size() == 2);
        assertEquals("https://reading.example/book/7", sent.get(1).content);
        assertEquals(9401, sent.get(1).target);
    }

    @Test
    public void navigationBarShowsTheRightLabelAndItFollowsSelectMode() throws Exception {
        TestAppHolder.installWithGuest();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PalFishShareActivity.startShareActivity(caller,
                new ShareTarget(ChatMessageType.kText, "https://reading.example/book/7"), false);
        PalFishShareActivity share = Robolectric.buildActivity(PalFishShareActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView label = share.findViewById(ViewIds.viewId95);
        View labelArea = share.findViewById(ViewIds.viewId132);
        assertEquals(share.getString(StringIds.navRightDefault), label.getText().toString());
        assertEquals(View.VISIBLE, labelArea.getVisibility());

        label.performClick();
        assertEquals(share.getString(StringIds.navRightSelecting), label.getText().toString());
        assertEquals(View.VISIBLE, labelArea.getVisibility());
    }
}
