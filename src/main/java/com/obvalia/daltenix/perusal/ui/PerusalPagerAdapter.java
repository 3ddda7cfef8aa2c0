/*
 * Binds a mixed list of Perusal records to ViewPager pages of three kinds, chosen by each record's
 * type: reading-node pages (type 0), a VIP-offer level page (type 1) and level cover pages (type
 * 2). instantiateItem dispatches to createNodeView, createLevelView or createCoverView. Each of
 * these reuses a detached view from a per-type pool or inflates a new one with a holder, then
 * rebinds it to the record at that position. destroyItem returns views to those pools. Click
 * handlers act only on the page the pager is currently showing, and forward to the list presenter,
 * the page view, activities, dialogs and the router.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.ui.AppHelper;
import cn.cydevex.util.DeviceUtils;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.alvevel.business.util.openbox.OpenBoxOperator;
import com.alvevel.business.widget.CornerImageView;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.perusal.controller.PerusalPresenter2;
import com.obvalia.daltenix.perusal.controller.PerusalView;
import com.obvalia.daltenix.perusal.model.NodeInfo;
import com.obvalia.daltenix.perusal.model.Perusal;

import app.image.ImageLoader2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import daltenix.R;

import app.config.VipService;

import app.service.bridge.CapabilityServiceLocator;

import router.Router;

import app.study.callback.ServiceRegistry;

/**
 * The page object handed to ViewPager is the page's root View itself. Each root carries its holder
 * under R.id.view_holder and its position under the plain tag.
 */
public class PerusalPagerAdapter extends PagerAdapter {


    /**
     * Raw list of Perusal records, one per page; indexed by pager position and also replaced in
     * place after a successful box open.
     */
    private List perusals;
    /**
     * Supplies the pager's current item, which every click guard compares against, and the
     * activity used for some analytics events.
     */
    private PerusalView pageController;
    /**
     * Stays null unless the constructor's context is an Activity; it serves as the inflater source
     * and as the host for dialogs, toasts, routing and results.
     */
    private Activity activity;

    private LayoutInflater inflater = null;
    /**
     * Maps a page type to a LinkedList of detached root views of that type; createXView consumes
     * from the front and destroyItem appends.
     */
    private Map recycledViews = new HashMap<>();
    /**
     * Presenter for the list; supplies the target image width and the level-list state, and
     * receives selection, level-detail and item-state calls.
     */
    private PerusalPresenter2 listController;

    /**
     * The pager is kept so node clicks can read its current item directly when building share data
     * and checking VIP pages.
     */
    public PerusalPagerAdapter(Context context, List perusals, ViewPager viewPager, PerusalPresenter2 listController, PerusalView pageController) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        inflater = LayoutInflater.from(activity);

        this.perusals = perusals;

        this.viewPager = viewPager;

        this.listController = listController;

