/*
 * Builds share content for songs, books and book products, then opens or triggers sharing on a
 * ViewModuleShare. Each method first loads a cover image through the app's image loader and does
 * all share setup inside the load callback. Nothing appears until that load finishes. Share links
 * append a path and query to the host from HardcodeBaseUrlHelper and carry the signed-in user's id
 * as uid.
 */
package app.core;


import app.ids.StringIds;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.cydevex.web.WebBridge;
import cn.weldalor.im.chat.ChatMessageType;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.server.HardcodeBaseUrlHelper;
import com.alvevel.business.share.ShareTarget;
import com.alvevel.business.share.ViewModuleShare;
import com.alvevel.business.share.model.PalFishLink;
import com.obvalia.data.SocialConfig;
import com.obvalia.daltenix.base.model.DalteNix;
import com.obvalia.daltenix.base.model.DalteNixProduct;
import com.obvalia.daltenix.playlist.model.PlayableItem;

import app.image.ImageLoader2;
import app.util.AppContextHolder;

/**
 * The class is declared abstract and has only static methods, so it cannot be instantiated
 * directly.
 */
public abstract class ShareHelper {
    public static void shareSong(final Context context, final ViewModuleShare viewModule, final PlayableItem item, final WebBridge.ShareListener callback) {
        // 1. 分享歌曲
        final String shareText = String.format("我在彩虹童书听「%s」,你也一起来吧!", item.getTitle());
        // 2. 分享地址
        final String shareUrl = String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl() + "/klian/web/dist/daltenix/mobile/song_share.html?audioid=%d&audiotype=%d&albumid=%d&uid=%d",
                item.getId(), item.getType(), item.getAlbumId(), AppHolder.getInstance().getAccount().getUserId());
        // If the cover fails to load, nothing is configured and no menu appears. The caller's
        // listener is then never handed to viewModule.
        AppHolder.getInstance().getImageLoader().loadImage(item.getTinyCover(), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                if (success) {
                    viewModule.setWebPageInfoDefault(shareText, "彩虹童书，磨出英文耳朵", shareUrl, bitmap, item.getTinyCover());
                    viewModule.setShareCallback(callback);
                    viewModule.showShareMenu(context.getString(StringIds.sharePanelTitle), false);
                }
            }
        });
    }

    public static void shareDalteNix(final ViewModuleShare viewModule, final String panelTitle, final DalteNix dalteNix, final String title, final String description, final String from, final WebBridge.ShareListener shareListener) {
        AppHolder.getInstance().getImageLoader().loadImage(dalteNix.getCoverThumb(), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                // Unlike shareSong, this setup runs even when the load fails, and it passes
                // whatever bitmap the loader returned. productid is fixed at 0, official at 1 and
                // codetype at 0.
                viewModule.setWebPageInfoDefault(title, description, String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl() + "/internation/mobile/listen-share/?productid=%s&bookid=%s&official=%s&uid=%s&codetype=%d&from=%s", "0", dalteNix.getBookId() + "", "1", AppHolder.getInstance().getAccount().getUserId() + "", 0, from), bitmap, dalteNix.getCoverThumb());
                viewModule.setShareCallback(shareListener);
                // 1. 展示一下分享
                if (!TextUtils.isEmpty(panelTitle)) {
                    viewModule.showShareMenu(panelTitle, false);
                }
            }
        });
    }

    public static void shareDalteNixProduct(final ViewModuleShare viewModule, final String panelTitle, final DalteNixProduct dalteNixProduct, final boolean official, final boolean withChatShare, final String title, final String description, final WebBridge.ShareListener shareListener, final ViewModuleShare.PalFishShareListener shareActionListener, final SocialConfig.SocialType socialType, final int codeType, final String from) {
        AppHolder.getInstance().getImageLoader().loadImage(dalteNixProduct.getBook().getCoverThumb(), new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean success, Bitmap bitmap, String url) {
                if (!success) {
                    // A failed load falls back to the drawableLowerI0 drawable, so the share still
                    // has a thumbnail.
                    bitmap = AppHolder.getInstance().getImageLoader().getBitmap(AppContextHolder.getAppContext(), DrawableIds.drawableLowerI0);
                }
                // 1. 分享链接
                String format = codeType == 20 ? String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl() + "/internation/mobile/listen-share/?productid=%s&bookid=%s&official=%s&uid=%s&codetype=%d&from=%s", dalteNixProduct.getProcutId() + "", dalteNixProduct.getBook().getBookId() + "", official ? "1" : "0", AppHolder.getInstance().getAccount().getUserId() + "", Integer.valueOf(codeType), from) : String.format(HardcodeBaseUrlHelper.getHardCodeBaseUrl().getShareUrl() + "/internation/mobile/read-share/?productid=%s&bookid=%s&official=%s&uid=%s&codetype=%d&from=%s", dalteNixProduct.getProcutId() + "", dalteNixProduct.getBook().getBookId() + "", official ? "1" : "0", AppHolder.getInstance().getAccount().getUserId() + "", Integer.valueOf(codeType), from);
                viewModule.setWebPageInfoDefault(title, description, format, bitmap, dalteNixProduct.getBook().getCoverThumb());
                if (withChatShare) {
                    // The product's PalFish link JSON becomes the chat share content, typed
                    // kReadingProductShare.
                    PalFishLink palFishLink = dalteNixProduct.getPalFishLink(official);
                    viewModule.setShareContent(new ShareTarget(ChatMessageType.kReadingProductShare, palFishLink.toJson().toString()));
                }
                viewModule.setShareCallback(shareListener);
                viewModule.setPalFishListener(shareActionListener);
                // A specific social type shares straight to that platform and skips the menu. kAll
                // opens the menu only when a panel title is given, and the menu includes the chat
                // option when withChatShare is true.
                if (socialType != SocialConfig.SocialType.kAll) {
                    viewModule.shareToPlatform(socialType);
                } else if (!TextUtils.isEmpty(panelTitle)) {
                    viewModule.showShareMenu(panelTitle, withChatShare);
                }
            }
        });
    }

}
