package com.alvevel.dailystudy.picbook.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ids.ViewIds;
import cn.cydevex.web.WebBridge;
import cn.cydevex.webview.BaseWebView;
import cn.cydevex.webview.WebViewManager;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView;
import com.alvevel.dailystudy.R;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServerAddressPlugin;
import stubserver.StubServer;

/**
 * "My works" of a guest who has recorded nothing (route /user/products): the empty page offers
 * the way to the picture-book library.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorksBookActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    @Test
    public void noWorksYetShowsTheWayToTheLibrary() throws Exception {
        MyWorksBookActivity page = TestAppHolder.openRoute("/user/products", MyWorksBookActivity.class);
        PageOffsetRefreshRecyclerView list = page.findViewById(R.id.recView);
        ViewGroup empty = list.getEmptyGroup();
        TestAppHolder.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(ViewIds.hintButton).getVisibility());
    }

    /** The user's recording is listed, with its book; its share button shares its link; a long press and the confirmed delete remove it on the server and the page. */
    @Test
    public void usersRecordingIsListedSharedAndDeleted() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        long recording = server.store().draftOf(com.alvevel.business.app.AppHolder.getInstance().getAccount().getUserId(), 1001L).productId;
        MyWorksBookActivity page = TestAppHolder.openRoute("/user/products", MyWorksBookActivity.class);
        PageOffsetRefreshRecyclerView works = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> works.getAdapter().getDatas().stream().anyMatch(item -> item instanceof MyWorkBookItemAdapter
                && ((MyWorkBookItemAdapter) item).getData().book.bookId == 1001L));
        RecyclerView list = works.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        // Its share button hands the server's link to the share sheet.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShare).performClick();
        TestAppHolder.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("productid=" + recording));

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The message names deleting too: the button is the last view with the word.
        ArrayList<View> delete = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(delete, page.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        delete.get(delete.size() - 1).performClick();

        TestAppHolder.waitFor(() -> server.store().products.isEmpty() && works.getEmptyGroup().getVisibility() == View.VISIBLE);
    }

    /** A recording that its page publishes (the bridge's http.post) is listed with the day it was published. */
    @Test
    public void aPublishedRecordingShowsTheDayItWasPublished() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        stubserver.Store.Product recording = server.store().draftOf(com.alvevel.business.app.AppHolder.getInstance().getAccount().getUserId(), 1002L);
        for (int i = 0; i < server.store().pages(1002L).size(); i++) {
            JsonObject record = new JsonObject();
            record.addProperty("score", 80);
            record.addProperty("duration", 1000);
            recording.records.put(server.store().pageId(1002L, i), record);
        }
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseWebView webView = new BaseWebView(activity);
        webView.setWebViewHelper(WebViewManager.getInstance().createExtension(activity, webView));
        webView.loadUrl("file:///android_asset/page/index.html");
        JSONObject publish = new JSONObject().put("url", "/ugc/daltenix/product/publish")
                .put("param", new JSONObject().put("productid", recording.productId));
        ((WebBridge.JavascriptBridge) shadowOf(webView).getJavascriptInterface("PalfishBridgeAndroid")).call(new JSONObject()
                .put("callId", "1").put("module", "http").put("method", "post").put("param", publish).toString());
        TestAppHolder.waitFor(() -> recording.publishTime != 0);

        MyWorksBookActivity page = TestAppHolder.openRoute("/user/products", MyWorksBookActivity.class);
        PageOffsetRefreshRecyclerView works = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> works.getAdapter().getDatas().stream().anyMatch(item -> item instanceof MyWorkBookItemAdapter));
        RecyclerView list = works.getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        TextView date = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDate);
        assertTrue(date.getText().toString(), date.getText().toString().endsWith("Today"));
    }

    /** When the next page of works fails, the list's footer tells so and offers to try again. */
    @Test
    public void failedNextPageShowsTheRetryFooter() throws Exception {
        StubServer server = LocalServerAddressPlugin.server();
        long uid = com.alvevel.business.app.AppHolder.getInstance().getAccount().getUserId();
        for (int i = 0; i < 11; i++) {
            stubserver.Store.Product product = new stubserver.Store.Product();
            product.productId = server.store().nextId();
            product.bookId = 1001L;
            product.uid = uid;
            server.store().products.put(product.productId, product);
        }
        MyWorksBookActivity page = TestAppHolder.openRoute("/user/products", MyWorksBookActivity.class);
        PageOffsetRefreshRecyclerView works = page.findViewById(R.id.recView);
        TestAppHolder.waitFor(() -> works.getAdapter().getDatas().stream().filter(item -> item instanceof MyWorkBookItemAdapter).count() == 10);
        server.stop();
        RecyclerView list = works.getRecyclerView();
        int footer = works.getAdapter().getItemCount() - 1;
        list.scrollToPosition(footer);
        ArrayList<View> retry = new ArrayList<>();
        TestAppHolder.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(footer);
            retry.clear();
            if (holder != null) {
                holder.itemView.findViewsWithText(retry, page.getString(R.string.picbase_server_error_click_retry), View.FIND_VIEWS_WITH_TEXT);
            }
            return !retry.isEmpty() && retry.get(0).isShown() && retry.get(0).getHeight() > 0;
        });
    }
}
