/*
 * Copies text to the system clipboard as a plain-text clip and then shows a success toast; a null
 * context makes the call return before either happens.
 */
package com.alvevel.business.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.obvalia.utils.toast.ToastUtil;

import res.R;

public abstract class ClipboardUtils {
    public static void copyToClipboard(Context context, CharSequence text) {
        if (context == null) {
            return;
        }

        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "sunmeadow" label is only the clip's description; the pasted content is the text
        // argument.
        ClipData cd = ClipData.newPlainText("sunmeadow", text);
        cm.setPrimaryClip(cd);

        ToastUtil.showRes(R.string.copy_success);
    }
}