        this.pageController = pageController;
    }

    /**
     * Called from the asynchronous cover load in createNodeView. The scale is the presenter's
     * image width over the bitmap width. For example, with an image width of 900 and a 300x600
     * bitmap, the scale is 3.0 and the matrix draws it at 900x1800 from the top-left corner.
     * Square or landscape bitmaps, or a non-positive scale, keep CENTER_CROP. A null bitmap leaves
     * the view untouched.
     */
    private void scaleBitmapToWidth(Bitmap bitmap, ImageView imageView) {
        if (null != bitmap) {
            int orignalWidth = bitmap.getWidth();

            float scale = listController.getImageWidth() * 1.0f / orignalWidth;

            // CENTER_CROP is set first so a recycled view that last showed a portrait image does
            // not keep the old MATRIX mode.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // portrait images are scaled to the target width instead of being cropped
            if (bitmap.getHeight() > bitmap.getWidth() && scale > 0.0f) {
                Matrix matrix = new Matrix();

                matrix.setScale(scale, scale);

                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
            }
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Returning POSITION_NONE for every object makes each notifyDataSetChanged destroy and
     * re-instantiate all live pages. Their views then pass through the recycle pools and are
     * rebound to the current list contents.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The holder's type, set on every bind, selects the pool the view goes back to.
        View view = (View) object;
        container.removeView(view);
        TypedHolder holder = (TypedHolder) view.getTag(R.id.view_holder);
        int type = holder.type;
        // No pool exists for a type that clearRecycled has removed, so destroyed views of that
        // type are dropped until a create method adds a fresh pool.
        if (recycledViews.containsKey(type)) {
            LinkedList cachePool = (LinkedList) recycledViews.get(type);

            // keep at most three recycled views per page type
            if (cachePool.size() < 3) {
                cachePool.add(view);
            }
        }
    }

    @Override
    public int getCount() {
        // Page count follows the live list, so callers must notify after changing its size.
        return perusals.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity match works because instantiateItem returns the root view as the page key.
        return arg0 == arg1;
    }

    /**
     * Builds the type-1 page: an offer card showing the optional tip text, optional friend avatars
     * and the account avatar, with a card color taken from the record. It adds the view to the
     * container before returning it.
     */
    public View createLevelView(ViewGroup container, final int position) {
        int type = ((Perusal) perusals.get(position)).getType();
        // The pool is created lazily so destroyItem has a list to return this type's views to.
        if (!recycledViews.containsKey(type)) {
            recycledViews.put(type, new LinkedList());
        }

        LinkedList cachePool = (LinkedList) recycledViews.get(type);

        LevelHolder holder;
        View itemView;
        // Only a freshly inflated view runs findViewById; a reused view already carries its
        // LevelHolder under R.id.view_holder.
        if (cachePool.size() == 0) {
            itemView = inflater.inflate(R.layout.view_item_perusal_level, container, false);

            holder = new LevelHolder();
            holder.avatar = itemView.findViewById(R.id.view_avatars);
            holder.background = itemView.findViewById(R.id.layoutContainer);
            holder.tipLabel = itemView.findViewById(R.id.txvTip);
            holder.accountAvatar = itemView.findViewById(R.id.imvAvatar);
            holder.actionText = itemView.findViewById(R.id.textView);

            itemView.setTag(R.id.view_holder, holder);

        } else {
            itemView = (View) cachePool.removeFirst();
            holder = (LevelHolder) itemView.getTag(R.id.view_holder);
        }

        // Written on every bind so destroyItem can route the view back to the correct pool.
        holder.type = type;

        final Perusal perusal = (Perusal) perusals.get(position);

        // tipText comes from setTipText and is shared by every level page. INVISIBLE keeps the
        // label's space in the layout when there is no tip.
        if (TextUtils.isEmpty(tipText)) {
            holder.tipLabel.setVisibility(View.INVISIBLE);
        } else {
            holder.tipLabel.setVisibility(View.VISIBLE);
            // The HTML is parsed, but only its plain text is set, so span styling does not reach
            // the label.
            Spanned spannedText = AppHelper.htmlLableWithHtmlTag(activity, tipText);
            holder.tipLabel.setText(spannedText.toString());
        }

        // avatars comes from setAvatars; an empty or null list collapses the avatar row with GONE.
        if (avatars != null && avatars.size() > 0) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.showAvatars(avatars, 5, true);
        } else {
            holder.avatar.setVisibility(View.GONE);
        }


        // Attached to the avatar row; it only reports an analytics event, and only for the
        // centered page.
        View.OnClickListener purchaseClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "学习路径页_点击已成为VIP的好友icon");
            }
        };


        // Attached to both the card background and the action text. On the centered page it
        // reports an event and opens the purchase page with a JSON payload whose channel is 46. A
        // JSONException from put is only printed.
        View.OnClickListener setVipClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "学习路径页_点击立即0元享VIP");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channel", 46);
                    CapabilityServiceLocator.getService().openPurchasePage(activity, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        holder.avatar.setOnClickListener(purchaseClick);

        // A new rounded drawable is built on every bind, so a recycled view never keeps the
        // previous record's color.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(DeviceUtils.dpToPx(16, activity));

        // Color.parseColor throws for a null or malformed string, and the catch leaves color at 0.
        // A parsed value of exactly 0 (fully transparent black, #00000000) is also treated as
        // missing and gets the fallback.
        int color = 0;
        try {
            color = Color.parseColor(perusal.getColor());
        } catch (Exception e) {

        }
        if (color == 0) {
            color = Color.parseColor("#F85597");
        }

        shape.setColor(color);
        holder.background.setBackgroundDrawable(shape);

        holder.background.setOnClickListener(setVipClick);

        holder.actionText.setOnClickListener(setVipClick);

        holder.actionText.setTextColor(color);

        // Shows the signed-in account's avatar as a circle, with default_avatar as the fallback.
        AppHolder.getInstance().getImageLoader().displayCircleWithDefault(
                AppHolder.getInstance().getAccount().getAvatarUrl(),
                holder.accountAvatar, R.drawable.default_avatar);

        container.addView(itemView);
        return itemView;
    }

    /**
     * Builds a type-2 page holding a level cover image with 25dp corners; tapping it opens that
     * level's detail through the presenter.
     */
    public View createCoverView(ViewGroup container, final int position) {
        int type = ((Perusal) perusals.get(position)).getType();
        if (!recycledViews.containsKey(type)) {
            recycledViews.put(type, new LinkedList());
        }

        LinkedList cachePool = (LinkedList) recycledViews.get(type);

        CoverHolder holder;
        View itemView;
        if (cachePool.size() == 0) {
            itemView = inflater.inflate(R.layout.view_item_perusal_cover, container, false);

            holder = new CoverHolder();
            holder.container = itemView.findViewById(R.id.layoutContainer);
            holder.cover = itemView.findViewById(R.id.imvCover);

            itemView.setTag(R.id.view_holder, holder);

        } else {
            itemView = (View) cachePool.removeFirst();
            holder = (CoverHolder) itemView.getTag(R.id.view_holder);
        }

        holder.type = type;

        final Perusal perusal = (Perusal) perusals.get(position);

        // The placeholder is shown until the remote cover loads.
        AppHolder.getInstance().getImageLoader().displayWithPlaceholder(perusal.getCover(),
                holder.cover, R.drawable.default_cover);


        int radius = DeviceUtils.dpToPx(25f, activity);

        holder.cover.setCornerRadii(radius, radius, radius, radius);

        // Acts only when this page is centered and the presenter is in its level-list state;
        // otherwise the tap is ignored.
        holder.cover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                if (!listController.isNowLevelList()) {
                    return;
                }

                UMAnalyticsHelper.reportEvent(pageController.getActivity(), "Intensive_Reading", "全部等级页面_点击进入精读");

                listController.showLevelDetail(perusal.getLevel());
            }
        });

        container.addView(itemView);
        return itemView;
    }

    /**
     * Dispatches on the record's type: 0 to node pages, 1 to the level page and 2 to cover pages.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = null;

        switch (((Perusal) perusals.get(position)).getType()) {

            case 0: {
                itemView = createNodeView(container, position);
            }
            break;
            case 1: {
                itemView = createLevelView(container, position);
            }
            break;

            case 2: {
                itemView = createCoverView(container, position);
            }
            break;
        }

        // The plain tag stores the position; the holder lives under the keyed tag
        // R.id.view_holder, so the two do not overwrite each other.
        itemView.setTag(position);

        return itemView;
    }

    /**
     * Builds a type-0 reading page: a cover with title and sequence number, lock and VIP markers,
     * a strip of study nodes, an optional PK-arena banner and an optional note about another
     * learner. It also wires the taps that open detail pages, unlock dialogs or the box reward
     * flow.
     */
    public View createNodeView(ViewGroup container, final int position) {
        int type = ((Perusal) perusals.get(position)).getType();
        if (!recycledViews.containsKey(type)) {
            recycledViews.put(type, new LinkedList());
        }

        LinkedList cachePool = (LinkedList) recycledViews.get(type);

        NodeHolder holder;
        View itemView;
        if (cachePool.size() == 0) {
            itemView = inflater.inflate(R.layout.view_item_perusal_node, container, false);

            holder = new NodeHolder();
            holder.container = itemView.findViewById(R.id.layoutContainer);
            holder.titleText = itemView.findViewById(R.id.txvTip);
            holder.cover = itemView.findViewById(R.id.imvCover);
            holder.sequenceText = itemView.findViewById(R.id.txvSequence);
            holder.lockIcon = itemView.findViewById(R.id.imvLock);
            holder.nodeGroup = itemView.findViewById(R.id.viewNodeContainer);
            holder.vipBadge = itemView.findViewById(R.id.imvVipTag);
            holder.otherStudyLayout = itemView.findViewById(R.id.layoutOtherGroup);
            holder.otherAvatar = itemView.findViewById(R.id.view_avatars);
            holder.otherMsgText = itemView.findViewById(R.id.txvNewMsgTip);
            holder.pkArrow = itemView.findViewById(R.id.imvArrow);
            holder.pkButton = itemView.findViewById(R.id.imvPk);

            itemView.setTag(R.id.view_holder, holder);
        } else {
            itemView = (View) cachePool.removeFirst();
            holder = (NodeHolder) itemView.getTag(R.id.view_holder);
        }
        holder.type = type;

        final Perusal perusal = (Perusal) perusals.get(position);

        // Captured as finals because the image and click callbacks below run after this method
        // returns.
        final String otherStudyAvatar = perusal.getOtherstudyavatar();
        final String otherStudyMsg = perusal.getOtherstudyMsg();
        final String imgPk = perusal.getImgPk();
        final String routePk = perusal.getRoutePk();

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();
        // Reset because a recycled view may still hold the 14dp margin added after an earlier PK
        // image loaded.
        params.bottomMargin = 0;

        // Set even when the PK image is hidden; the route is opened through Router without the
        // centered-page check that other taps use.
        holder.pkButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "点击PK竞技场");
                Router.getInstance().open(activity, routePk);
            }
        });

        if(!TextUtils.isEmpty(imgPk)) {
            holder.pkButton.setVisibility(View.VISIBLE);

            // Posted so it runs after layout, when the container's measured width is known. The
            // banner is sized to that width before its image loads.
            holder.container.post(new Runnable() {
                @Override
                public void run() {
                    holder.pkButton.getLayoutParams().width = holder.container.getMeasuredWidth();
                    AppHolder.getInstance().getImageLoader().displayImageWithListener(imgPk, holder.pkButton,
                            new ImageLoader2.ImageLoadListener() {
                                @Override
                                public void onLoadComplete(boolean isSuccess, Bitmap bitmap, String url) {
                                    if (isSuccess){
                                        holder.pkButton.setVisibility(View.VISIBLE);
                                        ConstraintLayout.LayoutParams params =
                                                (ConstraintLayout.LayoutParams) holder.container.getLayoutParams();
                                        // Space below the card is added only once the banner image
                                        // has loaded; a failed load hides the banner.
                                        params.bottomMargin = DeviceUtils.dpToPx(14f, activity);
                                    } else {
                                        holder.pkButton.setVisibility(View.GONE);
                                    }
                                }
                            });
                }
            });
        } else {
            holder.pkButton.setVisibility(View.GONE);
        }

        // The avatar is only shown when an avatar URL exists. The message check below hides it
        // again when there is no message, so both values are needed for it to appear.
        if (!TextUtils.isEmpty(otherStudyAvatar)) {
            holder.otherAvatar.setVisibility(View.VISIBLE);
            AppHolder.getInstance().getImageLoader().displayCircleWithDefault(otherStudyAvatar, holder.otherAvatar,
                    R.drawable.default_avatar);
        } else {
            holder.otherAvatar.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(otherStudyMsg)) {
            holder.otherStudyLayout.setVisibility(View.VISIBLE);
            holder.otherMsgText.setVisibility(View.VISIBLE);
            holder.otherMsgText.setText(otherStudyMsg);
        } else {
            holder.otherMsgText.setVisibility(View.GONE);
            holder.otherAvatar.setVisibility(View.GONE);
            holder.otherStudyLayout.setVisibility(View.GONE);
        }

        holder.otherStudyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "点击他人完成绘本状态");
                Router.getInstance().open(activity, perusal.getOtherstudyRoute());
            }
        });

        // Holders are reused, so the flag keeps a second pre-draw listener from being added on
        // each rebind.
        if (!holder.preDrawAdded) {
            holder.preDrawAdded = true;
            holder.cover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Recomputed before every draw. For example, a 1000px cover at density 3 gives
                    // 1000 - 180 = 820px as the message's maximum width. Returning true lets the
                    // draw go ahead.
                    holder.otherMsgText.setMaxWidth(
                            holder.cover.getMeasuredWidth() - DeviceUtils.dpToPx(60f, activity));
                    return true;
                }
            });
        }


        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);

        shape.setCornerRadius(DeviceUtils.dpToPx(16, activity));

        int color = 0;
        try {
            color = Color.parseColor(perusal.getColor());
        } catch (Exception e) {

        }
        if (color == 0) {
            color = Color.parseColor("#F85597");
        }

        shape.setColor(color);

        holder.container.setBackgroundDrawable(shape);

        holder.titleText.setText(perusal.getTitle());
        // Records which record this holder now shows, so the asynchronous cover callback can tell
        // whether the view has since been rebound.
        holder.coverPerusal = perusal;
        AppHolder.getInstance().getImageLoader().loadImage(perusal.getCover(),
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean isSuccess, Bitmap bitmap, String url) {
                        // Identity comparison drops a bitmap that arrives after the view was
                        // recycled to another record.
                        if (holder.coverPerusal == perusal) {
                            scaleBitmapToWidth(bitmap, holder.cover);
                        }
                    }
                });

        holder.sequenceText.setText(perusal.getSequenceindex() + "");

        // Shared by the lock icon and, when the record is locked, the cover. On the centered page
        // it shows the unlock dialog; when that dialog finishes, it reports an event and calls
        // selectItem(-1) on the presenter.
        final View.OnClickListener onUnlockClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                UnLockBookDlg.show(activity,
                        new UnLockBookDlg.FinishListener() {
                            @Override
                            public void onFinish() {
                                UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "家长解锁次数");
                                listController.selectItem(-1);
                            }
                        }, null);
            }
        };

        // The lock icon is visible exactly when isUnlock() is false.
        holder.lockIcon.setVisibility(perusal.isUnlock() ? View.GONE : View.VISIBLE);
        holder.lockIcon.setOnClickListener(onUnlockClick);

        // For an unlocked record, a cover tap opens the final page if getComplete() is 1,
        // otherwise the detail page. Both use request code 200 and pass the current level from
        // setCurrentLevel.
        holder.cover.setOnClickListener(perusal.isUnlock() ? new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                UMAnalyticsHelper.reportEvent(pageController.getActivity(), "Intensive_Reading",
                        "点击每日学的绘本封面");

                if (perusal.getComplete() == 1) {
                    PerusalFinalPageActivity.startFinalPageForResult(activity, perusal, currentLevel, false, 200);
                } else {
                    PerusalDetailActivity.startForResult(activity, perusal, currentLevel, 200);
                }
            }
        } : onUnlockClick);

        int radius = DeviceUtils.dpToPx(15f, activity);

        holder.cover.setCornerRadii(radius, radius, radius, radius);


        // The node strip is fed a copy with type -1 nodes removed. If cloning returns null, the
        // original list is shown unchanged.
        Perusal cloneOfPerusal = perusal.cloneNewObject();
        if (cloneOfPerusal != null) {
            cloneOfPerusal.removeNodeFromType(-1);
        }
        // The arrow is placed only when the current node index is 0. For example, with the first
        // node's left at 300px and density 3, leftMargin becomes 300 - 93 = 207px. This is applied
        // after a 20ms delay.
        holder.nodeGroup.setOnFirstNodeLeftMeasured(new PerusalNodeViewGroup.FirstNodeLeftListener() {
            @Override
            public void onPositioned(int left) {
                if (perusal.getCurrentNodeInfoIndex() == 0) {
                    holder.nodeGroup.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConstraintLayout.LayoutParams layoutParams =
                                    (ConstraintLayout.LayoutParams) holder.pkArrow.getLayoutParams();
                            layoutParams.leftMargin = left - DeviceUtils.dpToPx(31f, activity);
                            holder.pkArrow.setLayoutParams(layoutParams);
                            holder.pkArrow.setVisibility(View.VISIBLE);
                        }
                    }, 20);
                } else {
                    holder.pkArrow.setVisibility(View.GONE);
                }
            }
        });
        holder.nodeGroup.setNodes((cloneOfPerusal == null ? perusal : cloneOfPerusal).getNodeinfos(),
                perusal.getCurrentNodeInfoIndex(), true);
        // All node taps are ignored unless this page is centered. From here on, the current record
        // is read from the pager's current item, which equals this position once the guard passes.
        holder.nodeGroup.setOnNodeClickListener(new PerusalNodeViewGroup.NodeClickListener() {
            @Override
            public void onNodeClick(final NodeInfo nodeInfo) {
                if (position != pageController.getViewPagerCurrentItem()) {
                    return;
                }

                // An unfinished type -1 node in a completed record opens the box dialog instead of
                // any navigation; the return below ends the handler on this path.
                if (nodeInfo.getType() == -1 && !nodeInfo.isComplete()
                        && perusal.getComplete() == 1) {
                    ExpOpenBoxView.BoxConfig config = new ExpOpenBoxView.BoxConfig(true);
                    config.dismissible = true;
                    config.text = activity.getResources().getString(R.string.dialog_content_bottom_openbox);
                    final ExpOpenBoxView openBox = ExpOpenBoxView.show(activity, 2, config);
                    if (openBox != null) {
                        openBox.setOnBoxClickListener(new ExpOpenBoxView.BoxClickListener() {
                            @Override
                            public void onBoxClick() {
                                // The size check keeps the current item index inside the list
                                // before it is read.
                                if (viewPager != null && perusals.size() > viewPager.getCurrentItem()) {
                                    UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading",
                                            "首页打开宝箱");
                                    Map<String, Object> param = new HashMap<>();
                                    Perusal current = (Perusal) perusals.get(viewPager.getCurrentItem());
                                    param.put("level", current.getLevel());
                                    param.put("sequence", current.getSequence());
                                    param.put("nodeid", nodeInfo.getId());
                                    VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");

                                    // The share URL appends a fixed path to the base share URL,
                                    // filling nodeid, user id, level and sequence through %d
                                    // placeholders in that order.
                                    param.put("key_share_url",
                                            String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl() +
                                                            "/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d",
                                                    nodeInfo.getId(), AppHolder.getInstance().getAccount().getUserId(), current.getLevel(), current.getSequence()));
                                    // The VIP text is inserted only when the user service exists
                                    // and reports VIP; otherwise an empty string is used.
                                    param.put("key_share_title", activity.getString(R.string.share_title,
                                            currentLevel,
                                            vipService == null || !vipService.isVip() ? "" : "乐读VIP ",
                                            AppHolder.getInstance().getAccount().getNickname(),
                                            current.getLeveltitle(),
                                            current.getSequenceindex()));
                                    param.put("key_share_msg", activity.getString(R.string.share_msg));
                                    param.put("key_share_pic_url", current.getCover());

                                    // Requests the reward with the share parameters. Success shows
                                    // the amount and tip in the open dialog; failure dismisses it.
                                    com.obvalia.daltenix.perusal.controller.OpenBoxOperator.openBoxWithStudyInfo(activity, 5, new OpenBoxOperator.OpenBoxCallback() {
                                        @Override
                                        public void onSuccess(String money, String tip, Map params) {
                                            openBox.setResult(money, tip);
                                            // When the response carries an updated record, the
                                            // list entry with the same level and sequence is
                                            // replaced only if the update passes containType for
                                            // its own type. The adapter is notified whether or not
                                            // the replacement happened.
                                            Perusal updatePerusal = (Perusal) params.get("perusal");
                                            if (updatePerusal != null) {
                                                for (int i = 0; i < perusals.size(); i++) {
                                                    Perusal cache = (Perusal) perusals.get(i);
                                                    if (cache.getLevel() == updatePerusal.getLevel() &&
                                                            cache.getSequence() == updatePerusal.getSequence()) {
                                                        if (updatePerusal.containType(updatePerusal.getType())) {
                                                            perusals.set(i, updatePerusal);
                                                        }
                                                        notifyDataSetChanged();
                                                        break;
                                                    }
                                                }

                                            } else {
                                                // Without an updated record, the clicked node is
                                                // marked complete when an entry with its id is found
                                                // in the current record's node list.
                                                for (NodeInfo childNode : current.getNodeinfos()) {
                                                    if (childNode.getId() == nodeInfo.getId()) {
                                                        nodeInfo.setComplete();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorMsg) {
                                            openBox.dismiss();

                                        }
                                    }, param);
                                }
                            }
                        });
                    }
                    return;
                }

                // Types 3 and 4 report the same event; other types report none.
                switch (nodeInfo.getType()) {
                    case 0: {
                        UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "学习路径页_点击听绘本");
                    }
                    break;
                    case 1: {
                        UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "学习路径页_点击听讲解");
                    }
                    break;
                    case 2: {
                        UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "学习路径页_点击录绘本");
                    }
                    break;
                    case 3:
                    case 4: {
                        UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading", "学习路径页_点击闯关赛");
                    }
                    break;
                }

                Perusal current = (Perusal) perusals.get(viewPager.getCurrentItem());

                boolean canClick = nodeInfo.canClick();

                // Only nodes with a type of 0 or more navigate. A clickable node becomes the
                // record's current node and opens the detail page with request code 200.
                if (nodeInfo.getType() >= 0 && canClick) {
                    current.setCurrentnodeid(nodeInfo.getId());
                    PerusalDetailActivity.startForResult(activity, current, currentLevel, 200);
                } else if (nodeInfo.getType() >= 0 && !canClick) {
                    // A non-clickable node in a locked record offers the unlock dialog; in an
                    // unlocked record it shows a toast instead.
                    if (!current.isUnlock()) {
                        UnLockBookDlg.show(activity,
                                new UnLockBookDlg.FinishListener() {

                                    @Override
                                    public void onFinish() {

                                        UMAnalyticsHelper.reportEvent(activity, "Intensive_Reading",
                                                "家长解锁次数");
                                        listController.selectItem(-1);
                                    }
                                }, null);
                    } else {
                        Toast.makeText(activity, R.string.nodeinfo_last_lock, Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs after every non-box node tap. When the current record is VIP content, the
                // user is not VIP and a later page exists, the first type-0 page after the current
                // one gets setItemState(i, false).
                VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
                if (current.isVip() && vipService != null && !vipService.isVip()
                        && viewPager.getCurrentItem() + 1 < perusals.size()) {
                    for (int i = viewPager.getCurrentItem() + 1; i < perusals.size(); i++) {
                        if (((Perusal) perusals.get(i)).getType() == 0) {
                            listController.setItemState(i, false);
                            break;
                        }
                    }
                }
            }
        });

        // The VIP badge follows the record's own isVip flag, not the user's status.
        holder.vipBadge.setVisibility(perusal.isVip() ? View.VISIBLE : View.GONE);

        container.addView(itemView);
        return itemView;
    }

    /**
     * Dropping a type's pool discards its cached views. destroyItem stops caching that type until
     * the next create call for it adds a new pool.
     */
    public void clearRecycled(int type) {
        recycledViews.remove(type);
    }

    /**
     * Read at click time by detail navigation and the share title, so a change affects later taps
     * on pages that are already bound.
     */
    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    private int currentLevel;
    /**
     * Shared by every level page; a null or empty value hides the tip label.
     */
    private String tipText;
    /**
     * Friend avatars for level pages, shown through CommonAvatarView.showAvatars.
     */
    private List avatars;
    private int mode;

    /**
     * Read by node clicks for the current item; null only skips the box reward branch, because
     * that branch checks for it.
     */
    private ViewPager viewPager;

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAvatars(List avatars) {
        this.avatars = avatars;
    }

    /**
     * Base holder whose type field lets destroyItem pick a pool without knowing which concrete
     * holder it has.
     */
    public static class TypedHolder {
        public int type;
    }

    public final static class LevelHolder extends TypedHolder {
        public CommonAvatarView avatar;
        public View background;
        public TextView tipLabel;
        public ImageView accountAvatar;
        public TextView actionText;
    }

    public final static class CoverHolder extends TypedHolder {
        public View container;
        public CornerImageView cover;
    }

    /**
     * Holder for node pages; it lives as long as its view, across many rebinds.
     */
    public final static class NodeHolder extends TypedHolder {
        public View container;
        public TextView titleText;
        public CornerImageView cover;
        public TextView sequenceText;
        public ImageView lockIcon;
        public PerusalNodeViewGroup nodeGroup;
        public View vipBadge;
        public View otherStudyLayout;
        public ImageView otherAvatar;
        public TextView otherMsgText;
        public View pkArrow;
        public ImageView pkButton;
        /**
         * Set once, the first time the cover's pre-draw listener is registered for this view.
         */
        public boolean preDrawAdded;
        /**
         * Last record bound to this holder; compared by identity in the cover load callback.
         */
        public Perusal coverPerusal;
    }

}
