/*
 * Shows one product's detail page: a header with product data and a blurred cover above a paged
 * comment list, with comment input from BaseCommentActivity. initData reads the product id and
 * starts the detail request, initViews builds the header and binds the list, and the detail
 * callback later fills product and vipInfo, so handlers check product for null before using it.
 * Sent and deleted comments update the local list and then post a kUpdateCommentList event on
 * EventBus. Incoming bus events close the page, update the play count or collect state, or start
 * an achievement check.
 */
package com.obvalia.daltenix.detail.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.util.TypedValue2;
import app.config.FeedService;
import app.image.ImageLoader2;
import app.core.ResourceIdsEight;
import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.study.callback.ResultCallback;
import app.study.callback.ServiceRegistry;
import cn.cydevex.ui.widget.XCEditSheet;
import cn.cydevex.ui.ActivityUtil;
import cn.cydevex.util.DeviceUtils;
import cn.cydevex.web.WebBridge;
import cn.weldalor.im.comment.Comment;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.model.profile.IVipInfo;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.util.EasyBlur;
import com.obvalia.data.SocialConfig;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.ThreadPool;
import com.obvalia.daltenix.base.controller.ProductManager;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.base.model.ShareTypeForReport;
import com.obvalia.daltenix.detail.controller.CommentOperation;
import com.obvalia.daltenix.detail.model.CommentEventType;
import com.obvalia.daltenix.detail.model.ProductCommentList;
import com.obvalia.daltenix.detail.model.ProductDetailOpration;
import com.obvalia.daltenix.playlist.controller.CollectionHelper;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import router.Router;

import java.util.ArrayList;

public class ProductDetailActivity extends BaseCommentActivity implements WebBridge.ShareListener, ViewModuleShare.PalFishShareListener {

    private long productId;
    private IVipInfo vipInfo;
    private DalteNixProduct product;
    private ProductDetailHeader headerView;

    private FlexibleLayout flexibleLayout;
    private ImageView coverImage;
    private View coverView;

    private View maskView;
    /**
     * Holds the state that updateMask last applied, so the scroll listener changes the background
     * only when the reply view crosses the threshold, not on every scroll callback. True means the
     * transparent background.
     */
    private boolean maskShown = true;

    private ProductCommentList commentList;
    /**
     * Set when an achievement feed arrives while the activity is stopped; onStart then shows the
     * feed once and clears the flag.
     */
    private boolean pendingAchievementCheck;

    @Override
    protected int getLayoutResId() {
        return ResourceIdsSeven.o;
    }

    @Override
    protected void getViews() {
        super.getViews();
        flexibleLayout = findViewById(ResourceIdsNine.Q2);
        coverImage = findViewById(ResourceIdsNine.Z);
        coverView = findViewById(ResourceIdsNine.Y);
        maskView = findViewById(ResourceIdsNine.N2);

        setSmartPadding(maskView);
    }

    @Override
    protected boolean initData() {
        // A missing extra gives the default 0, which counts as invalid, so initData returns false
        // before any request is made.
        productId = getIntent().getLongExtra("product_id", 00);
        if (productId == 0) {
            return false;
        }

        loadProductDetail();

        // comment is the reply target that sendCommentRequest passes on; null means a new
        // top-level comment rather than a reply, which onCommentSent also relies on for its
        // analytics.
        comment = null;
        commentType = 1;
        // The list is created here because initViews passes it to the adapter and refreshes it,
        // and onDestroy unregisters it.
        commentList = new ProductCommentList(productId, 1);
        commentList.registerOnListUpdateListener(this);

        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The cover may stretch only while the header's top is at or below the list's top edge,
        // that is, while the list is scrolled to its start.
        flexibleLayout.setContentView(coverView)
                .setBackView(listView)
                .setReadyChecker(new FlexibleLayout.ReadyChecker() {
                    @Override
                    public boolean isReady() {
                        return headerView.getView().getTop() >= 0;
                    }
                });

        // The ready checker reads headerView only when it is called, so creating the header after
        // the checker is set works. refreshHeader binds nothing here if the detail request has not
        // returned yet.
        headerView = new ProductDetailHeader(this);
        refreshHeader();
        listView.disablePullFromStart();
        listView.getRefreshableView().addHeaderView(headerView.getView());
        CommentListAdapter commentListAdapter = new CommentListAdapter(this, commentList);
        listView.bindQuery(commentList, commentListAdapter);
        commentList.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commentList is still null when initData returned early for a zero id, so the guard skips
        // unregistering a list that was never created.
        if (null != commentList) {
            commentList.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pendingAchievementCheck) {
            FeedService feedService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
            if (null != feedService) {
                feedService.showFeed(this);
            }
            pendingAchievementCheck = false;
        }
    }

