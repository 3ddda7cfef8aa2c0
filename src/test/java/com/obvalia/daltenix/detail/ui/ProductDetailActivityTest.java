package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import res.R;
import stubserver.Store;
import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * A recording's page: its header shows the recorded book from the server, its list the text and
 * voice comments on it, and a tap on the like count likes it on the server.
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
