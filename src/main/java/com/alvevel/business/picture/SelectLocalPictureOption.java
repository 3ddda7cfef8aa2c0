package com.alvevel.business.picture;

import java.io.Serializable;

/**
 * What the picture picker offers and how it answers: pictures or videos, how many may be picked,
 * preview, camera, crop, layout, and the select type that decides whether the chosen paths go
 * back as an activity result (kDefault) or over EventBus (the other types), with extra and tag
 * handed along.
 */
public class SelectLocalPictureOption implements Serializable {

    public enum PictureSelectType {
        kDefault,
        kChatImage,
        kPhotoAlbumImage,
        kInnerPhoto
    }

    public PictureSelectType selectType = PictureSelectType.kDefault;
    public boolean isPicture = true;
    public int maxCount = 1;
    public boolean enablePreview;
    public boolean showWhiteBoard;
    public boolean landscape;
    public boolean openCameraDirectly;
    public boolean takePhoto;
    public boolean selectImage;
    public boolean needCrop;
    public String extra;
    public String tag;
}
