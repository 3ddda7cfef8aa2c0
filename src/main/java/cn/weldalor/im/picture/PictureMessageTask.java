/*
 * Uploads a picture described by a PictureContent JSON string, and scales local images into
 * thumbnail files. uploadImage sends the original file through the shared network sender and
 * reports the server data or the error to a listener. saveThumbnail decodes a file, caps its
 * aspect ratio and writes a JPEG sized to fit a square box.
 */
package cn.weldalor.im.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import app.notify.NetworkTaskSender;
import app.util.DeviceUtils;

import com.obvalia.image.BitmapUtils;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PictureMessageTask {

    public interface UploadListener {
        void onUploadSuccess(String string);

        void onUploadFailed(String reason);
    }

    /**
     * 上传图片
     */
    public static HttpTask uploadImage(final String encodeContent, final UploadListener onUploadListener) {
        ArrayList<HttpEngine.UploadFile> arrayList = new ArrayList<>();
        // Only the original file is sent, as multipart field "data" with type image/jpeg.
        final PictureContent content = new PictureContent().fromJson(encodeContent);
        HttpEngine.UploadFile uploadTaskData = new HttpEngine.UploadFile(new File(content.getOriginPath()),
                "data", "image/jpeg");

        arrayList.add(uploadTaskData);
        JSONObject extra = new JSONObject();
        try {
            extra.put("busstype", "palfish_im_img");
        } catch (JSONException e) {
            ToastUtil.show("");
        }
        return NetworkTaskSender.instance().uploadTask("/upload/oncepic", arrayList, extra, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                HttpEngine.Result result = task.m_result;
                if (result._succ) {
                    // After a successful upload the local original is deleted, so the path inside
                    // encodeContent no longer points to a file.
                    new File(content.getOriginPath()).delete();

                    // The listener is optional; with null, the result is dropped.
                    if (onUploadListener != null) {
                        onUploadListener.onUploadSuccess(task.m_result._data.toString());
                    }

                } else {
                    if (onUploadListener != null) {
                        onUploadListener.onUploadFailed(result.errMsg());
                    }
                }

            }
        });

    }

    /**
     * 保存缩略图
     */
    public static boolean saveThumbnail(Context context, File src, File output) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(src.getAbsolutePath(), opts);
        int thumbImageWidth = opts.outWidth;
        int thumbImageHeight = opts.outHeight;

        opts.inJustDecodeBounds = false;
        // Decodes the full image at its native size; the bounds pass above only supplied the
        // dimensions.
        Bitmap original = BitmapFactory.decodeFile(src.getAbsolutePath(), opts);

        // limit the aspect ratio to at most 2:1
        if (thumbImageHeight > thumbImageWidth * 2) {
            thumbImageHeight = thumbImageWidth * 2;
        } else if (thumbImageWidth > thumbImageHeight * 2) {
            thumbImageWidth = thumbImageHeight * 2;
        }

        int boxWidth = DeviceUtils.dpToPx(133.0F, context);
        int boxHeight = DeviceUtils.dpToPx(133.0F, context);

        // Scales by the smaller ratio so the result fits the box. With a 399 px box, 1000x2000
        // gives ratios 0.399 and 0.1995, hence 199x399.
        float widthRatio = (float) boxWidth / (float) thumbImageWidth;
        float heightRatio = (float) boxHeight / (float) thumbImageHeight;
        float minRatio = widthRatio < heightRatio ? widthRatio : heightRatio;

        // extractThumbnail center-crops and scales the decoded bitmap to the computed size.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(original, (int) ((float) thumbImageWidth * minRatio),
                (int) ((float) thumbImageHeight * minRatio));

        return BitmapUtils.saveBitmap(bitmap, output, Bitmap.CompressFormat.JPEG, 100);
    }

}
