/*
 * Describes an uploaded picture as an original and a thumbnail, each with a URI and md5, the
 * thumbnail also with width and height, plus local file paths for both. An instance is built
 * either from local files, reading the thumbnail's pixel size from its header, or from a JSON
 * string with "origin" and "tiny" objects. toJson writes that same shape, so fromJson can read its
 * output back. The two nested info classes are plain holders set through static setters.
 */
package cn.weldalor.im.picture;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureContent implements Serializable {

    private OriginInfo origin;
    private ImageInfo tiny;
    private String originPath;
    private String tinyPath;

    /**
     * Starts with empty info objects so toJson has non-null parts before any parsing.
     */
    public PictureContent() {
        tiny = new ImageInfo();
        origin = new OriginInfo();
    }

    /**
     * 从json字符串解析
     */
    public PictureContent fromJson(String uploadJsonString) {

        try {
            try {
                JSONObject contentJson = new JSONObject(uploadJsonString);
                if (uploadJsonString != null) {
                    // getJSONObject throws when "origin" or "tiny" is absent. The JSONException
                    // then only shows an error toast, and any other Throwable is discarded, so the
                    // instance is returned holding whatever was set before the failure.
                    origin = OriginInfo.fromJson(contentJson.getJSONObject("origin"));
                    tiny = ImageInfo.fromJson(contentJson.getJSONObject("tiny"));

                    tinyPath = Uri.parse(tiny.getUri()).getPath();
                    originPath = Uri.parse(origin.getUri()).getPath();
                } else {
                    origin = new OriginInfo();
                    tiny = new ImageInfo();
                }
            } catch (final JSONException e) {
                ToastUtil.showError(e.getMessage());
            }
        } catch (Throwable e) {
        }
        return this;
    }

    public String getOriginPath() {
        return originPath;
    }

    /**
     * 转换为json格式
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {

            JSONObject originJson = new JSONObject();
            JSONObject tinyJson = new JSONObject();

            // origin
            originJson.put("url", origin.getUri());
            originJson.put("md5", origin.getMd5());
            jsonObject.put("origin", originJson);

            // tiny
            tinyJson.put("md5", tiny.getMd5());
            tinyJson.put("url", tiny.getUri());
            tinyJson.put("h", tiny.getH());
            tinyJson.put("w", tiny.getW());
            jsonObject.put("tiny", tinyJson);

            return jsonObject;
        } catch (JSONException e) {
            return null;
            // never go here
        }

    }

    public PictureContent(String originPath, String tinyPath) {
        // A null or empty thumbnail path falls back to the original file, so both entries then
        // point at the same image.
        if (tinyPath == null || tinyPath.isEmpty()) {
            this.tinyPath = originPath;
        } else {
            this.tinyPath = tinyPath;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the image header into outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(this.tinyPath, options);

        this.originPath = originPath;
        tiny = new ImageInfo();
        ImageInfo.setUri(tiny, Uri.fromFile(new File(this.tinyPath)).toString());
        // md5 values start empty for local files.
        ImageInfo.setMd5(tiny, "");
        ImageInfo.setWidth(tiny, options.outWidth);
        ImageInfo.setHeight(tiny, options.outHeight);

        origin = new OriginInfo();
        OriginInfo.setUri(origin, Uri.fromFile(new File(this.originPath)).toString());
        OriginInfo.setMd5(origin, "");

    }

    /**
     * Metadata of the full-size image; it keeps no dimensions.
     */
    private static class OriginInfo implements Serializable {
        private String md5;
        private String uri;

        public static OriginInfo fromJson(JSONObject jsonObject) {
            OriginInfo originInfo = new OriginInfo();
            originInfo.md5 = jsonObject.optString("md5");
            originInfo.uri = jsonObject.optString("url");
            return originInfo;
        }

        public String getMd5() {
            return md5;
        }

        public String getUri() {
            return uri;
        }

        static void setMd5(OriginInfo originInfo, String md5) {
            originInfo.md5 = md5;
        }

        static void setUri(OriginInfo originInfo, String uri) {
            originInfo.uri = uri;
        }

    }

    private static class ImageInfo implements Serializable {

        private int width;
        private int height;
        private String md5;
        private String uri;

        public int getH() {
            return height;
        }

        public String getMd5() {
            return md5;
        }

        public String getUri() {
            return uri;
        }

        public int getW() {
            return width;
        }

        static void setHeight(ImageInfo imageInfo, int height) {
            imageInfo.height = height;
        }

        static void setMd5(ImageInfo imageInfo, String md5) {
            imageInfo.md5 = md5;
        }

        static void setUri(ImageInfo imageInfo, String uri) {
            imageInfo.uri = uri;
        }

        static void setWidth(ImageInfo imageInfo, int width) {
            imageInfo.width = width;
        }


        public static ImageInfo fromJson(JSONObject jsonObject) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.height = jsonObject.optInt("h");
            imageInfo.width = jsonObject.optInt("w");
            imageInfo.md5 = jsonObject.optString("md5");
            imageInfo.uri = jsonObject.optString("url");
            return imageInfo;
        }
    }

}
