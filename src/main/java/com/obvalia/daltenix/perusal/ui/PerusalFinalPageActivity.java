/*
 * Shows the end-of-lesson page, with the user's name and avatar, the book cover, the node row and
 * a closing message built around the treasure box node. initData requires a Perusal that has a box
 * node and starts fetching the finish config. initViews fills the views and, while the box node is
 * incomplete, posts showOpenBox. A successful box opening updates perusal and currentNode and runs
 * initViews again. Because the config response can arrive before or after initViews, both
 * fetchFinishConfig's listener and the end of initViews apply finishText.
 */
package com.obvalia.daltenix.perusal.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.server.ServerHelper;
import com.alvevel.business.util.openbox.ExpOpenBoxView;
import com.alvevel.business.util.openbox.OpenBoxOperator;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.daltenix.base.ui.BookView;
import com.obvalia.daltenix.perusal.model.NodeInfo;
import com.obvalia.daltenix.perusal.model.Perusal;

import java.util.HashMap;
import java.util.Map;

import app.config.VipService;
import core.R;
import app.study.callback.ServiceRegistry;
import cn.cydevex.ui.CCAttributedString;
import cn.cydevex.util.DeviceUtils;
import router.Router;

import org.json.JSONException;
import org.json.JSONObject;

public class PerusalFinalPageActivity extends BaseActivity {
    private Perusal perusal;
    private int dayCount;
    private NodeInfo currentNode;
    private boolean openByRoute;

    /**
     * Filled from fetchFinishConfig's response; finishText replaces the message only after the box
     * node is complete, and finishScore is shown in commentView.
     */
    private String finishText;
    private String finishUrl;
    private String finishScore;

    TextView nameView;
    ImageView avatarView;
    TextView greetingView;
    TextView commentView;
    BookView bookView;
    ImageView shareImage;
    PerusalNodeViewGroup nodeGroup;
    TextView messageView;
    ScrollView scrollView;
    View contentView;

    @Override
    protected void getViews() {
        nameView = findViewById(R.id.nicknameTextView);
        avatarView = findViewById(R.id.avatarView);
        greetingView = findViewById(R.id.greetingTextView);
        commentView = findViewById(R.id.morningCommentTextView);
        bookView = findViewById(R.id.bookView);
        shareImage = findViewById(R.id.shareImageView);
        nodeGroup = findViewById(R.id.nodeViewGroup);
        messageView = findViewById(R.id.messageTextView);
        scrollView = findViewById(R.id.scrollView);
        contentView = findViewById(R.id.contentLayout);
    }

