package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.share.PalFishShareActivity;
import com.alvevel.business.share.ShareTarget;
import com.obvalia.account.AccountManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import res.R;
import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A recording's page: its header shows the recorded book from the server, its list the text and
 * voice comments on it, a tap on the like count likes it on the server, and its share button
 * offers the share sheet, whose "Friends" sends the recording's link to the chat friend picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {
    private StubServer server;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        server = LocalServerAddressPlugin.server();
        account = TestAppHolder.installWithGuest();
    }

    @Test
    public void recordingPageShowsTheRecordedBook() throws Exception {
        Store.Product product = server.store().draftOf(account.getUserId(), 1001L);
        product.publishTime = product.ct / 1000;

        ActivityController<ProductDetailActivity> page = open(product);
        TextView title = page.get().findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> title.getText().length() > 0);

        assertEquals("The Little Red Hen", title.getText().toString());
        page.pause().stop().destroy();
    }

    @Test
    public void commentsShowAndALikeReachesTheServer() throws Exception {
        Store.User reader = server.store().newUser(false);
        Store.Product product = server.store().draftOf(reader.mid, 1001L);
        product.publishTime = product.ct / 1000;
        Store.Comment comment = new Store.Comment();
        comment.cid = server.store().nextId();
        comment.uid = reader.mid;
        comment.bussId = product.productId;
        comment.commentType = 1;
        comment.text = "Lovely reading";
        comment.audio = "";
        comment.ct = System.currentTimeMillis();
        server.store().comments.add(comment);
        Store.Comment voice = new Store.Comment();
        voice.cid = server.store().nextId();
        voice.uid = reader.mid;
        voice.bussId = product.productId;
        voice.commentType = 1;
        voice.audio = server.store().url("/audio/comment/" + voice.cid + ".mp3");
        voice.audioLen = 7;
        voice.ct = System.currentTimeMillis();
        server.store().comments.add(voice);

        ActivityController<ProductDetailActivity> page = open(product);
        ProductDetailActivity activity = page.get();
        View root = activity.getWindow().getDecorView();
        TextView title = activity.findViewById(R.id.tvTitle);
        // the comments and the recording (which the header's like needs) are two requests
        TestAppHolder.waitFor(() -> hasText(root, "Lovely reading") && title.getText().length() > 0);
        // a voice comment shows its length instead of a text
        assertTrue(hasText(root, "7\""));
        assertEquals("Replies (2)", ((TextView) activity.findViewById(R.id.tvTitleReply)).getText().toString());

        TextView likes = activity.findViewById(R.id.tvLiked);
        likes.performClick();
        TestAppHolder.waitFor(() -> product.likes.contains(account.getUserId()));
        assertTrue(product.likes.contains(account.getUserId()));
        page.pause().stop().destroy();
    }

    @Test
    public void theShareButtonSendsTheRecordingsLinkToFriends() throws Exception {
        Store.Product product = server.store().draftOf(account.getUserId(), 1001L);
        product.publishTime = product.ct / 1000;
        ActivityController<ProductDetailActivity> page = open(product);
        ProductDetailActivity activity = page.get();
        TextView title = activity.findViewById(R.id.tvTitle);
        ImageView cover = activity.findViewById(R.id.coverImage);
        // the page's own load of the cover (its blurred background) ends first: when a second load
        // of the same picture asks while the first is on its way, and its thread starts only after
        // the first one has answered, the image loader drops it without an answer
        TestAppHolder.waitFor(() -> title.getText().length() > 0 && cover.getDrawable() != null);

        // the share icon clicks on a touch's release, once its bounce has played
        View share = activity.findViewById(R.id.imvShare);
        TestAppHolder.tap(share);
        // the sheet opens once the book's cover has loaded
        TestAppHolder.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag") != null);
        RecyclerView options = activity.getSupportFragmentManager().findFragmentByTag("BYdialogTag")
                .getView().findViewById(R.id.rv_share_options);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            labels.add(((TextView) options.getChildAt(i).findViewById(R.id.tv_share_option)).getText().toString());
        }
        assertEquals("[Moments, WeChat, Weibo, Friends]", labels.toString());

        options.getChildAt(3).findViewById(R.id.tv_share_option).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PalFishShareActivity.class.getName(), picker.getComponent().getClassName());
        // the chat card carries the route that opens this recording's page
        String card = ((ShareTarget) picker.getSerializableExtra("object")).getName();
        assertEquals("/daltenix/product/" + product.productId + "?screen=1&view=detail", new JSONObject(card).getString("route"));
        // the picker, opened and closed, lets go of the page's share callback
        Robolectric.buildActivity(PalFishShareActivity.class, picker).setup().pause().stop().destroy();
        page.pause().stop().destroy();
    }

    /** Opens the page; a test closes it, so loads that end after the test lay out no page in the next test's start. */
    private static ActivityController<ProductDetailActivity> open(Store.Product product) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("product_id", product.productId);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
