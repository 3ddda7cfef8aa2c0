/*
 * Shows up to four tappable header entries over a fixed background image. After inflation,
 * onFinishInflate collects the four entry containers and loads the background. HeadItemsListener,
 * in the same package, fills the shared items list through the static getItems accessor and then
 * calls refresh, which runs updateViews to bind each entry's icon, label and click handler. Clicks
 * report an analytics event and open the entry's route only while fromTab is true. Inflation must
 * finish before refresh runs, because updateViews reads the four containers by index.
 */
package com.alvevel.commodity.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.data.UMAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import res.Drawables;
import res.Ids;
import router.Router;

public class CommodityHeadView extends ConstraintLayout {
    private ImageView backgroundImage;
    /**
     * Filled and cleared in place by HeadItemsListener; entries beyond the fourth are never shown.
     */
    private List<CommodityHeadItem> items = new ArrayList<>();
    private List<ViewGroup> itemViews = new ArrayList<>();
    private boolean fromTab = true;

    public CommodityHeadView(Context context) {
        super(context);
    }

    public CommodityHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommodityHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Hands out the live list, not a copy, so callers change what the next refresh draws.
     */
    static List<CommodityHeadItem> getItems(CommodityHeadView view) {
        return view.items;
    }

    static void refresh(CommodityHeadView view) {
        view.updateViews();
    }

    private void updateViews() {
        if (getContext() != null) {
            // Activities that are destroyed, or that are not a BaseActivity at all, skip binding;
            // a non-Activity context goes straight to binding.
            if (getContext() instanceof Activity && isContextDestroyed()) {
                return;
            }
            // The fixed count of 4 matches the four containers gathered in onFinishInflate. For
            // example, three items show containers 0 to 2 and hide container 3.
            for (int i = 0; i < 4; i++) {
                ViewGroup view = itemViews.get(i);
                if (i < items.size()) {
                    view.setVisibility(VISIBLE);
                    // A final copy of the loop index, so each click listener reads its own entry.
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With fromTab false the listener is still installed, but a tap does
                            // nothing.
                            if (fromTab) {
                                UMAnalyticsHelper.reportEvent(getContext(), "My_Collection",
                                        items.get(index).desc);
                                if (CommodityHeadView.this.getContext() instanceof Activity) {
                                    Router.getInstance().open((Activity) getContext(), items.get(index).router);
                                }
                            }
                        }
                    });
                    // Each container must hold the icon ImageView as child 0 and the label
                    // TextView as child 1.
                    AppHolder.getInstance().getImageLoader().displayImage(items.get(i).url,
                            (ImageView) view.getChildAt(0));
                    ((TextView) view.getChildAt(1)).setText(items.get(i).text);
                } else {
                    view.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Returns true for any context that is not a BaseActivity. As a result, a plain Activity host
     * is treated as destroyed and never gets bound.
     */
    private boolean isContextDestroyed() {
        if (getContext() instanceof BaseActivity) {
            return BaseActivity.isDestroy((BaseActivity) getContext());
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Clearing first keeps the list at exactly four containers, even if inflation completes
        // again.
        itemViews.clear();
        itemViews.add((ViewGroup) findViewById(Ids.headItemFirst));
        itemViews.add((ViewGroup) findViewById(Ids.headItemSecond));
        itemViews.add((ViewGroup) findViewById(Ids.headItemThird));
        itemViews.add((ViewGroup) findViewById(Ids.headItemFourth));
        backgroundImage = findViewById(Ids.imgHeadBg);
        AppHolder.getInstance().getImageLoader()
                .displayResource(Drawables.commodityHeadBg, backgroundImage);
    }

    public void setFromTab(boolean fromTab) {
        this.fromTab = fromTab;
    }

    /**
     * One header entry. parse leaves every field untouched when given null; a missing key becomes
     * the empty string through optString.
     */
    static class CommodityHeadItem {
        public String url;
        public String router;
        public String text;
        public String desc;

        public void parse(JSONObject jsonItem) {
            if (jsonItem != null) {
                url = jsonItem.optString("url");
                router = jsonItem.optString("router");
                text = jsonItem.optString("text");
                desc = jsonItem.optString("desc");
            }
        }
    }
}
