package com.obvalia.utils.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.AppContextHolder;

/**
 * Short toasts on the application context. Callable from any thread: off the main thread the
 * toast is posted to the main looper. Empty texts and a missing context show nothing.
 */
public abstract class ToastUtil {
    private static Handler mainHandler;

    public static void show(final CharSequence text) {
        final Context context = AppContextHolder.getAppContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(int resId) {
        Context context = AppContextHolder.getAppContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showText(CharSequence text) {
        show(text);
    }

    public static void showText(int resId) {
        show(resId);
    }

    public static void showTextRes(int resId) {
        show(resId);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showResText(int resId) {
        show(resId);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showMessage(int resId) {
        show(resId);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastRes(int resId) {
        show(resId);
    }

    public static void showError(CharSequence text) {
        show(text);
    }

    public static void showError(int resId) {
        show(resId);
    }

    public static void showErrorToast(CharSequence text) {
        show(text);
    }

    public static void showErrorToast(int resId) {
        show(resId);
    }

    public static void showSuccess(CharSequence text) {
        show(text);
    }

    public static void showSuccess(int resId) {
        show(resId);
    }

    public static void showInfo(int resId) {
        show(resId);
    }

    public static void showTip(int resId) {
        show(resId);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }
}
