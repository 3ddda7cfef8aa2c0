/*
 * Supplies the app-wide services behind AppProvider, building most of them on first request with
 * double-checked locking on this instance and caching them in volatile fields. The account manager
 * is kept in the shared SdkGlobals.visionDataTable slot instead, which AppInstances also fills, so
 * both paths hand out one object. getChatManager pulls in getAccount and needs
 * AppController.instance() to already hold the application, since it reads the app name, icon and
 * context from it. The HTTP engine and image loader are looked up on each call rather than cached
 * here.
 */
package com.alvevel.reading.overseas.app.application;

import android.content.SharedPreferences;

import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatMessageType;
import cn.weldalor.im.comment.Comment;

import com.alvevel.business.app.AppProvider;
import com.alvevel.business.share.ShareDispatcher;
import com.alvevel.business.util.LargeFileUploader;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.main.MainActivity;
import com.obvalia.account.AccountManager;
import com.obvalia.account.DefaultAccountHost;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.network.HttpEngine;

import app.image.ImageLoader2;
import app.image.ImageLoaderManager;
import app.notice.MessageFilter;
import app.util.PrefsHolder;
import app.util.SdkGlobals;
import app.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppComponent implements AppProvider {

    /**
     * All five are volatile so that a thread passing the unlocked null check sees a fully built
     * object, which double-checked locking depends on.
     */
    private volatile ChatManager mChatManager;
    private volatile PrefsHolder appHelper;
    private volatile ShareDispatcher mSocialShareManager;
    private volatile PictureManagerImpl pictureManager;
    private volatile StoragePaths pathManager;


    @Override
    public AccountManager getAccount() {
        // Reads and writes the global slot rather than a field; the cast on return converts
        // whatever the slot holds to AccountManager.
        if (SdkGlobals.visionDataTable == null) {
            synchronized (this) {
                if (SdkGlobals.visionDataTable == null) {
                    SdkGlobals.visionDataTable = AccountManager.getInstance(new DefaultAccountHost());
                }
            }
        }
        return (AccountManager) SdkGlobals.visionDataTable;
    }

    @Override
    public ChatManager getChatManager() {
        if (mChatManager == null) {
            synchronized (this) {
                // The new manager is configured and initialised in a local variable and only
                // published to mChatManager after init, so a caller that skips the lock never gets
                // a half-set-up instance.
                if (mChatManager == null) {
                    ChatManager chatManager = ChatManager.instance();
                    chatManager.setClassGroupTop(false);
                    ChatManager.NotifyOption notifyOption = new ChatManager.NotifyOption();
                    // The notification channel id is the localized app name string.
                    notifyOption.channelId = AppController.instance().getApplication().getString(R.string.app_name);
                    notifyOption.iconResId = AppController.instance().appIconResId();
                    notifyOption.targetActivity = MainActivity.class;

                    // Only these four notice types pass the filter; any other ChatMessageType is
                    // rejected by isSupportedNoticeMessageType.
                    final List<ChatMessageType> supportedMessageType = new ArrayList<>();
                    supportedMessageType.add(ChatMessageType.kFollowMessage);
                    supportedMessageType.add(ChatMessageType.kReadingProductLike);
                    supportedMessageType.add(ChatMessageType.kGeneralComment);
                    supportedMessageType.add(ChatMessageType.kReadingNewProductRemind);
                    MessageFilter.NoticeFilter noticeFilter = new MessageFilter.NoticeFilter() {
                        @Override
                        public boolean isSupportedNoticeMessageType(ChatMessageType type) {
                            return supportedMessageType.contains(type);
                        }

                        @Override
                        public boolean isSupportedNoticeMessage(ChatMessage chatMessage, JSONObject jsonObject) {
                            boolean isSupportedType = isSupportedNoticeMessageType(chatMessage.getMessageType());
                            if (!isSupportedType) {
                                return false;
                            }

                            // General comments need a second check on the payload. optInt returns
                            // 0 when commenttype is absent, so such a message passes only if one
                            // of the three accepted CommentType values is 0, and a comment of any
                            // other type is dropped.
                            if (chatMessage.getMessageType() == ChatMessageType.kGeneralComment) {
                                int commentType = jsonObject.optInt("commenttype");
                                if (commentType != Comment.CommentType.kDalteNixProduct.value() &&
                                        commentType != Comment.CommentType.kParentSchool.value() &&
                                        commentType != Comment.CommentType.kMiniCourse.value()) {
                                    return false;
                                }
                            }

                            return true;
                        }

                    };
                    // getAccount synchronizes on this again, which works because the lock is
                    // reentrant and already held by this thread.
                    chatManager.init(AppController.instance().getApplication(), getAccount(), notifyOption, noticeFilter);
                    mChatManager = chatManager;
                }
            }
        }
        return mChatManager;
    }

    @Override
    public SharedPreferences getCommonPreferences() {
        if (appHelper == null) {
            synchronized (this) {
                if (appHelper == null) {
                    // Built once from the application context; every later call returns the
                    // preferences of this same holder.
                    appHelper = new PrefsHolder(AppController.instance().getApplication());
                }
            }
        }
        return appHelper.getPrefs();
    }

    @Override
    public HttpEngine getHttpEngine() {
        return HttpEngine.getHttpEngine(AppController.instance().getApplication());
    }

    @Override
    public ImageLoader2 getImageLoader() {
        return ImageLoaderManager.getInstance();
    }

    @Override
    public LargeFileUploader getLargeFileUploader() {
        return null;
    }

    @Override
    public StoragePaths getPathManager() {
        if (pathManager == null) {
            synchronized (this) {
                if (pathManager == null) {
                    pathManager = StoragePaths.getInstance();
                }
            }
        }
        return pathManager;
    }

    @Override
    public PictureManagerImpl getPictureManager() {
        if (pictureManager == null) {
            synchronized (this) {
                if (pictureManager == null) {
                    pictureManager = PictureManagerImpl.instance();
                }
            }
        }
        return pictureManager;
    }

    @Override
    public ShareDispatcher getSocialShareManager() {
        if (mSocialShareManager == null) {
            synchronized (this) {
                if (mSocialShareManager == null) {
                    mSocialShareManager = new ShareDispatcher();
                }
            }
        }
        return mSocialShareManager;
    }
}
