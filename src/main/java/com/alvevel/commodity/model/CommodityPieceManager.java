/*
 * Builds a cached puzzle image per commodity on a dedicated background thread. For each corner
 * piece the user owns, the "on" image shows through over the "off" image. Piece records from the
 * server are ORed into a four-bit mask per commodity id. makePieceBitmap copies that mask into the
 * commodity and queues it on the worker, which composites, caches and then posts an EventBus
 * event. Clearing and quitting are requested by flags that the worker acts on only when it handles
 * its next message.
 */
package com.alvevel.commodity.model;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alvevel.business.app.AppHolder;

import de.greenrobot.event.EventBus;

import app.util.AppContextHolder;
import app.util.Logger2;
import app.util.TypedValue2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class CommodityPieceManager {

    private static final int MESSAGE_CREAT = 1;

    /**
     * One bit per corner so a mask can hold any mix of the four pieces, for example 1 | 4 = 5 for
     * both left pieces.
     */
    private static final int PIECE_LEFT_TOP = 1;
    private static final int PIECE_RIGHT_TOP = 1 << 1;
    private static final int PIECE_LEFT_BOTTOM = 1 << 2;
    private static final int PIECE_RIGHT_BOTTOM = 1 << 3;
    /**
     * Synchronized because the worker thread writes it while callers read it through hasCached and
     * getPiecesBitmap.
     */
    private final Map<Long, Bitmap> mPiecesBitmap = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
    /**
     * Plain HashMap filled by parseNumber and read by makePieceBitmap and getPieceCount on the
     * calling side; the worker never touches it.
     */
    private final Map<Long, Integer> mPieceNumber = new HashMap<Long, Integer>();
    private final HandlerThread mThread;
    private PieceBitmapHandler mHandler;
    private Bitmap mMaskBitmap;
    /**
     * Volatile so flags set on the calling thread are seen by the worker in handleMessage.
     */
    private volatile boolean mNeedClear;
    private volatile boolean mNeedQuit;

    /**
     * Starts the worker thread at once; its looper is ready when getLooper returns, so the handler
     * can be built right away.
     */
    public CommodityPieceManager() {
        mThread = new HandlerThread("bitmapthread");
        mThread.start();
        mHandler = new PieceBitmapHandler(mThread.getLooper());
    }

    /**
     * ORs the bit for piece index 0 to 3 into the previous mask, treating null as 0. Example:
     * previous 1 with index 2 gives 1 | 4 = 5. Any other index returns 0 and drops the previous
     * bits.
     */
    private static Integer generateNumbers(int number, Integer lastInteger) {
        if (null == lastInteger) {
            lastInteger = 0;
        }
        switch (number) {
            case 0:
                return lastInteger | PIECE_LEFT_TOP;
            case 1:
                return lastInteger | PIECE_RIGHT_TOP;
            case 2:
                return lastInteger | PIECE_LEFT_BOTTOM;
            case 3:
                return lastInteger | PIECE_RIGHT_BOTTOM;

            default:
                return 0;
        }
    }

    /**
     * Runs on the worker from handleMessage. Nulling the handler makes later makePieceBitmap calls
     * drop their messages.
     */
    private void quit() {
        mPiecesBitmap.clear();
        if (null != mHandler) {
            mHandler.removeMessages(MESSAGE_CREAT);
            mHandler = null;
        }

        mThread.quit();
    }

    /**
     * Counts the set corner bits; for a mask of 5 the count is 2. An id with no record gives 0.
     */
    public int getPieceCount(long commodity) {
        Integer flag = mPieceNumber.get(commodity);
        if(flag == null){
            return 0;
        }
        int needs = flag;
        int count = 0;
        count = (needs & PIECE_LEFT_TOP) != 0 ? 1 : 0;
        count += (needs & PIECE_RIGHT_TOP) != 0 ? 1 : 0;
        count += (needs & PIECE_LEFT_BOTTOM) != 0 ? 1 : 0;
        count += (needs & PIECE_RIGHT_BOTTOM) != 0 ? 1 : 0;
        return count;
    }

    public Bitmap getPiecesBitmap(long commodity) {

        if (hasCached(commodity)) {
            return mPiecesBitmap.get(commodity);
        } else {
            return null;
        }
    }

    public boolean hasCached(long commodity) {
        return mPiecesBitmap.containsKey(commodity);
    }

    /**
     * The mask is copied into the commodity before queuing, because the worker reads it from the
     * commodity and not from mPieceNumber.
     */
    public void makePieceBitmap(Commodity commodity) {
        Message msg = Message.obtain();
        msg.obj = commodity;
        commodity.setPieceNumber(mPieceNumber.get(commodity.getId()));
        msg.what = MESSAGE_CREAT;
        if (null != mHandler) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Each record adds one piece to the commodity's mask, and a repeated piece leaves the mask
     * unchanged.
     */
    public void parseNumber(JSONObject number) {
        long id = number.optLong("commodityid");
        Integer codeBefore = mPieceNumber.get(id);
        Integer sum = generateNumbers(number.optInt("number"), codeBefore);
        mPieceNumber.put(id, sum);
    }

    /**
     * Takes effect only when the worker handles its next message, just before that message's
     * bitmap is built.
     */
    public void setClear() {
        mNeedClear = true;
    }

    /**
     * The thread stops only when the worker handles its next message; that message is then dropped
     * without building or posting.
     */
    public void setQuit() {
        mNeedQuit = true;
    }

    public enum EventType {
        kPieceBitmapCreated,
    }

    private class PieceBitmapHandler extends Handler {
        final Paint paint;

        public PieceBitmapHandler(Looper looper) {
            super(looper);
            paint = new Paint();
        }

        /**
         * Reuses the previous mask bitmap as decode target and scales to target density 480. When
         * decoding throws or yields null, it falls back to the image loader without reuse. The
         * result becomes the reuse target for the next decode, so each mask must be drawn before
         * the next one is decoded.
         */
        private Bitmap decodeMask(int id, BitmapFactory.Options options) {
            Bitmap result = null;
            options.inTargetDensity = 480;
            options.inMutable = true;
            options.inBitmap = mMaskBitmap;
            options.inScaled = true;
            try {
                result = BitmapFactory.decodeResource(AppContextHolder.getAppContext().getResources(), id, options);
            } catch (Throwable e) {
                //解码失败时下面改用图片加载器
            }

            if (null == result) {
                options.inBitmap = null;
                result = AppHolder.getInstance().getImageLoader().getBitmap(AppContextHolder.getAppContext(), id);
            }

            mMaskBitmap = result;
            return result;
        }

        /**
         * Each corner whose bit is clear in leak gets its mask drawn with DST_OUT, erasing that
         * region of the bitmap in place. Example: leak 5 punches out the right-top and
         * right-bottom corners and keeps both left ones.
         */
        private void makeMaskSrc(Bitmap bitmap, int leak) {
            Canvas canvas = new Canvas(bitmap);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Bitmap mask;
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The mask is drawn right after decoding because the next decode may reuse the same
            // bitmap.
            if ((leak & PIECE_LEFT_TOP) == 0) {
                mask = decodeMask(resource.PieceMaskDrawable.leftTop, options);

                if (null != mask) {
                    canvas.drawBitmap(mask, null, rect, paint);
                }
            }

            if ((leak & PIECE_RIGHT_TOP) == 0) {

                mask = decodeMask(resource.PieceMaskDrawable.rightTop, options);
                if (null != mask) {
                    canvas.drawBitmap(mask, null, rect, paint);
                }
            }

            if ((leak & PIECE_LEFT_BOTTOM) == 0) {

                mask = decodeMask(resource.PieceMaskDrawable.leftBottom, options);
                if (null != mask) {
                    canvas.drawBitmap(mask, null, rect, paint);
                }
            }

            if ((leak & PIECE_RIGHT_BOTTOM) == 0) {
                mask = decodeMask(resource.PieceMaskDrawable.rightBottom, options);
                if (null != mask) {
                    canvas.drawBitmap(mask, null, rect, paint);
                }
            }
        }

        /**
         * Both images must load. Their mutable ARGB_8888 copies are needed because Canvas drawing
         * modifies the bitmap. Unowned corners are erased from the "on" copy, which is then drawn
         * over the "off" copy, so owned corners show the "on" image and the rest show "off". Only
         * the off copy is cached. The loaded originals are recycled whether or not compositing
         * succeeded.
         */
        private void makePieceBitmap(Commodity commodity) {
            Bitmap offBitmap = AppHolder.getInstance().getImageLoader().loadBitmap(commodity.getOffImageUrl());
            Bitmap onBitmap = AppHolder.getInstance().getImageLoader().loadBitmap(commodity.getOnImageUrl());
            Bitmap offBitmapCopy = null, onBitmapCopy = null;
            if (null != offBitmap && null != onBitmap) {
                offBitmapCopy = offBitmap.copy(Bitmap.Config.ARGB_8888, true);
                onBitmapCopy = onBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            if (null != offBitmapCopy && null != onBitmapCopy) {
                makeMaskSrc(onBitmapCopy, commodity.getPieceNumber());
                Canvas canvas = new Canvas(offBitmapCopy);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                canvas.drawBitmap(onBitmapCopy, 0, 0, paint);
                mPiecesBitmap.put(commodity.getId(), offBitmapCopy);
            } else {
                Logger2.debug("load failed");
            }

            if (null != offBitmap && !offBitmap.isRecycled()) {
                offBitmap.recycle();
            }

            if (null != onBitmap && !onBitmap.isRecycled()) {
                onBitmap.recycle();
            }
        }

        /**
         * Order matters: quit wins over everything, a pending clear runs before the cache check,
         * and already cached ids skip rebuilding.
         */
        @Override
        public void handleMessage(Message msg) {
            if (mNeedQuit) {
                quit();
                return;
            }

            if (mNeedClear) {
                clearCache();
            }

            Commodity commodity = (Commodity) msg.obj;
            if (!hasCached(commodity.getId())) {
                makePieceBitmap(commodity);
            }

            // Posted even when loading failed and nothing was cached, so receivers should expect
            // getPiecesBitmap to return null for that id.
            TypedValue2 event = new TypedValue2(EventType.kPieceBitmapCreated);
            event.setValue(commodity.getId());
            EventBus.getDefault().post(event);
        }
    }

    private void clearCache() {
        mPiecesBitmap.clear();
        mNeedClear = false;
    }
}
