/*
 * Free-book offer popup, added as a view to the activity's root view. show checks the data and the
 * activity, inflates the layout as this class, and hands it to setupViews, which loads the main
 * picture. Only after that load succeeds does showPopupView load the button picture, and only
 * after that succeeds are the texts set and the view added. If either load fails, the popup is
 * never attached. Close and get both dismiss it, and get first opens the data's route; each action
 * reports an analytics event.
 */
package com.obvalia.daltenix.main.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ResourceIdsNine;
import app.core.ResourceIdsSeven;
import app.image.ImageLoader2;
import router.Router;
import app.util.DoubleTapListener;

import cn.cydevex.ui.ActivityUtil;

import com.alvevel.business.app.AppHolder;
import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.widget.NewStandardDlg;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.daltenix.main.model.BookPopData;

public class BookFreeSendDlg extends NewStandardDlg {

    private ImageView closeButton;
    private TextView titleText;
    private TextView getButton;
    private ImageView pictureView;
    private ImageView buttonImage;

    private Activity activity;
    private BookPopData popData;


    /**
     * Returns false for missing data, an empty picture, a destroyed activity or no root view.
     * Otherwise it returns true, even though the popup appears only later, after both images load.
     */
    public static boolean show(Activity activity, final BookPopData popData) {
        if (null == popData) {
            return false;
        }
        if (TextUtils.isEmpty(popData.getPic())) {
            return false;
        }
        if (BaseActivity.isDestroy(activity)) {
            return false;
        }
        // A child activity is replaced by its parent, so the popup attaches to the parent's root
        // view.
        if (activity.getParent() != null) {
            activity = activity.getParent();
        }
        final ViewGroup viewGroup = ActivityUtil.getRootView(activity);
        if (null == viewGroup) {
            return false;
        }
        try {
            // The layout's root element must be this class for the cast to succeed. Passing false
            // for attachToRoot keeps the view detached until showPopupView adds it.
            BookFreeSendDlg dlg = (BookFreeSendDlg)
                    LayoutInflater.from(activity).inflate(ResourceIdsSeven.view_book_free_send_dlg, viewGroup, false);
            dlg.setDimissOnTouch(false);
            dlg.setupViews(activity, viewGroup, popData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Keeps the activity and data in fields for the click handlers, which run later.
     */
    private void setupViews(Activity activity, final ViewGroup group, final BookPopData data) {
        this.activity = activity;
        this.popData = data;
        this.closeButton = findViewById(ResourceIdsNine.iv_close);
        this.titleText = findViewById(ResourceIdsNine.tv_title);
        this.getButton = findViewById(ResourceIdsNine.tv_get);
        this.pictureView = findViewById(ResourceIdsNine.iv_picture);
        this.buttonImage = findViewById(ResourceIdsNine.iv_button);
        AppHolder.getInstance().getImageLoader().loadImage(data.getPic(),
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void onLoadComplete(boolean loadSuc, Bitmap bmp, String imgUrl) {
                        if (loadSuc) {
                            pictureView.setImageBitmap(bmp);
                            showPopupView(group, data);
                        }
                    }
                });
        DoubleTapListener.create().attachTo(closeButton);
        DoubleTapListener.create().attachTo(getButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMAnalyticsHelper.reportEvent("free_book_alert", "click_close");
            }
        });
        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is opened with the activity saved in setupViews, before the popup is
                // dismissed.
                Router.getInstance().openRoute(BookFreeSendDlg.this.activity, popData.getRoute());
                dismiss();
                UMAnalyticsHelper.reportEvent("free_book_alert", "click_get");
            }
        });
    }

    /**
     * The texts are set only here, so they are filled in just before the view is added. Adding the
     * view to group is the step that makes it visible, and the visit event is reported at that
     * moment.
     */
    private void showPopupView(final ViewGroup group, final BookPopData data) {
        AppHolder.getInstance().getImageLoader().loadImage(data.getButtonpic(),
                new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean loadSuc, Bitmap bmp, String imgUrl) {
                if (loadSuc) {
                    titleText.setText(data.getText());
                    getButton.setText(data.getButtontext());
                    buttonImage.setImageBitmap(bmp);
                    group.addView(BookFreeSendDlg.this);
                    UMAnalyticsHelper.reportEvent("free_book_alert", "visit");
                }
            }
        });

    }

    public BookFreeSendDlg(@NonNull Context context) {
        super(context);
    }

    public BookFreeSendDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BookFreeSendDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void handleScreenChange(Activity act) {
    }
}
