/*
 * Holds the photos picked so far, capped at a maximum, as a list model for a grid. While the list
 * is below the cap it exposes one extra trailing entry, the shared sEmpty photo, as the add slot.
 * Every change runs validateList, which trims surplus photos with a toast and notifies listeners.
 */
package com.alvevel.business.picture.model;

import cn.cydevex.data.list.BaseList;

import com.obvalia.image.Photo;
import com.obvalia.utils.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectPicList extends BaseList<Photo> {
  private final int mPhotoMaxLimit;
  private List<Photo> mInnerPhotos = new ArrayList<>();
  /**
   * Sentinel for the add slot, recognised by identity in isAddPic rather than by its contents.
   */
  private Photo sEmpty = new Photo();

  public SelectPicList(int maxLimit, ArrayList<Photo> list) {
    if (list != null) {
      mInnerPhotos.addAll(list);
    }
    mPhotoMaxLimit = maxLimit;
    validateList();
  }

  public SelectPicList(int maxLimit) {
    mPhotoMaxLimit = maxLimit;
    validateList();
  }

  private boolean needShowAdd() {
    return mInnerPhotos.size() < mPhotoMaxLimit;
  }

  private void validateList() {

    if (mInnerPhotos.size() > mPhotoMaxLimit) {
      ToastUtil.show("最多可以有" + mPhotoMaxLimit + "张图片");
      // Keeps the first mPhotoMaxLimit photos; the toast says that at most that many pictures are
      // allowed.
      mInnerPhotos = mInnerPhotos.subList(0, mPhotoMaxLimit);
    }
    notifyListUpdate();
  }

  public void addPhotos(ArrayList<Photo> photos) {
    if (photos == null || photos.size() < 1) {
      return;
    }
    mInnerPhotos.addAll(photos);
    validateList();
  }

  public void deletePhoto(Photo photo) {
    if (photo == null) {
      return;
    }
    mInnerPhotos.remove(photo);
    validateList();
  }

  public JSONArray getInnerPhotoJson() {
    JSONArray array = new JSONArray();
    // Photos whose toJson throws are left out of the array.
    for (Photo photo: getInnerPhotos()) {
      try {
        array.put(photo.toJson());
      } catch (JSONException e) {
      }
    }
    return array;
  }

  public ArrayList<Photo> getInnerPhotos() {
    return new ArrayList<>(mInnerPhotos);
  }

  public int getMaxCountToAdd() {
    // With a limit of 9 and 4 photos this gives 5; at the limit it gives 0.
    int count = mInnerPhotos.size() == mPhotoMaxLimit ? 0 :
        mPhotoMaxLimit - mInnerPhotos.size();
    return count;
  }

  @Override
  public int itemCount() {
    if (needShowAdd()) {
      return mInnerPhotos.size() + 1;
    } else {
      return mInnerPhotos.size();
    }
  }

  @Override
  public Photo itemAt(int index) {

    if (needShowAdd()) {
      // With a limit of 9 and 4 photos, itemCount is 5 and index 4 is the add slot.
      if (index == itemCount() - 1) {
        return sEmpty;
      } else {
        return mInnerPhotos.get(index);
      }
    } else {
      return mInnerPhotos.get(index);
    }
  }

  public boolean isAddPic(Photo photo) {
    return photo == sEmpty;
  }

  public boolean isEmpty() {
    return getMaxCountToAdd() == mPhotoMaxLimit;
  }
}
