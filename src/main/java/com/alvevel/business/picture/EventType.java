package com.alvevel.business.picture;

/**
 * EventBus event types of the picture picker: pictures chosen for a chat message, for a photo
 * album, or for an in-app photo; the event's value is a {@link PicturePayload}.
 */
public enum EventType {
    kMessageImageSelected,
    kPhotoAlbumAddImageSelected,
    kInnerPhotoSelected
}
