package cn.cydevex.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * A list of choices shown over the page. The listener hears the chosen item's action, or 0 when
 * the sheet is closed without a choice.
 */
public class SelectSheet {

    public static class SelectItem {
        public final int action;
        public final String text;

        public SelectItem(int action, String text) {
            this.action = action;
            this.text = text;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int action);
    }

    public static AlertDialog show(Activity activity, String title, final ArrayList<SelectItem> items,
                                   final ItemClickListener listener) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            texts[i] = items.get(i).text;
        }
        final boolean[] chosen = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen[0] = true;
                        listener.onItemClick(items.get(which).action);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!chosen[0]) {
                            listener.onItemClick(0);
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.show();
    }
}
