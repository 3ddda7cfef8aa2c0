package com.alvevel.business.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.ViewIds;

import com.alvevel.business.app.TestAppHolder;
import com.alvevel.business.widget.NavigationBar;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The picture picker: the device's photos follow the camera entry in the grid; tapping one in
 * single-pick mode hands it back to the caller; the album list names each album with its count.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectLocalPicturesActivityTest {

    @Before
    public void setUp() throws Exception {
        TestAppHolder.installWithGuest();
    }

    /** The device's photo library: one photo in the "Camera" album. */
    public static class PhotoLibrary extends ContentProvider {
        public static String photoPath;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor photos = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE});
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                photos.addRow(new Object[]{11, photoPath, 1700000000L, 5, "Camera", "image/jpeg"});
            }
            return photos;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickingAPhotoHandsItBack() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        assertTrue(photo.createNewFile());
        PhotoLibrary.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SelectLocalPicturesActivity.start(caller, new SelectLocalPictureOption(), 7);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;

        SelectLocalPicturesActivity picker =
                Robolectric.buildActivity(SelectLocalPicturesActivity.class, started).setup().get();
        GridView grid = picker.findViewById(ViewIds.pictureGrid);
        TestAppHolder.waitFor(() -> grid.getAdapter().getCount() == 2);

        grid.getAdapter().getView(1, null, grid).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<?> picked = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("pics");
        assertEquals(photo.getAbsolutePath(), ((MediaScanTask.MediaItem) picked.get(0)).getPath());
    }

    @Test
    public void albumListNamesEachAlbumAndPickingOneShowsItsPhotos() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.jpg");
        assertTrue(photo.createNewFile());
        PhotoLibrary.photoPath = photo.getAbsolutePath();
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
        SelectLocalPicturesActivity picker = TestAppHolder.open(SelectLocalPicturesActivity.class,
                from -> SelectLocalPicturesActivity.start(from, new SelectLocalPictureOption(), 7));
        GridView grid = picker.findViewById(ViewIds.pictureGrid);
        TestAppHolder.waitFor(() -> grid.getAdapter().getCount() == 2);

        ListView albums = picker.findViewById(ViewIds.listCatalog);
        View camera = albums.getAdapter().getView(1, null, albums);
        assertEquals("Camera", ((TextView) camera.findViewById(ViewIds.bucketName)).getText().toString());
        assertEquals("(1)", ((TextView) camera.findViewById(ViewIds.bucketCount)).getText().toString());

        albums.performItemClick(camera, 1, 1);
        assertEquals("Camera", ((NavigationBar) picker.findViewById(ViewIds.navigationBar)).getTvCenter().getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
