/*
 * List adapter for the cartoon home's recommended albums. Each row shows an album title, an
 * optional ad label, and up to two of the album's video covers with lock or play badges. The
 * source must be a TvRecommendRequest, which supplies each album's videos and the unlock route.
 * With ad type 0, cover taps go to onCoverClick. That method lets a CartoonVideoBaseActivity host
 * handle play, shows the unlock dialog for locked items, or starts the player. A non-zero ad type
 * sends taps to ad or video urls instead.
 */
package com.alvevel.cartoon.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cydevex.web.WebCallbacks;

import com.alvevel.business.widget.CornerImageView;
import com.alvevel.cartoon.video.v2.CartoonVideoActivityV2;
import com.obvalia.daltenix.playlist.model.AlbumInfo;
import com.obvalia.utils.toast.ToastUtil;

import app.ui.base.AppInstance;
import app.study.callback.ServiceRegistry;
import app.config.VipService;
import app.cartoon.ad.CartoonAdHelper;
import app.cartoon.ad.CartoonVideoBaseActivity;
import app.kit.platform.Analytics;
import app.kit.platform.AppConfig;
import res.Drawables;
import res.Ids;
import res.Layouts;
import app.kit.res.Strings;
import router.Router;

import cn.cydevex.ui.BaseListAdapter;
import base.core.data.query.DataList;
import cn.cydevex.ui.ActivityUtil;
import lib.base.util.DisplayUtil;

import java.util.ArrayList;

public class VideoRecommendListAdapter extends BaseListAdapter<AlbumInfo> {

    /**
     * Looked up once from the service registry. Its VIP status is read each time a row is bound,
     * so a change shows only after rows are bound again.
     */
    private VipService profile;

    public VideoRecommendListAdapter(Context context, DataList<? extends AlbumInfo> source){
        super(context, source);
        profile = (VipService) ServiceRegistry.getObject("/profile/user");
    }

