/*
 * Declares one contract through which callers obtain the app's shared services, from preferences
 * and storage paths to networking, imaging, sharing and chat, without knowing how they are built.
 * Every getter takes no arguments, so any setup or sharing of these objects is left to the
 * implementation.
 */
package com.alvevel.business.app;

import android.content.SharedPreferences;

import app.image.ImageLoader2;
import app.util.StoragePaths;
import cn.weldalor.im.chat.ChatManager;

import com.alvevel.business.share.ShareDispatcher;
import com.alvevel.business.util.LargeFileUploader;
import com.obvalia.account.AccountManager;
import com.obvalia.image.PictureManagerImpl;
import com.obvalia.network.HttpEngine;

public interface AppProvider {
  SharedPreferences getCommonPreferences();
  StoragePaths getPathManager();
  AccountManager getAccount();
  HttpEngine getHttpEngine();
  LargeFileUploader getLargeFileUploader();
  ImageLoader2 getImageLoader();
  PictureManagerImpl getPictureManager();
  ShareDispatcher getSocialShareManager();
  ChatManager getChatManager();
}
