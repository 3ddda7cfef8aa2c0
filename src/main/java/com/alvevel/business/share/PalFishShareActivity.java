/*
 * Lets the user pick in-app single or group chats and send a ShareTarget to them, either as a
 * share card or, in transmit mode, as plain text or a forwarded picture. The static entry points
 * open this screen either through the router with a JsonMap "content" payload or with an Intent
 * carrying "object" and "transmit" extras, and initData reads those two extras. registerListeners
 * uses shareAdapter built in initData and searchBar taken in initViews, so both must already be
 * set when it runs. A static shareCallback is shared by all instances; notifyShareCallback fires
 * it once and onDestroy drops it.
 */
package com.alvevel.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;

import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatItem;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.chat.ChatType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.SearchBar;
import com.obvalia.data.SocialConfig;
import com.obvalia.log.JsonMap;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import router.Router;
import app.util.TypedValue2;

import java.util.ArrayList;

/**
 * 应用内好友分享
 */
public class PalFishShareActivity extends BaseActivity {
    private ChatItemAdapter shareAdapter;
    private ListView listView;
    private SearchBar searchBar;
    /**
     * Static so a caller can hand it over before the activity exists; both notifyShareCallback and
     * onDestroy null it, so one registration fires at most once.
     */
    private static WebBridge.ShareListener shareCallback;
    private ShareTarget shareContent;
    /**
     * Overwritten in initData from the "transmit" extra, which defaults to true when absent.
     */
    private boolean transmit = false;

    public static void startShare(Context context, ShareTarget content) {
        PalFishShareActivity.openShareRoute(context, content, false);
    }

    /**
     * Opens the screen in share mode, not transmit mode, then keeps the callback and reports the
     * start of a kPalfish share to it.
     */
    public static void startShareWithCallback(Context context, ShareTarget content, WebBridge.ShareListener callback) {
        PalFishShareActivity.openShareRoute(context, content, false);
        PalFishShareActivity.shareCallback = callback;
        if (null != callback) {
            callback.onShareStart(SocialConfig.SocialType.kPalfish);
        }
    }

    /**
     * Encodes transmit in the route query, so transmit=false opens "/share/palfish?type=0" and
     * true opens "...type=1"; returns silently when the context does not resolve to an Activity.
     */
    public static void openShareRoute(Context c, ShareTarget content, boolean transmit) {
        Activity activity = ActivityUtil.getActivity(c);
        if (activity == null) {
            return;
        }
        JsonMap map = new JsonMap();
        map.put("content", content);
        String path = String.format("/share/palfish?type=%d", transmit ? 1 : 0);
        Router.getInstance().open(activity, path, map);
    }