    /**
     * Only redraws the rows; the data is not reloaded.
     */
    public void refresh(){
        notifyDataSetChanged();
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their holder in the view tag, so only new rows are inflated and
        // bound.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(Layouts.cartoon_video_recommend_item, parent, false);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        AlbumInfo albumInfo = (AlbumInfo) getItem(position);
        // source is cast to TvRecommendRequest to get this album's videos. The list is final so
        // the click listeners below keep this row's videos.
        final ArrayList<VideoItem> list = ((TvRecommendRequest) source).getTvList(albumInfo.getAlbumId());

        // a non-zero ad type opens the ad link instead of the album
        final int adType = albumInfo.getAdType();
        String adText = albumInfo.getAdText();
        final String adUrl = albumInfo.getAdUrl();

        viewHolder.textTitle.setText(albumInfo.getTitle());
        viewHolder.textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.event(context, "animation_page", "动画TV主页点击更多");
                if (adType == 0) {
                    AlbumVideoListActivity.openAlbumList((Activity) context, albumInfo);
                } else if (!TextUtils.isEmpty(adUrl)) {
                    Analytics.event(context, "animation_page", "点击自然拼读更多");
                    if (context instanceof Activity) {
                        Router.getInstance().open((Activity) context, adUrl);
                    }
                }
            }
        });

        // The label shows only for ad rows that also carry text. For example, ad type 2 with empty
        // text stays hidden.
        if (TextUtils.isEmpty(adText) || adType == 0 ) {
            viewHolder.textAd.setVisibility(View.GONE);
        } else {
            viewHolder.textAd.setVisibility(View.VISIBLE);
            viewHolder.textAd.setText(adText);
        }
        viewHolder.textAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.event(context, "animation_page", "点击自然拼读标识");
                if (context instanceof Activity) {
                    Router.getInstance().open((Activity) context, adUrl);
                }
            }
        });

        // 12 dp converted to pixels for the screen density, e.g. 36 px at density 3.0, then
        // applied to every corner of both covers.
        int r = DisplayUtil.dpToPx(12, context);
        viewHolder.imgCoverOne.setCornerRadii(r, r, r, r);
        viewHolder.imgCoverTwo.setCornerRadii(r, r, r, r);

        // Both counts are hidden first, so a recycled row with fewer videos shows no counts from
        // its previous album.
        viewHolder.tvWathchNumOne.setVisibility(View.GONE);
        viewHolder.tvWathchNumTwo.setVisibility(View.GONE);

        if (list.size() > 0) {
            viewHolder.tvWathchNumOne.setVisibility(View.VISIBLE);
            viewHolder.tvWathchNumOne.setText(list.get(0).getPlayTimesText());
            AppInstance.getInstance().getImageLoader().displayWithPlaceholder(list.get(0).getCover(),
                    viewHolder.imgCoverOne, Drawables.video_recommend_loading);
            // The lock badge shows only when the item is locked, the user is not VIP, and
            // CartoonAdHelper reports nothing shown for that tv id. If any of these fails, the row
            // gets the play badge.
            if (list.get(0).isLocked() && !profile.isVip() && !CartoonAdHelper.isShown(list.get(0).getTvId())) {
                viewHolder.imgLockOne.setImageBitmap(AppInstance.getInstance().getImageLoader()
                        .loadBitmap(context, Drawables.cartoon_ic_video_list_lock));
            } else {
                viewHolder.imgLockOne.setImageBitmap(AppInstance.getInstance().getImageLoader()
                        .loadBitmap(context, Drawables.cartoon_ic_video_list_play));
            }

            viewHolder.imgCoverOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adType == 0) {
                        onCoverClick(albumInfo.getAlbumId(), list, list.get(0));
                    } else {
                        Analytics.event(context, "animation_page", "点击自然拼读视频封面");
                        if (context instanceof Activity) {
                            Router.getInstance().open((Activity) context, list.get(0).getUrl());
                        }
                    }
                }
            });
        } else {
            // With no videos the cover, badge and click listener are cleared, so a recycled view
            // can't open a video from its previous album.
            viewHolder.imgCoverOne.setImageBitmap(null);
            viewHolder.imgLockOne.setImageBitmap(null);
            viewHolder.imgCoverOne.setOnClickListener(null);
        }

        // The second slot follows the same rules with index 1, so a one-video album leaves it
        // empty.
        if (list.size() > 1) {
            viewHolder.tvWathchNumTwo.setVisibility(View.VISIBLE);
            viewHolder.tvWathchNumTwo.setText(list.get(1).getPlayTimesText());
            AppInstance.getInstance().getImageLoader().displayWithPlaceholder(list.get(1).getCover(),
                    viewHolder.imgCoverTwo, Drawables.video_recommend_loading);
            if (list.get(1).isLocked() && !profile.isVip() && !CartoonAdHelper.isShown(list.get(1).getTvId())) {
                viewHolder.imgLockTwo.setImageBitmap(AppInstance.getInstance().getImageLoader()
                        .loadBitmap(context, Drawables.cartoon_ic_video_list_lock));
            } else {
                viewHolder.imgLockTwo.setImageBitmap(AppInstance.getInstance().getImageLoader()
                        .loadBitmap(context, Drawables.cartoon_ic_video_list_play));
            }

            viewHolder.imgCoverTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adType == 0) {
                        onCoverClick(albumInfo.getAlbumId(), list, list.get(1));
                    } else {
                        Analytics.event(context, "animation_page", "点击自然拼读视频封面");
                        if (context instanceof Activity) {
                            Router.getInstance().open((Activity) context, list.get(1).getUrl());
                        }
                    }
                }
            });

        } else {
            viewHolder.imgCoverTwo.setImageBitmap(null);
            viewHolder.imgLockTwo.setImageBitmap(null);
            viewHolder.imgCoverTwo.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Inside a CartoonVideoBaseActivity the host handles play and locking itself. Elsewhere the
     * item's own lock flag chooses between the unlock dialog and starting the player.
     */
    private void onCoverClick(long albumId, ArrayList<VideoItem> list, VideoItem item) {
        Analytics.event(context, "animation_page", "动画TV主页点击视频封面");
        Activity activity = ActivityUtil.getActivity(context);
        if (activity instanceof CartoonVideoBaseActivity) {
            ((CartoonVideoBaseActivity) activity).tryPlay(albumId, item, 1);
        } else {
            if (item.isLocked()) {
                Analytics.event(context, "animation_page", "动画TV主页解锁弹框");
                UnlockVideoDlg.show((Activity) context, item, new UnlockVideoDlg.UnlockListener() {
                    @Override
                    public void onShareWeChatFriend(VideoItem item) {
                        Analytics.event(context, "animation_page", "首页解锁弹框点击分享朋友圈");
                        Activity activity = ActivityUtil.getActivity(context);
                        if (activity != null) {
                        }
                    }

                    @Override
                    public void onCancel() {
                        Analytics.event(context, "animation_page", "动画TV主页关闭解锁弹框");
                    }

                    @Override
                    public void onShareMoments(VideoItem item) {
                        Analytics.event(context, "animation_page", "首页解锁弹框点击分享给好友");
                        CartoonVideoApi.shareTvAlbum((Activity)context, item, new WebCallbacks.ShareCallback() {
                            @Override
                            public void onResult(boolean successed, AppConfig.ShareChannel shareChannel) {
                                unlockVideo(item);
                            }

                            @Override
                            public void onCancel(AppConfig.ShareChannel shareChannel) {

                            }
                        });
                    }

                    @Override
                    public void onUnlockAll(VideoItem item) {
                        // The unlock route is read from the source at tap time, not when the row
                        // was bound.
                        String unlockRouter = ((TvRecommendRequest) source).getUnlockRouter();
                        if (!TextUtils.isEmpty(unlockRouter)) {
                            Router.getInstance().open((Activity) context, unlockRouter);
                        }
                    }
                });
            } else {
                Analytics.event(context, "animation_page", "动画TV主页播放视频");
                if (context instanceof Activity) {
                    String unlockRouter = ((TvRecommendRequest) source).getUnlockRouter();
                    // The shared manager gets this album, at index 1, before the player opens; any
                    // earlier query there is cancelled.
                    RecommendManager.getInstance().startQuery(albumId, 1);
                    CartoonVideoActivityV2.start((Activity) context, item, unlockRouter);
                }
            }
        }
    }

    /**
     * When the unlock succeeds, the item's flag is cleared and every visible row is rebound, so
     * badges are drawn again from the current item state.
     */
    private void unlockVideo(final VideoItem item) {
        CartoonVideoApi.unlockTv(item.getTvId(), new CartoonVideoApi.UnlockCallback() {
            @Override
            public void onUnlocked() {
                Analytics.event(context, "animation_page", "动画TV主页解锁弹框解锁成功");
                item.setLocked(false);
                notifyDataSetChanged();
                Analytics.event(context, "animation_page", "解锁成功次数");
                ToastUtil.show(Strings.video_unlock_succ);
            }
        });
    }

    public class ViewHolder {

        @BindView(Ids.text_title)
        TextView textTitle;
        @BindView(Ids.text_ad)
        TextView textAd;
        @BindView(Ids.text_more)
        TextView textMore;
        @BindView(Ids.img_cover_one)
        CornerImageView imgCoverOne;
        @BindView(Ids.img_cover_two)
        CornerImageView imgCoverTwo;
        @BindView(Ids.img_lock_one)
        ImageView imgLockOne;
        @BindView(Ids.img_lock_two)
        ImageView imgLockTwo;
        @BindView(Ids.text_watch_num_one)
        TextView tvWathchNumOne;
        @BindView(Ids.text_watch_num_two)
        TextView tvWathchNumTwo;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
