/*
 * A static holder for the app Context, its Resources, a Handler and the name of the thread that
 * called init. Every other member reads that state, so init must run once before use. The only
 * exception is dpToPx, which falls back to a fixed factor. Assets are opened through the held
 * Resources, and text assets are cached by name in a map.
 */
package com.alvevel.reading.glengine.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResUtil {
    private static Context mContext;
    private static Resources mResources;
    private static String mMainThreadName;
    private static Handler mUIHandler;
    private static HashMap<String, String> mStrMap;

    /**
     * Truncates toward zero; for example, 10 dp at density 2.75 gives 27.
     */
    public static int dpToPx(float dp) {
        if (mContext == null)
            return (int) (dp * 3);// 未初始化时按 3 倍密度估算
        return (int) (dp * mResources.getDisplayMetrics().density);
    }

    public static Context getContext() {
        return mContext;
    }

    public static Resources getResources() {
        return mResources;
    }

    public static int getColor(int ResId) {
        return mResources.getColor(ResId);
    }

    public static String getString(int ResId) {
        return mResources.getString(ResId);
    }

    public static Drawable getDrawable(int ResId) {
        return mResources.getDrawable(ResId);
    }
    
    /**
     * Looks the name up among the app's drawables; getIdentifier returns 0 when no drawable has
     * that name.
     */
    public static int getDrawableId(String name) {
    	return mResources.getIdentifier(name, "drawable", mContext.getPackageName());
    }

    public static int getDimension(int dimenId) {
        return (int) mResources.getDimension(dimenId);
    }

    public static float getDimensionF(int dimenId) {
        return mResources.getDimension(dimenId);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so init must be called from a thread
     * that has one. That thread's name is what postUI compares against.
     */
    public static void init(Context context) {
        mContext = context;
        mResources = mContext.getResources();
        mUIHandler = new Handler();
        mMainThreadName = Thread.currentThread().getName();
        mStrMap = new HashMap<String, String>();
    }

    public static void postDelayed(Runnable r, long duration) {
        mUIHandler.postDelayed(r, duration);
    }

    /**
     * Runs r inline when called on the init thread, matched by thread name. Otherwise it queues r
     * on that thread's Handler.
     */
    public static void postUI(Runnable r) {
        if(Thread.currentThread().getName().equals(mMainThreadName)) {
            r.run();
        } else {
            mUIHandler.post(r);
        }
    }

    public static int getScreenWidth() {
        return mResources.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return mResources.getDisplayMetrics().heightPixels;
    }
    
    public static AssetFileDescriptor getAssetsFd(String name) throws IOException {
    	return mResources.getAssets().openFd(name);
    }
    
    /**
     * Returns null, after printing the stack trace, if the asset cannot be opened.
     */
    public static InputStream getAssetInput(String name) {
    	try {
			return mResources.getAssets().open(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }

    public static String[] getAssetFiles(String path) {
        try {
            return mResources.getAssets().list(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A cached entry is returned only if it is non-empty, so an empty file is read again on each
     * call. CRLF line endings are turned into LF before the text is cached. A read failure returns
     * null and caches nothing.
     */
    public static String loadFromAssetsFile(String fname) {
        String result = mStrMap.get(fname);
        if(!TextUtils.isEmpty(result))
            return result;

        try {
            InputStream is = mResources.getAssets().open(fname);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int ch;
            while((ch = is.read()) != -1){
                baos.write(ch);
            }
            byte[] buffer = baos.toByteArray();
            baos.close();
            is.close();
            result = new String(buffer, "UTF-8");
            result = result.replaceAll("\\r\\n", "\n");
            mStrMap.put(fname, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
