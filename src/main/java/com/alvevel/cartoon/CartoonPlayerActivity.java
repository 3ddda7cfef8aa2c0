/*
 * Hosts a CartoonPlayerFragment in a full-screen activity. The static start method packs the
 * show's identifiers into intent extras, and initData reads them back and adds the fragment
 * synchronously. The orientation requested at creation is remembered so that leaving the screen
 * can return to portrait.
 */
package com.alvevel.cartoon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cartoonids.CartoonLayoutIds;
import cartoonids.CartoonViewIds;
import app.download.DownloadTask2;

public class CartoonPlayerActivity extends CartoonBaseActivity implements View.OnClickListener {
   /**
    * Replaced in onCreate by the activity's requested orientation before the base class runs.
    */
   private int savedOrientation = 1;
   private boolean isFullScreen = false;

   public static void start(Activity activity, long tvId, long curTagId, int width, int height, String tvTitle, String tvCategoryName) {
      Intent intent = new Intent(activity, CartoonPlayerActivity.class);
      intent.putExtra("tvid", tvId);
      intent.putExtra("tagid", curTagId);
      intent.putExtra("width", width);
      intent.putExtra("height", height);
      intent.putExtra("title", tvTitle);
      // The category name travels under the "url" key and reaches the fragment as its url
      // argument.
      intent.putExtra("url", tvCategoryName);
      activity.startActivity(intent);
   }

   protected int getLayoutResId() {
      return CartoonLayoutIds.cartoonPlayerActivity;
   }

   protected void getViews() {
      this.toolbarResId = 22;
   }

   protected void initViews() {
   }

   protected void registerListeners() {
   }

   protected boolean initData() {
      this.getWindow().getDecorView().setSystemUiVisibility(67112966);
      this.getWindow().addFlags(128);
      // Missing extras default to 0 or null, so a launch without start gives the fragment a tvid
      // and tagid of 0.
      long tvid = this.getIntent().getLongExtra("tvid", 0L);
      long tagid = this.getIntent().getLongExtra("tagid", 0L);
      String title = this.getIntent().getStringExtra("title");
      String url = this.getIntent().getStringExtra("url");
      int width = this.getIntent().getIntExtra("width", 0);
      int height = this.getIntent().getIntExtra("height", 0);
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      CartoonPlayerFragment fragment = CartoonPlayerFragment.Factory.newInstance(tvid, url, title, tagid);
      // commitNowAllowingStateLoss adds the fragment immediately and does not throw if the state
      // has already been saved.
      transaction.add(CartoonViewIds.fragmentContainer, fragment).commitNowAllowingStateLoss();
      return true;
   }

   protected boolean isSetReqOrientation() {
      return false;
   }

   protected boolean enableNavigationBarPadding() {
      return false;
   }

   public void onPlayItemReady(long tvId, DownloadTask2 item, int index) {
   }

   public void restoreOrientation() {
      // Portrait is forced only when the saved value was portrait (1) or unspecified (-1) and
      // differs from the current one; for example, opened at 1 and now at 0 (landscape) gives 1
      // again.
      if (this.getRequestedOrientation() != this.savedOrientation && (this.savedOrientation == 1 || this.savedOrientation == -1)) {
         this.setRequestedOrientation(1);
      }

   }

   public void onBackPressed() {
      this.restoreOrientation();
      super.onBackPressed();
   }

   public void onClick(View v) {
      if (v.getId() == CartoonViewIds.backButton) {
         // Going through onBackPressed means a tap on the back button also restores the
         // orientation.
         this.onBackPressed();
      }

   }

   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
   }

   protected void onCreate(Bundle savedInstanceState) {
      this.savedOrientation = this.getRequestedOrientation();
      super.onCreate(savedInstanceState);
   }

   protected void onDestroy() {
      super.onDestroy();
   }

   protected void onPause() {
      super.onPause();
   }

   protected void onResume() {
      super.onResume();
   }
}
