/*
 * Lets the user pick local pictures or videos from a scanned media grid, optionally narrowed to
 * one album bucket, or take a new photo or choose a white board entry instead, and hands the
 * choice back to the caller. startPictureSelect asks for storage permission and routes to the
 * page, start launches it with the "option" extra, and onCreate either opens the camera at once or
 * starts a MediaScanTask whose onScanned fills allPictures, catalogs and displayPictures.
 * GridAdapter shows displayPictures behind fixed camera and white board cells, and every cell, the
 * preview page result and the camera result add to the shared selectedPictures list. onConfirm
 * then either posts an EventBus event carrying the selected paths or sets an activity result with
 * the "pics" extra.
 */
package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.cydevex.ui.widget.XCProgressHUD;
import cn.cydevex.util.DeviceUtils;

import app.util.AppContextHolder;
import app.util.TypedValue2;
import app.util.StoragePaths;
import app.ids.ColorIds;
import app.ids.DimenIds;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.media2.PermissionManager;
import app.service.bridge.CapabilityServiceLocator;
import router.Router;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.picture.MediaScanTask.MediaBucket;
import com.alvevel.business.picture.MediaScanTask.MediaItem;
import com.alvevel.business.util.onlineconfig.OnlineConfig;
import com.alvevel.business.widget.standdlg.StandDialog;
import com.obvalia.account.ThumbnailLoader;
import com.obvalia.log.JsonMap;
import com.obvalia.utils.toast.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class SelectLocalPicturesActivity extends BaseActivity implements View.OnClickListener, MediaScanTask.ScanCallback, AdapterView.OnItemClickListener {

    private SelectLocalPictureOption option;
    private GridAdapter gridAdapter;
    private PictureGridAdapter catalogAdapter;
    private TextView titleView;
    private ImageView cameraButton;
    private MediaScanTask loadTask;
    private TextView confirmButton;
    /**
     * Thumbnails keyed by media id, held through SoftReference so the collector may drop them
     * under memory pressure; a dropped entry reads back as null and bind simply reloads it.
     */
    private final LongSparseArray bitmapCache = new LongSparseArray<>();
    private GridView gridView;
    private View bottomBar;
    private PictureCatalogsView catalogsView;
    /**
     * Id of the bucket shown in the grid; -1 stands for the synthetic "all" bucket that onScanned
     * puts at index 0 of catalogs.
     */
    private int bucketId = -1;
    private ArrayList catalogs = new ArrayList<>();
    /**
     * Current selection, shared by all grid cells, the preview page and the camera result; items
     * are matched by path, not by identity.
     */
    private ArrayList selectedPictures = new ArrayList<>();
    private ArrayList allPictures = new ArrayList<>();
    /**
     * Subset of allPictures for the current bucket, the list the grid actually reads from; it is
     * always a separate list so clearing it never empties allPictures.
     */
    private ArrayList displayPictures = new ArrayList<>();
    /**
     * Camera output file path, built lazily once by getFeatPath and reused when the camera
     * returns.
     */
    private String featPath;
    private ThumbnailLoader thumbnailLoader;
    /**
     * Overwritten in initData for picture or video mode, and also used as the display name of the
     * "all" bucket.
     */
    private static String titleText = AppContextHolder.getAppContext().getString(StringIds.selectPictureTitle);
    private ViewGroup whiteBoardFeat;

    /**
     * Returns null both when the id was never cached and when its soft reference has been cleared.
     */
    private Bitmap getCachedBitmap(long id) {
        SoftReference ref = (SoftReference) bitmapCache.get(id);
        if (ref != null) {
            return (Bitmap) ref.get();
        }
        return null;

    }

    /**
     * Landscape gets 6 columns and portrait 3; setupGrid combines this with getGridWidth to size
     * the cells.
     */
    private int getColumnCount() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 6;
        } else {
            return 3;
        }
    }

    /**
     * White board cell: a single full-size centred label wrapped in a LinearLayout so the grid can
     * pad and size it like the other cells.
     */
    private ViewGroup createWhiteBoardView() {
        LinearLayout layout = new LinearLayout(this);
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(StringIds.whiteBoardLabel));
        textView.setBackgroundColor(getResources().getColor(ColorIds.whiteBoardBackground));
        textView.setTextColor(getResources().getColor(ColorIds.whiteBoardTextColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        layout.addView(textView);
        return layout;
    }

    /**
     * Camera entry cell; it has no view id, so onClick recognises it by identity.
     */
    private ImageView createFeatView() {
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(DrawableIds.cameraEntry);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    protected void getViews() {
        titleView = mNavBar.getTvCenter();
        titleView.setVisibility(View.VISIBLE);
        gridView = findViewById(ViewIds.pictureGrid);
        confirmButton = findViewById(ViewIds.confirmButton);
        bottomBar = findViewById(ViewIds.bottomBar);


        // The catalog panel reads option, so option must already be set; in landscape it is half
        // the screen's long side wide, 216dp tall and centred, otherwise it fills the container,
        // and in both cases it sits below the anchor view.
        catalogsView = new PictureCatalogsView(this, this);
        catalogsView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                option.landscape ? DeviceUtils.getScreenLongSide(this) / 2 : ViewGroup.LayoutParams.MATCH_PARENT,
                option.landscape ? DeviceUtils.dpToPx(216.0f, this) : ViewGroup.LayoutParams.MATCH_PARENT);
        if (option.landscape) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        layoutParams.addRule(RelativeLayout.BELOW, ViewIds.catalogAnchor);
        catalogsView.setLayoutParams(layoutParams);
        ViewGroup container = findViewById(ViewIds.contentContainer);
        container.addView(catalogsView);
    }

    @Override
    protected boolean initData() {
        // Without an option the method reports failure, and onCreate later finishes the page.
        option = (SelectLocalPictureOption) getIntent().getSerializableExtra("option");
        if (option == null) {
            return false;
        }
        // The white board entry is only offered for a single-item pick of the default select type.
        if (option.maxCount != 1 || option.selectType != SelectLocalPictureOption.PictureSelectType.kDefault) {
            option.showWhiteBoard = false;
        }
        if (option.isPicture) {
            titleText = getString(StringIds.selectPictureTitle);
        } else {
            titleText = getString(StringIds.selectVideoTitle);
        }
        // The loader is created here but only started in startLoadPictures, so thumbnails load
        // only after a scan has begun.
        thumbnailLoader = new ThumbnailLoader(getContentResolver());
        return true;
    }

    @Override
    protected void initViews() {
        cameraButton = createFeatView();
        whiteBoardFeat = createWhiteBoardView();
        updateConfirmText();
        setupGrid();

        mNavBar.getTvCenter().setText(titleText);
        mNavBar.getTvCenter().setTextColor(getResources().getColor(ColorIds.navTitleColor));

        // The catalogs list is still empty here; onScanned later hands the filled list over with
        // setItems.
        catalogAdapter = new PictureGridAdapter(this, catalogs, thumbnailLoader, bucketId, option.isPicture);
        catalogsView.getListCatalog().setAdapter(catalogAdapter);
        if (option.enablePreview) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void setupGrid() {
        int columnCount = getColumnCount();
        int itemPadding = DeviceUtils.dpToPx(6.0f, this);
        int itemMargin = DeviceUtils.dpToPx(4.0f, this);
        // Cells share the grid width minus the spacing between columns, and the last column takes
        // the integer-division remainder; for example a width of 1081 with 3 columns and 12px
        // spacing gives (1081 - 24) / 3 = 352 and a last column of 1081 - 364 * 2 = 353.
        int itemSize = (getGridWidth() - itemMargin * (columnCount - 1)) / columnCount;
        int lastColumnItemSize = getGridWidth() - (itemSize + itemMargin) * (columnCount - 1);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalSpacing(itemMargin);
        gridView.setHorizontalSpacing(itemMargin);
        gridAdapter = new GridAdapter(columnCount, itemPadding, itemSize, lastColumnItemSize);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void registerListeners() {
        confirmButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        whiteBoardFeat.setOnClickListener(this);
        titleView.setOnClickListener(this);
        // Taps on a bucket in the catalog list are handled by onItemClick.
        catalogsView.getListCatalog().setOnItemClickListener(this);
    }

    private void startLoadPictures() {
        // The progress HUD stays up until onScanned dismisses it.
        XCProgressHUD.show(this, true);
        loadTask = new MediaScanTask(getContentResolver(), option.isPicture, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        thumbnailLoader.start();
    }

    /**
     * Grid cell for one media item: the thumbnail with a selected-mask overlay, a top-right select
     * button and, in video mode, a bottom-right badge; it also receives its own thumbnail through
     * the loader callback.
     */
    private class GridItemHolder extends FrameLayout implements ThumbnailLoader.LoadCallback {

        private MediaItem picture;
        private final ImageView imageView;
        private final ImageView checkMark;
        private final ImageView selectButton;
        private ImageView typeIcon;

        public GridItemHolder(Context context, boolean showSelectButton) {
            super(context);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            checkMark = new ImageView(context);
            LayoutParams checkMarkParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            checkMark.setImageResource(DrawableIds.selectedMask);
            checkMark.setVisibility(View.INVISIBLE);
            addView(checkMark, checkMarkParams);
            selectButton = new ImageView(context);
            LayoutParams selectButtonParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = getResources().getDimensionPixelSize(DimenIds.selectButtonPadding);
            selectButtonParams.gravity = Gravity.TOP | Gravity.RIGHT;
            selectButton.setLayoutParams(selectButtonParams);
            selectButton.setImageResource(DrawableIds.selectIndicator);
            // The large left and bottom padding stretches the button's touch area toward the
            // centre of the cell.
            selectButton.setPadding(padding * 8, padding, padding, padding * 8);
            if (showSelectButton) {
                addView(selectButton);
            }
            if (!option.isPicture) {
                typeIcon = new ImageView(context);
                LayoutParams typeIconParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                typeIconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                typeIcon.setLayoutParams(typeIconParams);
                typeIcon.setImageResource(DrawableIds.videoBadge);
                addView(typeIcon);
            }
            // Toggles this cell's item; in single mode any earlier pick is cleared first and the
            // grid refreshed so its mark disappears, and at the limit canSelectMore shows a toast
            // and the item is not added.
            selectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelected(picture)) {
                        removeSelected(picture);
                    } else {
                        if (option.maxCount == 1) {
                            selectedPictures.clear();
                            gridAdapter.notifyDataSetChanged();
                        }
                        if (!canSelectMore()) {
                            return;
                        }
                        selectedPictures.add(picture);
                    }
                    setSelectedState(isSelected(picture));
                    updateConfirmText();
                }
            });
        }

        /**
         * Compares by path, so items rebuilt by the preview page or made from the camera path
         * still match grid items.
         */
        private boolean isSelected(MediaItem picture) {
            for (MediaItem mediaItem : (ArrayList<MediaItem>) selectedPictures) {
                if (mediaItem.getPath().equals(picture.getPath())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns right after removing, so the loop never continues over the list it has just
         * modified.
         */
        private boolean removeSelected(MediaItem picture) {
            for (MediaItem mediaItem : (ArrayList<MediaItem>) selectedPictures) {
                if (mediaItem.getPath().equals(picture.getPath())) {
                    selectedPictures.remove(mediaItem);
                    return true;
                }
            }
            return false;
        }

        private void setSelectedState(boolean selected) {
            checkMark.setVisibility(selected ? View.VISIBLE : View.GONE);
            selectButton.setSelected(selected);
        }

        @Override
        public void onBitmapLoaded(Object tag, Bitmap bitmap) {
            if (bitmap != null) {
                MediaItem item = (MediaItem) tag;
                putBitmap(item.id, bitmap);
                if (picture == tag) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }

        public MediaItem getPicture() {
            return picture;
        }

        /**
         * Rebinding the same item only refreshes the selection state; otherwise the pending load
         * for the old item is cancelled before switching, so a late result cannot land on the
         * wrong cell.
         */
        public void bind(MediaItem item) {
            if (picture == item) {
                setSelectedState(isSelected(picture));
                return;
            }
            thumbnailLoader.cancel(picture);
            picture = item;
            if (item == null) {
                imageView.setImageResource(DrawableIds.cameraEntry);
                checkMark.setVisibility(INVISIBLE);
                selectButton.setVisibility(INVISIBLE);
                return;
            }
            Bitmap bitmap = getCachedBitmap(item.id);
            // Setting null here clears the previous item's image while the new thumbnail loads.
            imageView.setImageBitmap(bitmap);

            if (bitmap == null) {
                thumbnailLoader.load(item, option.isPicture, item.id, item.path, this);
            }
            selectButton.setVisibility(VISIBLE);
            setSelectedState(isSelected(picture));
        }
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position, long id) {
        toggleCatalogs();
        MediaBucket selectBucket = (MediaBucket) catalogs.get(position);
        if (bucketId == selectBucket.bucketId) {
            return;
        }
        titleView.setText(selectBucket.name);
        bucketId = selectBucket.bucketId;
        if (-1 == bucketId) {
            // A fresh copy is taken so the clear in the other branch can never empty allPictures.
            displayPictures = new ArrayList(allPictures);
        } else {
            displayPictures.clear();
            for (MediaItem item : (ArrayList<MediaItem>) allPictures) {
                if (item.bucketId == bucketId) {
                    displayPictures.add(item);
                }
            }
        }
        catalogAdapter.setLimit(bucketId);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Maps grid positions to cells: in picture mode the camera entry and, when enabled, the white
     * board come first, and the remaining positions index into displayPictures.
     */
    private class GridAdapter extends BaseAdapter {

        private final int columnCount;
        private final int itemPadding;
        private final int itemSize;
        private final int lastColumnItemSize;

        public GridAdapter(int columnCount, int itemPadding, int itemSize, int lastColumnItemSize) {
            this.columnCount = columnCount;
            this.itemPadding = itemPadding;
            this.itemSize = itemSize;
            this.lastColumnItemSize = lastColumnItemSize;
        }

        @Override
        public int getCount() {
            // Adds the fixed cells to the item count; for example 10 pictures with the white board
            // gives 12, while 10 videos give 10.
            return displayPictures.size() + (option.isPicture ? (option.showWhiteBoard ? 2 : 1) : 0);
        }

        @Override
        public Object getItem(int position) {
            // getView indexes displayPictures directly, so getItem and getItemId are never needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        // In picture mode the camera entry comes first, followed by the white board when enabled.
        @Override
        public int getItemViewType(int position) {
            if (!option.isPicture) {
                return 0;
            }
            if (position == 0) {
                return 1;
            } else if (position == 1 && option.showWhiteBoard) {
                return 2;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the number of distinct values getItemViewType can return.
            return option.isPicture ? (option.showWhiteBoard ? 3 : 2) : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    // enablePreview decides whether the select button is added to the cell at all.
                    convertView = new GridItemHolder(SelectLocalPicturesActivity.this, option.enablePreview);
                }
                GridItemHolder holder = (GridItemHolder) convertView;
                // Shifts the position past the fixed cells; for example, with the white board
                // shown, position 2 maps to displayPictures index 0.
                int index = position;
                if (option.isPicture) {
                    if (option.showWhiteBoard) {
                        index -= 2;
                    } else {
                        index -= 1;
                    }
                }
                if (index < displayPictures.size()) {
                    holder.bind((MediaItem) displayPictures.get(index));
                }
                // A new listener is attached on each getView so it captures this position and the
                // holder currently bound to it.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Below the limit the tap toggles the item through the select button, then
                        // pictures open the preview page with request code 1000 or confirm at
                        // once, and videos open in the video player by path.
                        if (option.maxCount <= 0 || selectedPictures.size() < option.maxCount) {
                            holder.selectButton.performClick();
                            if (option.isPicture) {
                                if (option.enablePreview) {
                                    int index = position;
                                    if (option.showWhiteBoard) {
                                        index -= 2;
                                    } else {
                                        index -= 1;
                                    }
                                    ShowBigPictureActivity.start(SelectLocalPicturesActivity.this, displayPictures, index,
                                            true, option.landscape, selectedPictures, option.maxCount, 1000);

                                } else {
                                    onConfirm();
                                }
                            } else {
                                CapabilityServiceLocator.getService().openVideo(SelectLocalPicturesActivity.this, holder.getPicture().path);
                            }
                        } else {
                            // At the limit in single mode, tapping another item replaces the
                            // earlier pick and goes on to preview or confirm; tapping the already
                            // selected item falls through and deselects it.
                            if (option.maxCount == 1) {
                                if (!holder.isSelected(holder.getPicture())) {
                                    selectedPictures.clear();
                                    holder.selectButton.performClick();
                                    if (option.isPicture) {
                                        if (option.enablePreview) {
                                            int index = position;
                                            if (option.showWhiteBoard) {
                                                index -= 2;
                                            } else {
                                                index -= 1;
                                            }
                                            ShowBigPictureActivity.start(SelectLocalPicturesActivity.this, displayPictures, index,
                                                    true, option.landscape, selectedPictures, option.maxCount, 1000);
                                        } else {
                                            onConfirm();
                                        }
                                    }
                                    notifyDataSetChanged();
                                    return;
                                }
                            }
                            // At the limit in multi mode this either deselects a chosen item or
                            // lets canSelectMore show the limit toast.
                            holder.selectButton.performClick();
                        }
                    }
                });
                view = convertView;
            } else {
                if (2 == getItemViewType(position)) {
                    view = whiteBoardFeat;
                } else {
                    view = cameraButton;
                }
            }
            // Only the first row gets top padding, and its height grows by the same amount so the
            // image size stays the same.
            int paddingTop = 0;
            if (position / columnCount == 0) {
                paddingTop = itemPadding;
            }
            view.setPadding(0, paddingTop, 0, 0);

            // The last cell of each row takes the remainder width; with 3 columns, positions 2, 5,
            // 8 and so on use lastColumnItemSize.
            int width = (position + 1) % columnCount == 0 ? lastColumnItemSize : itemSize;
            int height = itemSize + paddingTop;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Layout params are replaced only when the size differs, so recycled views that
            // already fit avoid an extra layout request.
            if (params == null || width != params.width || height != params.height) {
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(width, height);
                view.setLayoutParams(layoutParams);
            }
            return view;
        }
    }

    /**
     * A maxCount of zero or less means no limit; otherwise reaching it shows a toast naming the
     * limit and returns false.
     */
    private boolean canSelectMore() {
        if (option.maxCount <= 0) {
            return true;
        }
        if (selectedPictures.size() >= option.maxCount) {
            ToastUtil.show(getString(option.isPicture ? StringIds.pictureLimitHint : StringIds.videoLimitHint, option.maxCount));
            return false;
        }
        return true;
    }

    /**
     * With a limit the label shows count and limit, e.g. "(2/9)"; without one it shows only a
     * non-zero count, e.g. "(2)".
     */
    private void updateConfirmText() {
        if (option.maxCount > 0) {
            confirmButton.setText(getString(StringIds.confirmLabel) + "(" + selectedPictures.size() + "/" + option.maxCount + ")");
        } else if (selectedPictures.isEmpty()) {
            confirmButton.setText(getString(StringIds.confirmLabel));
        } else {
            confirmButton.setText(getString(StringIds.confirmLabel) + "(" + selectedPictures.size() + ")");
        }

    }

    private void putBitmap(long id, Bitmap bitmap) {
        bitmapCache.put(id, new SoftReference(bitmap));
    }

    /**
     * Uses the long screen side in landscape and the short side in portrait, so the width matches
     * the current orientation and not the natural one.
     */
    private int getGridWidth() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return DeviceUtils.getScreenLongSide(this);
        } else {
            return DeviceUtils.getScreenShortSide(this);
        }
    }

    /**
     * Shows or hides the bucket panel and swaps the title's arrow icon to match.
     */
    void toggleCatalogs() {
        if (catalogsView.getVisibility() == View.VISIBLE) {
            catalogsView.setVisibility(View.INVISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    DrawableIds.titleArrowCollapsed, 0);
        } else {
            catalogsView.setVisibility(View.VISIBLE);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    DrawableIds.titleArrowExpanded, 0);
        }
    }

    /**
     * Asks for storage permission first; on grant it routes to the picker with the option and
     * request code, and on denial it shows a toast and a guide dialog, which needs the caller to
     * be a FragmentActivity.
     */
    public static void startPictureSelect(final Activity activity, final SelectLocalPictureOption option, final int requestCode) {
        PermissionManager.getInstance().requestStoragePermission(activity, new PermissionManager.PermissionResultListener() {
            @Override
            public void permissionRequestResult(boolean succ) {
                if (succ) {
                    JsonMap jsonMap = new JsonMap();
                    jsonMap.put("option", option);
                    jsonMap.put("request_code", requestCode);
                    Router.getInstance().route(activity, "/app/util/select_picture", jsonMap);
                } else {
                    ToastUtil.showResource(StringIds.storagePermissionDenied);
                    StandDialog.show((FragmentActivity) activity, DrawableIds.storagePermissionGuide);
                }
            }
        });
    }

    /**
     * Does nothing unless args is a SelectLocalPictureOption; otherwise it starts this page for a
     * result with the option in the "option" extra.
     */
    public static void start(Activity activity, Object args, int requestCode) {
        SelectLocalPictureOption option = null;
        if (args instanceof SelectLocalPictureOption) {
            option = (SelectLocalPictureOption) args;
        }
        if (option != null) {
            Intent intent = new Intent(activity, SelectLocalPicturesActivity.class);
            intent.putExtra("option", option);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onScanned(ArrayList items, ArrayList catalogs) {
        XCProgressHUD.dismiss(this);
        this.allPictures = items;
        this.catalogs = catalogs;
        if (!this.allPictures.isEmpty()) {
            MediaItem item = ((MediaItem) allPictures.get(0));
            MediaBucket bucket = new MediaBucket();
            bucket.bucketId = -1;
            bucket.name = titleText;
            bucket.count = allPictures.size();
            bucket.coverId = item.id;
            bucket.coverPath = item.path;
            this.catalogs.add(0, bucket);
        }
        // With no buckets the title arrow is removed, and onClick also refuses to open the panel.
        if (this.catalogs.isEmpty()) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The grid starts on the "all" bucket, as a copy kept separate from allPictures.
        this.displayPictures = new ArrayList(this.allPictures);
        gridAdapter.notifyDataSetChanged();
        catalogAdapter.setItems(this.catalogs);
    }

    /**
     * Rejects an empty selection with a toast; the three event-based select types post the paths
     * plus option.extra on EventBus, and every other type returns the MediaItems in the "pics"
     * extra.
     */
    private void onConfirm() {
        if (selectedPictures != null) {
            if (selectedPictures.size() == 0) {
                ToastUtil.show(getString(StringIds.emptySelectionHint));
                return;
            }
        }
        if (option.selectType == SelectLocalPictureOption.PictureSelectType.kChatImage || option.selectType == SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage || option.selectType == SelectLocalPictureOption.PictureSelectType.kInnerPhoto) {
            // Disabling the button keeps a second tap from posting the event again before the page
            // finishes.
            confirmButton.setEnabled(false);
            EventType eventType;
            if (option.selectType == SelectLocalPictureOption.PictureSelectType.kPhotoAlbumImage) {
                eventType = EventType.kPhotoAlbumAddImageSelected;
            } else if (option.selectType == SelectLocalPictureOption.PictureSelectType.kInnerPhoto) {
                eventType = EventType.kInnerPhotoSelected;
            } else {
                eventType = EventType.kMessageImageSelected;
            }
            final ArrayList<String> paths = new ArrayList<>();
            for (MediaItem mediaItem : (ArrayList<MediaItem>) selectedPictures) {
                paths.add(mediaItem.getPath());
            }
            final TypedValue2 event = new TypedValue2(eventType);
            event.setValue(new PicturePayload(paths, option.extra));
            EventBus.getDefault().post(event);
            finish();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("pics", selectedPictures);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activitySelectLocalPictures;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (getFeatPath() == null) {
                        return;
                    }
                    // Tells the media scanner about the new file so it shows up in media queries.
                    MediaScannerConnection.scanFile(this, new String[]{getFeatPath()}, null, null);
                    // The photo is added as a MediaItem built from its path only and confirmed
                    // straight away.
                    selectedPictures.add(new MediaItem(getFeatPath()));
                    onConfirm();
                    break;
                case 1000:
                    boolean send = data.getBooleanExtra("send", false);
                    // The preview page returns the whole selection, which replaces ours; "send"
                    // means the user confirmed from there.
                    selectedPictures = (ArrayList) data.getSerializableExtra("selected_pics");
                    if (send) {
                        onConfirm();
                    } else {
                        updateConfirmText();
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        } else {
            // In camera-only mode no grid was loaded, so cancelling the camera closes the page.
            if (requestCode == 1) {
                if (option.openCameraDirectly) {
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Builds the camera output path once; closes the page when storage is unavailable.
    private String getFeatPath() {
        // Later calls return the same cached path, so the file handed to the camera and the file
        // read back in onActivityResult are always the same.
        if (featPath == null) {
            if (StoragePaths.getInstance().getPicDir() == null) {
                finish();
                ToastUtil.show("SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u6253\u5f00\u5b58\u50a8\u6743\u9650\uff01");
            } else {
                featPath = StoragePaths.getInstance().getPicDir() + System.currentTimeMillis() + ".jpg";
            }
        }
        return featPath;
    }

    /**
     * After camera permission is granted it points the capture intent at the feat file through a
     * FileProvider URI, using the package name as the authority, and starts it with request code
     * 1; a failed launch shows a toast, and a denied permission shows a toast plus a guide dialog.
     */
    private void openCamera() {
        PermissionManager.getInstance().requestCameraPermission(this, new PermissionManager.PermissionResultListener() {
            @Override
            public void permissionRequestResult(boolean bPassed) {
                if (bPassed) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // A null path means getFeatPath has already finished the page.
                    if (getFeatPath() == null) {
                        return;
                    }
                    File featFile = new File(getFeatPath());
                    Uri oneUri = FileProvider.getUriForFile(SelectLocalPicturesActivity.this, getPackageName(), featFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, oneUri);
                    try {
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("相机不可用");
                    }
                } else {
                    ToastUtil.showResource(StringIds.cameraPermissionDenied);
                    StandDialog.show(SelectLocalPicturesActivity.this, DrawableIds.cameraPermissionGuide);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ViewIds.confirmButton == id) {
            onConfirm();
        } else if (ViewIds.navTitle == id) {
            // Without buckets there is nothing to show in the panel.
            if (catalogs.isEmpty()) {
                return;
            }
            toggleCatalogs();
        } else if (cameraButton == v) {
            // The camera only opens while the selection is below the limit.
            if (canSelectMore()) {
                openCamera();
            }
        } else if (whiteBoardFeat == v) {
            selectedPictures.clear();
            // Choosing the white board replaces any selection with one item built from the
            // online-config URL and confirms at once.
            selectedPictures.add(new MediaItem(OnlineConfig.getInstance().getString("white_board_url"), false));
            onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // option is assigned only in initData; if it is still null at this point, the page closes.
        if (option == null) {
            finish();
            return;
        }
        // Camera-only mode skips the media scan entirely.
        if (option.openCameraDirectly) {
            onClick(cameraButton);
        } else {
            startLoadPictures();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cleanup runs only when a scan was started; it cancels the scan, stops the thumbnail
        // loader and recycles every bitmap still held in the cache.
        if (loadTask != null) {
            loadTask.cancel(true);
            thumbnailLoader.quit();
            for (int i = 0; i < bitmapCache.size(); ++i) {
                SoftReference softReference = (SoftReference) bitmapCache.valueAt(i);
                Bitmap bmp = (Bitmap) softReference.get();
                if (bmp != null) {
                    bmp.recycle();
                }
            }
            bitmapCache.clear();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The landscape lock is reapplied on every resume.
        if (option.landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
