/*
 * Shows a dialog that loads a verification image for the host LandingActivity's session token and
 * collects the typed code. Views are bound in onViewCreated, which the fragment lifecycle runs
 * before onActivityCreated, so the image view already exists when the load starts there. On OK a
 * non-empty code is handed to the activity and the dialog closes, while the close icon only
 * dismisses.
 */
package com.obvalia.login.imageverify;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.base.AppInstance;

import app.image.ImageLoader2;

import com.obvalia.login.LandingActivity;
import com.obvalia.login.LoginLayoutIds;
import com.obvalia.login.LoginViewIds;
import com.obvalia.utils.dialog.CustomDialogFragment;
import com.obvalia.utils.toast.ToastUtil;

import me.jessyan.autosize.utils.ScreenUtils;

public class ImageVerifyDialog extends CustomDialogFragment {

    private ImageView closeButton;
    private ImageView verifyImageView;
    private EditText verifyCodeEdit;
    private TextView okButton;
    /**
     * Assigned in onActivityCreated by casting the host activity, so any host other than a
     * LandingActivity throws ClassCastException there.
     */
    private LandingActivity landingActivity;

    @Override
    protected int getLayoutId() {
        return LoginLayoutIds.dialog_image_verify;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected int getDialogWidth() {
        // The width is 87% of the first screen-size entry, truncated to an int. For example, an
        // entry of 1080 gives 939.6, which is returned as 939.
        int width[] = ScreenUtils.getScreenSize(getContext());
        return (int) (width[0] * 0.87);
    }

    @Override
    public float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected void onConfigChanged(Configuration newConfig) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        landingActivity = (LandingActivity) getActivity();
        // The image is requested with the activity's sessionToken, and the listener shows whatever
        // bitmap the loader returns.
        AppInstance.get().getImageLoader().loadImage(landingActivity.sessionToken, new ImageLoader2.ImageLoadListener() {
            @Override
            public void onLoadComplete(boolean successOrNot, Bitmap resultBmp, String uri) {
                verifyImageView.setImageBitmap(resultBmp);
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeButton = view.findViewById(LoginViewIds.ivClose);
        verifyImageView = view.findViewById(LoginViewIds.ivVerifyImage);
        verifyCodeEdit = view.findViewById(LoginViewIds.etVerifyCode);
        okButton = view.findViewById(LoginViewIds.tvOk);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerifyCode();
            }
        });
    }

    private void submitVerifyCode() {
        String verifyCode = verifyCodeEdit.getText().toString();

        // An empty entry only shows a toast, and the dialog stays open so the user can type again.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show("Incorrect, please try again");
            return;
        }

        // The code goes to the activity with a fixed first argument of 0. The dialog is then
        // dismissed in a way that tolerates state loss.
        landingActivity.setCaptchaAndSendCode(0, verifyCode);
        dismissAllowingStateLoss();
    }
}
