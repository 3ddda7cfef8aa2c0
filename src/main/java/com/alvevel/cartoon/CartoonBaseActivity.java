/*
 * Resumes playback once the member-center screen returns. A successful result carrying the shared
 * request code marks the current item's ad as shown and hands the item to the subclass through
 * onPlayItemReady.
 */
package com.alvevel.cartoon;

import android.content.Intent;

import app.download.DownloadTask2;
import com.alvevel.business.app.BaseActivity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class CartoonBaseActivity extends BaseActivity {
   private int playIndex;
   private long tvId;
   private DownloadTask2 currentItem;
   protected int toolbarResId;

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 1236 matches the request_code that CartoonMemberAdHelper places in its member-center
      // route.
      if (resultCode == RESULT_OK && requestCode == 1236) {
         if (this.currentItem != null) {
            CartoonMemberAdHelper.markAdShown(this.currentItem.getTaskId());
         }
         this.onPlayItemReady(this.tvId, this.currentItem, this.playIndex);
      }

   }

   public abstract void onPlayItemReady(long tvId, DownloadTask2 item, int index);

   /**
    * Serialized to JSON under the key "tvid" and passed as the route's adData.
    */
   public static class TvIdInfo implements Serializable {
      @SerializedName(
         value = "tvid"
      )
      public long tvId;
   }
}