    /**
     * In landscape the padding centers a column 1/1.6 of the portrait width; with widths of 1920
     * and 1080 the column is 675 px and each side gets (1920 - 675) / 2 = 622 px.
     */
    private void applyPageLayout() {
        int background = DeviceUtils.isPortrait(this) ? R.drawable.pb_back_perusal_p : R.drawable.pb_back_perusal_l;
        mRootView.setBackgroundDrawable(new BitmapDrawable(AppHolder.getInstance().getImageLoader().getBitmap(this, background)));
        if (DeviceUtils.isPortrait(this)) {
            scrollView.setPadding(0, 0, 0, 0);
        } else {
            int padding = (int) ((DeviceUtils.getLandscapeWidth(this) - DeviceUtils.getPortraitWidth(this) / 1.6f) / 2f);
            scrollView.setPadding(padding, 0, padding, 0);
        }

        // Posted so that contentView has been measured with the new padding; the book takes 40% of
        // that width, for example 270 px of 675.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                bookView.setWidth((int) (contentView.getWidth() * 0.4f));
            }
        });
    }

    private void fetchFinishConfig() {
        JSONObject params = new JSONObject();
        try {
            params.put("bookid", perusal.getBookid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerHelper.post("/ugc/daltenix/perusal/finishconfig", params, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                HttpEngine.Result result = httpTask.m_result;
                // A failed request is ignored without a message; optString gives an empty string
                // for missing keys, which the isEmpty checks skip.
                if (result._succ) {
                    JSONObject resultJson = result._data;
                    JSONObject infoJson = resultJson.optJSONObject("ent");
                    if (infoJson != null) {
                        finishText = infoJson.optString("text");
                        finishUrl = infoJson.optString("url");
                        finishScore = infoJson.optString("score");

                        if (!TextUtils.isEmpty(finishScore)) {
                            CCAttributedString.setAttributedText(commentView, finishScore);
                        }

                        // Completion is checked when the response arrives, so an incomplete box
                        // keeps its default message.
                        if (currentNode.isComplete() && !TextUtils.isEmpty(finishText)) {
                            messageView.setText(finishText);
                        }
                    }
                }
            }
        });
    }

    public static void startFinalPage(Activity activity, Perusal perusal, int dayCount, boolean openByRoute) {
        Router.getInstance().addPagePath(new Pair<String, String>(PerusalFinalPageActivity.class.getName(), "/perusal/end"));

        Intent intent = new Intent(activity, PerusalFinalPageActivity.class);
        // FORWARD_RESULT, used with startActivity, passes the result set by this page to whoever
        // started the calling activity for a result, which lets the detail page finish right after
        // launching this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("extra_perusal", perusal);
        intent.putExtra("extra_daycount", dayCount);
        intent.putExtra("open_by_route", openByRoute);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the detail page's exit: a routed launch reopens the entry page, otherwise the
        // perusal goes back with RESULT_OK; super then finishes.
        if (openByRoute) {
            PerusalActivity.launchEntry(this, 0);
        } else {
            Intent intent = new Intent();
            intent.putExtra("extra_perusal", perusal);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    private void showOpenBox() {
        final ExpOpenBoxView.BoxConfig config = new ExpOpenBoxView.BoxConfig(false);
        config.dismissible = true;
        config.text = getResources().getString(R.string.read_learn_end_msg);

        final ExpOpenBoxView box = ExpOpenBoxView.show(this, 2, config);
        // When no box view is shown, the method returns before logging the popup event and before
        // any click listener is attached.
        if (box == null) {
            return;
        }

        UMAnalyticsHelper.reportEvent(this, "Share_Event", "每日学结束页宝箱弹窗");

        box.setOnBoxClickListener(new ExpOpenBoxView.BoxClickListener() {
            @Override
            public void onBoxClick() {
                UMAnalyticsHelper.reportEvent(PerusalFinalPageActivity.this, "Intensive_Reading", "点击炫耀一下开宝箱");
                UMAnalyticsHelper.reportEvent(PerusalFinalPageActivity.this, "Share_Event", "每日学结束页打开宝箱按钮");
                // The registry lookup may give null, and then the share title carries no VIP
                // prefix.
                VipService vipService = (VipService) ServiceRegistry.getObject("/profile/user");
                Map<String, Object> map = new HashMap<>();
                map.put("level", perusal.getLevel());
                map.put("sequence", perusal.getSequence());
                map.put("nodeid", currentNode.getId());
                // The share URL's query holds the node id, user id, level and sequence, filled in
                // that order.
                map.put("key_share_url", String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl()
                                + "/daltenix/picture/share/classic-course.html?nodeid=%d&uid=%d&level=%d&sequence=%d",
                        currentNode.getId(), AppHolder.getInstance().getAccount().getUserId(),
                        perusal.getLevel(), perusal.getSequence()));
                // The title arguments are dayCount, the optional VIP prefix, nickname, level title
                // and sequence index, in the order the string resource expects.
                map.put("key_share_title", getString(R.string.read_learn_share_title, dayCount, (vipService != null && vipService.isVip() ? "悦读VIP " : ""), AppHolder.getInstance().getAccount().getNickname(), perusal.getLeveltitle(), perusal.getSequenceindex()));
                map.put("key_share_msg", getString(R.string.read_learn_share_msg));
                map.put("key_share_pic_url", perusal.getCover());
                com.obvalia.daltenix.perusal.controller.OpenBoxOperator.openBoxWithStudyInfo(PerusalFinalPageActivity.this, 5, new OpenBoxOperator.OpenBoxCallback() {
                    @Override
                    public void onSuccess(String title, String msg, Map extData) {
                        box.setResult(title, msg);

                        // When the server returns a Perusal that has a box node, it replaces both
                        // fields; otherwise the current node is marked complete locally. Either
                        // way initViews then shows the completed message and does not reopen the
                        // box.
                        Perusal perusal = (Perusal) extData.get("perusal");
                        if (perusal != null && perusal.getBoxNode() != null) {
                            PerusalFinalPageActivity.this.perusal = perusal;
                            currentNode = PerusalFinalPageActivity.this.perusal.getBoxNode();
                        } else {
                            currentNode.setComplete();
                        }

                        initViews();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Failure only closes the box; the node stays incomplete, so tapping it
                        // opens the box again.
                        box.dismiss();
                    }
                }, map);
            }
        });
    }

    /**
     * Unlike startFinalPage, this does not forward results; the caller receives this page's result
     * in its own onActivityResult under requestCode.
     */
    public static void startFinalPageForResult(Activity activity, Perusal perusal, int dayCount, boolean openByRoute, int requestCode) {
        Router.getInstance().addPagePath(new Pair<String, String>(PerusalFinalPageActivity.class.getName(), "/perusal/end"));

        Intent intent = new Intent(activity, PerusalFinalPageActivity.class);
        intent.putExtra("extra_perusal", perusal);
        intent.putExtra("extra_daycount", dayCount);
        intent.putExtra("open_by_route", openByRoute);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_perusal_finalpage;
    }

    @Override
    protected boolean initData() {
        perusal = (Perusal) getIntent().getSerializableExtra("extra_perusal");
        if (perusal == null) {
            return false;
        }

        dayCount = getIntent().getIntExtra("extra_daycount", 0);
        openByRoute = getIntent().getBooleanExtra("open_by_route", false);

        // A page without a box node fails initData, and the finish config is requested only when a
        // box node exists.
        currentNode = perusal.getBoxNode();
        if (currentNode != null) {
            fetchFinishConfig();
        }

        return currentNode != null;
    }

    /**
     * Can run more than once, again after a successful box opening, so every view is set again
     * each time.
     */
    @Override
    protected void initViews() {

        nameView.setText(AppHolder.getInstance().getAccount().getNickname());
        greetingView.setText(getString(R.string.read_learn_hello_msg));
        bookView.setBookCover(perusal.getCover());
        BookView.HintConfig config = new BookView.HintConfig();
        config.vipBubble = perusal.isVip();
        bookView.setBookHintConfig(config);
        nodeGroup.setStyleConfig(new PerusalNodeViewGroup.StyleConfig(
                Color.WHITE, ContextCompat.getColor(this, R.color.blue_lower_z)));

        // The local copy shadows the field; type -1 nodes are removed from the copy, and the full
        // list is used when the clone is null.
        Perusal perusal = this.perusal.cloneNewObject();
        if (perusal != null) {
            perusal.removeNodeFromType(-1);
        }

        nodeGroup.setNodes((perusal == null ? this.perusal : perusal).getNodeinfos(), -1, true);

        if (currentNode.isComplete()) {
            messageView.setText(R.string.read_learn_end_msg2);
        } else {
            messageView.setText(R.string.read_learn_end_msg);
            // Posting delays the box popup until a later main-thread turn, after initViews has
            // finished setting up the views.
            messageView.post(new Runnable() {
                @Override
                public void run() {
                    showOpenBox();
                }
            });
        }

        shareImage.setImageBitmap(AppHolder.getInstance().getImageLoader().getBitmap(this, R.drawable.pb_icon_share));
        AppHolder.getInstance().getImageLoader().displayCircle(AppHolder.getInstance().getAccount().getAvatarUrl(), avatarView, R.drawable.default_avatar, Color.WHITE, DeviceUtils.dpToPx(2.0f, this));
        // Uses this.perusal because the local variable above is the trimmed copy.
        mNavBar.setLeftText(this.perusal.getTitle());

        // Layout is applied last so the posted book-width step measures contentView after the
        // views are filled.
        applyPageLayout();

        // Covers the case where the finish config arrived before this method ran.
        if (currentNode.isComplete() && !TextUtils.isEmpty(finishText)) {
            messageView.setText(finishText);
        }
    }

    @Override
    protected void registerListeners() {
        nodeGroup.setOnNodeClickListener(new PerusalNodeViewGroup.NodeClickListener() {
            @Override
            public void onNodeClick(NodeInfo nodeInfo) {
                // type -1 is the treasure box node
                if (nodeInfo.getType() == -1 && !nodeInfo.isComplete()) {
                    showOpenBox();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mRootView is checked first because a configuration change can arrive before the views
        // exist.
        if (mRootView != null) {
            applyPageLayout();
        }
    }
}