    /**
     * 启动分享界面
     *
     * @param activity 启动界面Activity
     * @param content  分享对象
     * @param transmit 转发 or 转送
     */
    public static void startShareActivity(Activity activity, Object content, boolean transmit) {
        // Content that is not a ShareTarget is ignored and no screen opens.
        if (content instanceof ShareTarget) {
            Intent in = new Intent(activity, PalFishShareActivity.class);
            in.putExtra("object", (ShareTarget) content);
            in.putExtra("transmit", transmit);
            activity.startActivity(in);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activityPalfishShare;
    }

    @Override
    protected void getViews() {
        listView = findViewById(ViewIds.chatList);
    }

    @Override
    protected boolean initData() {
        try {
            shareContent = (ShareTarget) getIntent().getSerializableExtra("object");
            // A missing extra means transmit mode, not share mode.
            transmit = getIntent().getBooleanExtra("transmit", true);

            ArrayList<ChatItem> all = new ArrayList<>();

            for (int i = 0; i < AppHolder.getInstance().getChatManager().itemCount(); ++i) {
                ChatItem chatItem = AppHolder.getInstance().getChatManager().itemAt(i);
                // Keeps only group and single chats and leaves out three fixed chat ids.
                if ((chatItem.chatType() == ChatType.kGroupChat || chatItem.chatType() == ChatType.kSingleChat)
                        && chatItem.chatId() != 2001 && chatItem.chatId() != 602244 && chatItem.chatId() != 10169983) {
                    // Group-share content is not offered to group chats, so such a share lists
                    // only single chats.
                    if (shareContent.getType() == ChatMessageType.kShareGroup && chatItem.chatType() == ChatType.kGroupChat) {
                        continue;
                    }

                    all.add(chatItem);
                }
            }
            shareAdapter = new ChatItemAdapter(this, all);
            // The list starts outside multi-select mode; the nav bar's right button switches it
            // on.
            shareAdapter.setSelectMode(false);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void initViews() {
        // searchBar stays null when the nav bar is not a SearchBar, yet registerListeners and
        // onNavBarRightViewClick call it.
        if (mNavBar instanceof SearchBar) {
            searchBar = (SearchBar) mNavBar;
        }

        listView.setAdapter(shareAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareCallback = null;
    }

    /**
     * The right button acts in three steps: enter select mode, leave it when nothing is picked, or
     * send to the picked chats with sendShareToChats in share mode or sendToChats in transmit
     * mode.
     */
    @Override
    protected void onNavBarRightViewClick() {
        if (shareAdapter == null) {
            return;
        }
        if (!shareAdapter.isSelectMode()) {
            shareAdapter.setSelectMode(true);
            searchBar.setRightText(getString(StringIds.navRightSelecting));
        } else {
            if (shareAdapter.getSelectedItems().isEmpty()) {
                shareAdapter.setSelectMode(false);
                searchBar.setRightText(getString(StringIds.navRightDefault));
            } else {
                if (!transmit) {
                    sendShareToChats();
                } else {
                    sendToChats(shareAdapter.getSelectedItems());
                }
            }
        }
    }

    @Override
    protected void registerListeners() {
        searchBar.setHint(getString(StringIds.searchHint));
        searchBar.setSearchMode(true);
        searchBar.setRightText(getString(StringIds.navRightDefault));
        searchBar.addSearchTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Null search text filters as an empty string.
                shareAdapter.filterItems(null == s ? "" : s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        shareAdapter.setOnItemCheckListener(new ChatItemAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(ChatItem item, boolean checked, boolean isGroup) {
                // On check, the label shows "selecting" while the selection is empty and the
                // selected count otherwise; on uncheck, the item is sent at once, as one share
                // card in share mode or as a one-item list through sendToChats in transmit mode.
                if (checked) {
                    if (shareAdapter.getSelectedItems().isEmpty()) {
                        searchBar.setRightText(getString(StringIds.navRightSelecting));
                    } else {
                        searchBar.setRightText(getString(StringIds.navRightSelectedCount, shareAdapter.getSelectedItems().size()));
                    }
                } else {
                    if (!transmit) {
                        Chat chat = AppHolder.getInstance().getChatManager().getChatWithChatInfo(item);
                        chat.sendShareMessage(shareContent.getType(), shareContent.isSelected(), shareContent.getName(), 1);
                        TypedValue2 event = new TypedValue2(EventType.ShareSuccess);
                        EventBus.getDefault().post(event);
                        notifyShareCallback();
                        // Finishing here ends the screen after the first single-chat send in share
                        // mode.
                        finish();
                        return;
                    } else {
                        ArrayList<ChatItem> selected = new ArrayList<>();
                        selected.add(item);
                        sendToChats(selected);
                    }
                }
            }
        });
    }

    /**
     * Sends text content with sendText and picture content with transmitPicture to each chat, then
     * shows a toast, posts ShareSuccess, notifies the callback and finishes.
     */
    private void sendToChats(ArrayList<ChatItem> items) {
        for (ChatItem chatItem : items) {
            Chat chat = AppHolder.getInstance().getChatManager().getChatWithChatInfo(chatItem);

            if (shareContent.getType() == ChatMessageType.kText) {
                chat.sendText(shareContent.getName(), 1);
            } else if (shareContent.getType() == ChatMessageType.kPicture) {
                chat.transmitPicture(shareContent.getName(), shareContent.isSelected(), 1);
            }
        }
        ToastUtil.show(StringIds.shareSent);
        TypedValue2 event = new TypedValue2(EventType.ShareSuccess);
        EventBus.getDefault().post(event);
        notifyShareCallback();
        finish();
    }

    /**
     * Unlike sendToChats, this path posts no ShareSuccess event and shows no toast.
     */
    private void sendShareToChats() {
        for (ChatItem chatItem : shareAdapter.getSelectedItems()) {
            Chat chat = AppHolder.getInstance().getChatManager().getChatWithChatInfo(chatItem);
            chat.sendShareMessage(shareContent.getType(), shareContent.isSelected(), shareContent.getName(), 1);
        }
        notifyShareCallback();
        finish();
    }

    /**
     * Reports success for kPalfish, then nulls the static so a second call does nothing.
     */
    public void notifyShareCallback() {
        if (shareCallback != null) {
            shareCallback.onShareResult(true, SocialConfig.SocialType.kPalfish);
            shareCallback = null;
        }
    }

    /**
     * Wrapped in TypedValue2 and posted on the default EventBus after a share completes.
     */
    public enum EventType {
        ShareSuccess,
    }
}