    @Override
    protected boolean shouldResize() {
        return true;
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected long getTargetId() {
        return productId;
    }

    @Override
    protected void sendCommentRequest(int commentType, long targetId, Comment comment,
                                      String commentContent, int sendMode, String audioPath,
                                      CommentOperation.OnSendCommentListener listener) {
        // Sends with the activity's own reply target and getTargetId() rather than the comment and
        // targetId arguments.
        CommentOperation.sendComment(commentType, getTargetId(),
                this.comment, commentContent, sendMode, audioPath, listener);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first two rows of the list are headers, not comments
                if (position < 2) {
                    return;
                }
                UMAnalyticsHelper.reportEvent(ProductDetailActivity.this, "Detail_Page", "点回复");
                // List positions are offset by the two header rows, so position 5 reads comment
                // index 3.
                showReplyTo(commentList.itemAt(position - 2));
            }
        });

        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns false, leaving the press unconsumed, until the product has loaded and
                // for header rows. Any comment row consumes the long press, but only the comment's
                // author or the product's author gets the delete menu.
                if (null == product || position < 2) {
                    return false;
                }
                Comment comment = commentList.itemAt(position - 2);
                if (null == comment) {
                    return false;
                }
                long accountId = AppHolder.getInstance().getAccount().getUserId();
                if (comment.getUid() == accountId || product.getAuthorId() == accountId) {
                    showCommentMenu(comment);
                }
                return true;
            }
        });

        headerView.setListener(new ProductDetailHeader.ReplyListener() {
            @Override
            public void onReplyButtonClick() {
                DeviceUtils.showKeyboard(inputEdit, ProductDetailActivity.this);
            }
        });

        inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UMAnalyticsHelper.reportEvent(ProductDetailActivity.this, "Detail_Page", "点文字评论");
                }
            }
        });

        findViewById(ResourceIdsNine.j).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            // 44dp is converted to pixels once when the listener is created; the mask switches
            // when the reply view comes within this distance of the list's top.
            int triggerHeight = DeviceUtils.dpToPx(44.0F, ProductDetailActivity.this);

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View inputHeaderView = headerView.getReplyView();
                if (null == inputHeaderView) {
                    return;
                }

                int topPos = inputHeaderView.getTop();
                int headerTop = headerView.getView().getTop();
                // The test is the same as headerTop + topPos < triggerHeight. With triggerHeight
                // 132, headerTop -100 and topPos 200, 132 + 100 = 232 > 200, so the reply view
                // sits 100 px down, inside the band, and the mask is darkened.
                if (maskShown && (triggerHeight - headerTop) > topPos) {
                    maskShown = false;
                    updateMask(false);
                    return;
                }
                // The reverse crossing restores the transparent mask, so scrolling back up undoes
                // the change.
                if (!maskShown && (triggerHeight - headerTop) <= topPos) {
                    maskShown = true;
                    updateMask(true);
                }
            }
        });
    }

    private void updateMask(boolean shown) {
        if (!shown) {
            // A translucent black is set while the reply view is near the top, and color 0 is
            // fully transparent.
            maskView.setBackgroundColor(Color.parseColor("#4d000000"));
        } else {
            maskView.setBackgroundColor(0);
        }
    }

    private void showCommentMenu(Comment comment) {
        ArrayList<XCEditSheet.SheetItem> items = new ArrayList<>();
        // Item id 1 is the id that CommentDeleteListener checks for before it deletes.
        items.add(new XCEditSheet.SheetItem(1, getString(ResourceIdsEight.j)));
        XCEditSheet.show(this, null, items, new CommentDeleteListener(this, comment));
    }


    private void loadProductDetail() {
        ProductDetailOpration.getProductDetail(productId, new ProductDetailOpration.OnGetProductDetailListener() {
            @Override
            public void onGetProductDetailFail(String error) {
                ToastUtil.show(error);
            }

            @Override
            public void onGetProductDetailSuc(DalteNixProduct dalteNixProduct, IVipInfo vip) {
                // The request is asynchronous, so if the activity was destroyed in the meantime
                // the result is dropped and no views are touched.
                if (BaseActivity.isDestroy(ProductDetailActivity.this)) {
                    return;
                }

                vipInfo = vip;
                product = dalteNixProduct;
                refreshHeader();
                headerView.bindCollect(product);
                // The cover is loaded only after the product arrives, because its URL comes from
                // the product's book.
                loadCoverBlur(product.getBook().getCoverOrigin());
            }
        });
    }

    private void loadCoverBlur(final String cover) {
        AppHolder.getInstance().getImageLoader().loadImage(cover, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean loadSuccess, final Bitmap bitmap, String url) {
                if (!loadSuccess || null == bitmap) {
                    return;
                }

                // The blur runs on a pool thread to stay off the main thread. Views may only be
                // changed on the UI thread, so the result is posted back through coverView.
                ThreadPool.getExecuterService().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap blurBitmap = EasyBlur.with(ProductDetailActivity.this).bitmap(bitmap)
                                .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                .scale(2).radius(12).blur();
                        if (null == coverView || null == coverImage) {
                            return;
                        }

                        coverView.post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup.LayoutParams param = coverView.getLayoutParams();
                                // Gives the cover the bitmap's aspect ratio at the view's width. A
                                // 600x900 bitmap in a 1080 px view gives 900 / 600 * 1080 = 1620
                                // px. The float cast keeps the ratio from truncating to 1 in
                                // integer division.
                                param.height = (int) (bitmap.getHeight() / (float) bitmap.getWidth() * coverView.getMeasuredWidth());
                                coverView.setLayoutParams(param);
                                coverImage.setImageBitmap(blurBitmap);

                            }
                        });
                    }
                });
            }
        });
    }

    private void refreshHeader() {
        // The reply count shown in the header comes from the comment list, so it is copied onto
        // the product before binding. Both steps are skipped until the product has loaded.
        if (null != product) {
            if (null != commentList) {
                product.setReplayCount(commentList.getReplyCount());
            }
        }

        if (null != headerView && null != product) {
            headerView.bindData(product, vipInfo);
        }
    }

    @Override
    public void onShareStart(SocialConfig.SocialType type) {
        UMAnalyticsHelper.reportEvent(this, "Share_Event", "作品详情页点击分享");
        UMAnalyticsHelper.shareClickAnalytics(type, "Detail_Page");
    }

    @Override
    public void onShareResult(boolean success, SocialConfig.SocialType type) {
        if (success) {
            // Only a successful share is reported to the product manager, with the social type
            // mapped to its report form.
            ProductManager.reportShareStart(product, ShareTypeForReport.getSocialShareTypeForReport(type));

            UMAnalyticsHelper.reportEvent(this, "Share_Event", "作品详情页分享成功");
            UMAnalyticsHelper.shareSuccessAnalytics(type, "Detail_Page");
        }
    }

    @Override
    public void onEventMainThread(TypedValue2 event) {
        super.onEventMainThread(event);
        Enum type = event.getType();
        if (type == CommentEventType.kDeleteComment) {
            // A comment-delete event carries a product id here; if it matches this page's product,
            // the page closes.
            long productId = (long) event.getValue();
            if (productId == this.productId) {
                finish();
            }
        } else if (event.getType() == ProductManager.ProductEvent.ProductShare) {
            checkExp();
        } else if (type == PalFishShareActivity.EventType.ShareSuccess) {
            UMAnalyticsHelper.reportEvent(this, "Share_Event", "作品详情页分享成功");
            UMAnalyticsHelper.reportEvent(this, "Share_Event", "作品详情页分享成功-站内");
            UMAnalyticsHelper.onPalFishShareSucAnalytics("Detail_Page");
        } else if (type == ProductManager.ProductEvent.ProductPlay) {
            ProductManager.ProductKey productKey = (ProductManager.ProductKey) event.getValue();
            // The play count is raised locally instead of reloaded, and only for a play of this
            // product.
            if (null != product && productKey.productId == productId) {
                long playCount = product.getPlayCount() + 1;
                product.setPlayCount(playCount);
                headerView.setPlayCount(product.getPlayCount());
            }
        } else if (type == CollectionHelper.AudioEventType.kCollectChange) {
            DalteNixProduct productRsp = (DalteNixProduct) event.getValue();
            // Matching both id and type means a collect change for a product with the same id but
            // a different type is ignored.
            if (null != product && null != productRsp &&
                    product.getProcutId() == productRsp.getProcutId() &&
                    product.getProductTye() == productRsp.getProductTye()) {
                product.setCollect(productRsp.isCollect());
                if (product.isCollect()) {
                    ToastUtil.show(ResourceIdsEight.g);
                } else {
                    ToastUtil.show(ResourceIdsEight.h);
                }
                headerView.bindCollect(product);
            }
        }
    }

    @Override
    protected void onCommentSent(Comment comment) {
        // A non-null reply target means the sent comment was a reply. Otherwise sendMode 1 and 2
        // separate text and voice comments in analytics.
        if (null != this.comment) {
            UMAnalyticsHelper.reportEvent(this, "Detail_Page", "回复成功");
        } else {
            if (sendMode == 1) {
                UMAnalyticsHelper.reportEvent(this, "Detail_Page", "文字评论成功");
            } else if (sendMode == 2) {
                UMAnalyticsHelper.reportEvent(this, "Detail_Page", "语音评论成功");
            }
        }

        // The count and the list are updated locally instead of being refreshed from the server.
        // The event then tells other listeners that this product's comments changed.
        commentList.increaseComment();
        commentList.addItem(comment);
        postUpdateCommentList();
    }

    protected void deleteComment(int commentType, long productId, long postId, CommentOperation.OnDeleteCommentListener listener) {
        // The productId argument is not used; getTargetId() returns this page's product id.
        CommentOperation.deleteComment(commentType, getTargetId(), postId, listener);
    }

    protected void onCommentDeleted(Comment comment) {
        commentList.decreaseComment();
        commentList.removeItem(comment);
        postUpdateCommentList();
    }

    @Override
    public void onListUpdate() {
        super.onListUpdate();
        // The header is rebound after every list change so its reply count follows the list.
        refreshHeader();
    }

    private void postUpdateCommentList() {
        // Nothing is posted before the detail loads, because the event carries the product as its
        // value.
        if (null == product) {
            return;
        }

        TypedValue2 event = new TypedValue2(CommentEventType.kUpdateCommentList);
        event.setValue(product);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void toggleVoiceInput() {
        super.toggleVoiceInput();
        // The event is logged when voicePanel is GONE after the base class has toggled it.
        if (voicePanel.getVisibility() == View.GONE) {
            UMAnalyticsHelper.reportEvent(this, "Detail_Page", "点录语音评论");
        }
    }

    /**
     * Logs the entry event and opens the page with an explicit intent; the id goes in the
     * product_id extra that initData reads.
     */
    public static void start(Activity activity, long productId) {
        UMAnalyticsHelper.reportEvent(activity, "Detail_Page", "页面进入");

        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        activity.startActivity(intent);
    }

    @Override
    public void onPalFishShareClick() {
        UMAnalyticsHelper.onPalFishShareClickAnalytics("Detail_Page");
    }

    private void checkExp() {
        // Looks up the same achievement service path that onStart uses for a deferred feed.
        final FeedService feedService = (FeedService) ServiceRegistry.getObject("/profile/achievement/check");
        if (null != feedService) {
            feedService.requestFeed(0, 0, new ResultCallback() {
                @Override
                public void callback() {
                    // If the activity has stopped by the time the feed arrives, showing it is
                    // deferred to the next onStart through pendingAchievementCheck.
                    if (!isStoped()) {
                        feedService.showFeed(ProductDetailActivity.this);
                        return;
                    }
                    pendingAchievementCheck = true;
                }

                @Override
                public boolean errCallback(String errMsg) {
                    return true;
                }
            });
        }
    }

    /**
     * Opens the page through the router path with the id formatted in, and logs no entry event.
     * Nothing happens if no activity can be found for the context.
     */
    public static void open(Context context, long productId) {
        Activity activity = ActivityUtil.getActivity(context);
        if (null == activity) {
            return;
        }
        Router.getInstance().open(activity, String.format("/daltenix/product/detail/%d", productId));
    }
}
