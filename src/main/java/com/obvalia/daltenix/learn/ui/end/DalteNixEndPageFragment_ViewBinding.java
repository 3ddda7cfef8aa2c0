/*
 * Wires the end-page fragment to its inflated layout. The constructor looks up each required view
 * under the given root and stores it in the fragment's fields. It also attaches debounced click
 * listeners that forward taps on the recharge, next, share and challenge views to the fragment's
 * handlers. Those four views are kept in this binding's own fields so unbind can detach their
 * listeners later. unbind must follow the constructor and run at most once: it clears the
 * fragment's view fields, removes the listeners and drops the references this binding holds.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cydevex.ui.widget.LottieFixView;

import com.obvalia.daltenix.learn.ui.reading.AudioUploadingView;
import com.obvalia.daltenix.learn.ui.reading.PicBookEndCardInfoView;

import app.module.res.ResIds;
public class DalteNixEndPageFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private DalteNixEndPageFragment target;

  /**
   * Views with listeners are held here, apart from the fragment's fields, so unbind can still
   * reach them after it has nulled those fields.
   */
  private View rechargeView;

  private View nextView;

  private View shareView;

  private View challengeView;

  @UiThread
  public DalteNixEndPageFragment_ViewBinding(final DalteNixEndPageFragment target,
      View source) {
    this.target = target;

    // Each lookup throws IllegalStateException when the id is absent or the view has the wrong
    // type, and the quoted string names the field in that message.
    target.notRecordBg1 = Utils.findRequiredViewAsType(source, ResIds.not_record_bg1, "field \'notRecordBg1\'", ImageView.class);
    target.notRecordBg2 = Utils.findRequiredViewAsType(source, ResIds.not_record_bg2, "field \'notRecordBg2\'", ImageView.class);
    target.textNoScoreDesc = Utils.findRequiredViewAsType(source, ResIds.text_no_score_desc1, "field \'textNoScoreDesc\'", TextView.class);
    target.textNoScoreDesc2 = Utils.findRequiredViewAsType(source, ResIds.text_no_score_desc2, "field \'textNoScoreDesc2\'", TextView.class);
    target.ivPicEndBg = Utils.findRequiredViewAsType(source, ResIds.ivPicEndBg, "field \'ivPicEndBg\'", ImageView.class);
    View view;
    // recharge is stored as a plain View with no cast, so any view type under this id is accepted.
    view = Utils.findRequiredView(source, ResIds.recharge, "field \'recharge\' and method \'onRecharge\'");
    target.recharge = view;
    rechargeView = view;
    // The debouncing listener ignores extra taps that arrive before it re-enables clicks, so a
    // quick double tap calls onRecharge once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecharge();
      }
    });
    view = Utils.findRequiredView(source, ResIds.next, "field \'next\' and method \'onNext\'");
    // The view is found once and then cast, so one lookup serves both the typed field and the
    // listener.
    target.next = Utils.castView(view, ResIds.next, "field \'next\'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNext();
      }
    });
    view = Utils.findRequiredView(source, ResIds.tvPicBookShare, "field \'mTvPicBookShare\' and method \'onShareClicked\'");
    target.mTvPicBookShare = Utils.castView(view, ResIds.tvPicBookShare, "field \'mTvPicBookShare\'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    target.pvInfoView = Utils.findRequiredViewAsType(source, ResIds.pvInfoView, "field \'pvInfoView\'", PicBookEndCardInfoView.class);
    view = Utils.findRequiredView(source, ResIds.challenge, "field \'challenge\' and method \'challenge\'");
    target.challenge = Utils.castView(view, ResIds.challenge, "field \'challenge\'", TextView.class);
    challengeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.challenge();
      }
    });
    target.tipText = Utils.findRequiredViewAsType(source, ResIds.tipText, "field \'tipText\'", TextView.class);
    target.lottieView = Utils.findRequiredViewAsType(source, ResIds.lottieView, "field \'lottieView\'", LottieFixView.class);
    target.audioUploadingView = Utils.findRequiredViewAsType(source, ResIds.audioUploadingView, "field \'audioUploadingView\'", AudioUploadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DalteNixEndPageFragment target = this.target;
    // Guards against a second unbind, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notRecordBg1 = null;
    target.notRecordBg2 = null;
    target.textNoScoreDesc = null;
    target.textNoScoreDesc2 = null;
    target.ivPicEndBg = null;
    target.recharge = null;
    target.next = null;
    target.mTvPicBookShare = null;
    target.pvInfoView = null;
    target.challenge = null;
    target.tipText = null;
    target.lottieView = null;
    target.audioUploadingView = null;

    // Listeners are removed because the anonymous listeners capture the fragment, so the views
    // would otherwise keep referring to it.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    challengeView.setOnClickListener(null);
    challengeView = null;
  }
}
