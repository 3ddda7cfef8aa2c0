/*
 * Models an in-app action that comes either from a server JSON object or from a web deep link, and
 * carries it as Serializable state. parse reads the numeric type and title, then the type-specific
 * fields from the nested data object, and toJsonShare writes a subset of them back.
 * HandleUriFromWeb hands a route parameter to the router, or turns type and id parameters into an
 * Action and passes it to DoAction. DoAction acts only on new-URL actions, which it opens in a web
 * view.
 */
package com.alvevel.reading.overseas.app.splash;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.cydevex.webview.WebViewActivity;
import cn.weldalor.im.base.Group;

import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.reading.overseas.R;
import com.alvevel.reading.overseas.app.application.AppController;

import appinfo.AppSource;
import com.alvevel.reading.overseas.app.application.AppInstances;
import com.obvalia.image.Picture;
import com.obvalia.image.UserInfo;

import router.Router;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Action implements Serializable {
  /**
   * Numeric codes shared by the JSON type field and the deep-link type parameter; kUnknown (-1)
   * stands for any code not listed.
   */
  public enum ActionType {
    kUnknown(-1),
    kShare(1),
    kServicerProfile(2),
    kChat(3),
    kGroupApply(4),
    kSharePodcast(5),
    kShareCourse(6),
    kShareNotes(7),
    kShareBanner(8),
    kApplyGroup(9),
    kNewUrl(10),
    kShareDirectBroadcasting(11),
    kShareCourseSpecial(12),
    kShareCourseCategory(13),
    kShareAlbum(14),
    kShareProgram(15),
    kShareDalteNixProduct(16);

    private final int mValue;

    ActionType(int value) {
      mValue = value;
    }

    /**
     * Linear scan over the constants: fromValue(10) gives kNewUrl, while fromValue(99) or any
     * other unlisted code gives kUnknown, never null.
     */
    public static ActionType fromValue(int v) {
      for (ActionType i : values()) {
        if (i.mValue == v) {
          return i;
        }
      }

      return kUnknown;
    }

    public int value() {
      return mValue;
    }
  }

  /**
   * Stored as a long because parse reads it with optLong; type() narrows it to int before the
   * lookup, and the branches compare it with the int codes directly.
   */
  private long mType;
  private String mTitle;
  private UserInfo mUserInfo;
  private long mPodcastId;
  private String mUrl;
  private String mInnerTitle;
  private String mContent;
  private String mThumb;
  private Group mGroup;
  private long mGroupDialogId;
  private String mNewUrl;
  private long mRoomId;
  private long mAlbumId;
  private long mProgramId;
  private long mReferUserId;
  private long mNoteId;
  private long mCourseId;

  public Action() {

  }

  /**
   * Returns true only for kNewUrl with a non-empty URL, after starting the web view; every other
   * action returns false and does nothing.
   */
  public static boolean DoAction(Context context, Action action) {
    if (ActionType.kNewUrl == action.type() && !TextUtils.isEmpty(action.getNewUrl())) {
      WebViewActivity.start(context, action.getNewUrl());
      return true;
    }
    return false;
  }

  public static void HandleUriFromWeb(Context context, Uri uri) {
    if (uri == null) {
      return;
    }
    // A non-empty route parameter wins and ends handling; the context is cast to Activity here, so
    // this path needs an Activity context.
    String router = uri.getQueryParameter("route");
    if (router != null && router.length() > 0) {
      Router.getInstance().openRoute((Activity) context, router);
      return;
    }
    Pattern pattern = Pattern.compile("[0-9]+");
    String type = uri.getQueryParameter("type");
    String idString = uri.getQueryParameter("id");

    // getQueryParameter returns null for a missing parameter and Pattern.matcher throws on null
    // input, so the catch turns a missing type or id into a silent return, as for non-numeric
    // values.
    try {
      if (!pattern.matcher(type).matches()) {
        return;
      }

      if (!pattern.matcher(idString).matches()) {
        return;
      }
    } catch (Exception e) {
      return;
    }

    int intType = Integer.parseInt(type);
    long id = Long.parseLong(uri.getQueryParameter("id"));
    String refer = uri.getQueryParameter("refer");

    // Example: type=5&id=42&refer=7 matches kSharePodcast, builds an Action with podcast id 42,
    // then sets the referrer to 7 before dispatch; types not listed leave action null and nothing
    // happens.
    Action action = null;
    if (intType == ActionType.kServicerProfile.value()) {
      action = new Action(intType, "", new UserInfo(id));
    } else if (intType == ActionType.kSharePodcast.value() ||
        intType == ActionType.kShareDirectBroadcasting.value() ||
        intType == ActionType.kShareAlbum.value() || intType == ActionType.kShareProgram.value()) {
      action = new Action(intType, "", id);
    } else if (intType == ActionType.kShareCourse.value()) {
      //科目分享
    }
    if (action != null) {
      // A numeric refer overrides the referrer that the constructor fills from the signed-in
      // account for live broadcasts.
      if (!TextUtils.isEmpty(refer) && pattern.matcher(refer).matches()) {
        action.setReferUserId(Long.parseLong(refer));
      }
      Action.DoAction(context, action);
    }
  }

  public long getNoteId() {
    return mNoteId;
  }

  public String title() {
    return mTitle;
  }

  private ActionType type() {
    return ActionType.fromValue((int) mType);
  }

  private Group group() {
    return mGroup;
  }

  public long podcastId() {
    return mPodcastId;
  }

  private String url() {
    return mUrl;
  }

  private String innerTitle() {
    return mInnerTitle;
  }

  private String content() {
    return mContent;
  }

  private String thumb() {
    return mThumb;
  }

  private UserInfo userInfo() {
    return mUserInfo;
  }

  private String getNewUrl() {
    return mNewUrl;
  }

  private long getGroupDialogId() {
    return mGroupDialogId;
  }

  public long getRoomId() {
    return mRoomId;
  }

  private void setReferUserId(long referUserId) {
    mReferUserId = referUserId;
  }

  public long getReferUserId() {
    return mReferUserId;
  }

  public long getAlbum() {
    return mAlbumId;
  }

  public long getProgram() {
    return mProgramId;
  }

  /**
   * Appends h_src with a leading ampersand, so the stored url is expected to carry a query string
   * already.
   */
  private static void sharePalFish(Context context, Action action, Picture picture) {
    ViewModuleShare share = new ViewModuleShare((Activity)context);
    String url = action.url()+"&h_src="+ AppSource.getAppType();
    share.setWebPageInfo(action.innerTitle(), action.content(), url, picture.getThumbnail(), action.thumb(), false);
    share.showShareMenu(context.getString(R.string.invite_friend), false);
  }

  /**
   * Returns null only for null input; otherwise it mutates and returns this. Without a data object
   * only type and title change. Missing strings read as empty and missing numbers as 0, and fields
   * outside the chosen branch keep their earlier values.
   */
  public Action parse(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }

    mType = jsonObject.optLong("type");
    mTitle = jsonObject.optString("title");
    JSONObject data = jsonObject.optJSONObject("data");
    if (data == null) {
      return this;
    }

    if (mType == ActionType.kShare.value()) {
      mUrl = data.optString("url");
      mInnerTitle = data.optString("title");
      mContent = data.optString("description");
      mThumb = data.optString("thumb");
    } else if (mType == ActionType.kServicerProfile.value() || mType == ActionType.kChat.value()) {
      mUserInfo = new UserInfo().parse(data.optJSONObject("user_info"));
    } else if (mType == ActionType.kGroupApply.value()) {
      mGroup = new Group().parseInfo(data.optJSONObject("group_info"));
    } else if (mType == ActionType.kSharePodcast.value()) {
      mPodcastId = data.optLong("podcast_id");
    } else if (mType == ActionType.kApplyGroup.value()) {
      mGroupDialogId = data.optLong("dialog_id");
    } else if (mType == ActionType.kNewUrl.value()) {
      mNewUrl = data.optString("url");
    } else if (mType == ActionType.kShareDirectBroadcasting.value()) {
      mRoomId = data.optLong("live_id");
      mReferUserId = data.optLong("refer", 0);
    } else if (mType == ActionType.kShareAlbum.value()) {
      mAlbumId = data.optLong("album_id");
    } else if (mType == ActionType.kShareProgram.value()) {
      mProgramId = data.optLong("program_id");
    }

    return this;
  }

  /**
   * Only podcast, group-apply, live, album and program types get data fields; kShare and kNewUrl
   * are written with an empty data object. On JSONException the trace is printed and the partly
   * filled object is still returned.
   */
  public JSONObject toJsonShare() {
    JSONObject jsonObject = new JSONObject();
    JSONObject jsonData = new JSONObject();
    try {
      jsonObject.put("type", mType);
      jsonObject.put("title", mTitle);
      if (mType == ActionType.kSharePodcast.value()) {
        jsonData.put("podcast_id", mPodcastId);
      } else if (mType == ActionType.kGroupApply.value()) {
        jsonData.put("group_info", mGroup.toJson());
      } else if (mType == ActionType.kShareDirectBroadcasting.value()) {
        jsonData.put("live_id", mRoomId);
        jsonData.put("refer", mReferUserId);
      } else if (mType == ActionType.kShareAlbum.value()) {
        jsonData.put("album_id", mAlbumId);
      } else if (mType == ActionType.kShareProgram.value()) {
        jsonData.put("program_id", mProgramId);
      }

      jsonObject.put("data", jsonData);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  public Action(long type, String title, UserInfo userInfo) {
    mType = type;
    mTitle = title;
    mUserInfo = userInfo;
  }

  /**
   * Routes the single id into the field that matches the type; other types keep only type and
   * title. A live broadcast also takes the signed-in account's user id as its referrer.
   */
  public Action(long type, String title, long id) {
    mType = type;
    mTitle = title;

    if (mType == ActionType.kSharePodcast.value()) {
      mPodcastId = id;
    } else if (mType == ActionType.kShareNotes.value()) {
      mNoteId = id;
    } else if (mType == ActionType.kShareDirectBroadcasting.value()) {
      mRoomId = id;
      mReferUserId = AppInstances.getAccount().getUserId();
    } else if (mType == ActionType.kShareProgram.value()) {
      mProgramId = id;
    } else if (mType == ActionType.kShareAlbum.value()) {
      mAlbumId = id;
    }
  }
}
