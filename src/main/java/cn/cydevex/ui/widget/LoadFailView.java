/*
 * Inflates a failure layout into this RelativeLayout and keeps its message text view. A click on
 * the wireless-setting child passes the context to Util.openWirelessSetting.
 */
package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalia.network.Util;

import res.LayoutResources;
import res.ResourceIds;

public class LoadFailView extends RelativeLayout {

    Context context;
    TextView messageView;

    public LoadFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root attaches the layout's views as children, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(LayoutResources.loadFailView, this);
        this.context = context;
        messageView = findViewById(ResourceIds.loadFailMessage);
        View openWirelessView = findViewById(ResourceIds.openWirelessSetting);
        openWirelessView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openWirelessSetting(context);
            }
        });
    }

}
