/*
 * Static helper that decides whether to send a user to the member center with an ad before playing
 * an item. It remembers, process-wide, which task ids have already had their ad. When no ad is
 * needed, it reports a play event instead.
 */
package com.alvevel.cartoon;

import android.app.Activity;
import android.net.Uri;

import app.config.VipService;
import app.download.DownloadTask2;
import app.study.callback.ServiceRegistry;
import com.alvevel.business.util.JsonConvertUtils;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import router.Router;

public abstract class CartoonMemberAdHelper {
   /**
    * Holds boxed Long task ids for the life of the process until clearShownAds empties it.
    */
   private static Set shownAdIds = new HashSet();
   public static void markAdShown(long taskId) {
      shownAdIds.add(taskId);
   }

   public static void clearShownAds() {
      shownAdIds.clear();
   }

   public static String getAdUnitId() {
      return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
   }

   public static boolean isAdShown(long taskId) {
      return shownAdIds.contains(taskId);
   }

   public static boolean tryShowMemberAd(Activity activity, long tvId, DownloadTask2 item, int channel) {
      return showMemberAdOrReport(activity, tvId, item, true, channel);
   }

   public static boolean showMemberAdOrReport(Activity activity, long tvId, DownloadTask2 item, boolean canReport, int channel) {
      if (activity == null) {
         return false;
      }
      VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
      // An ad is routed only for a finished item, a non-VIP user and a task id not yet marked;
      // item must not be null.
      if (item.isFinished() && !vipService.isVip() && !isAdShown(item.getTaskId())) {
         CartoonBaseActivity.TvIdInfo info = new CartoonBaseActivity.TvIdInfo();
         info.tvId = item.getTaskId();
         String json = JsonConvertUtils.toJson(info);
         // Encoded so the JSON can sit inside a query parameter of the route string.
         json = Uri.encode(json);
         Router router = Router.getInstance();
         Locale locale = Locale.CHINA;
         // The first value is the request code that CartoonBaseActivity.onActivityResult checks
         // before marking the ad as shown.
         Object[] args = new Object[]{1236, json, getAdUnitId(), 1, item.getTaskId(), channel};
         router.route(activity, String.format(locale, "/daltenix/membercenter?request_code=%d&showAd=true&adData=%s&adUnitID=%s&adType=%d&adTypeId=%s&channel=%d", args));
         return true;
      } else {
         if (canReport) {
            reportPlayEvent(activity, tvId, item);
         }

         // Returns false whenever no route was made, whether or not the report ran.
         return false;
      }
   }

   public static void reportPlayEvent(Activity activity, long tvId, DownloadTask2 item) {
      UMAnalyticsHelper.reportEvent("animation_page", "动画TV主页播放视频");
   }
}
