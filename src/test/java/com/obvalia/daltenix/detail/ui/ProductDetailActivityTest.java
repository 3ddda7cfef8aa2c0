package com.obvalia.daltenix.detail.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** A recording's page: its header shows the recorded book from the server. */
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

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
        intent.putExtra("product_id", product.productId);
        ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
        TextView title = page.get().findViewById(R.id.tvTitle);
        TestAppHolder.waitFor(() -> title.getText().length() > 0);

        assertEquals("The Little Red Hen", title.getText().toString());
        // its window goes, so loads that end after the test lay out no page in the next test's start
        page.pause().stop().destroy();
    }
}
