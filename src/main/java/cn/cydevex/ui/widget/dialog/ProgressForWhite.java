/*
 * Progress view built on BaseProgressDialogView that plays a looping Lottie animation from the
 * progress.json asset, with an optional message. Callers start and stop the animation through play
 * and pause, and set the text through setMessage.
 */
package cn.cydevex.ui.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TextView;

import cn.cydevex.ui.widget.LottieFixView;

import res.LayoutResources;
import res.ResourceIds;
public class ProgressForWhite extends BaseProgressDialogView {

    private TextView messageView;
    private LottieFixView animationView;

    public ProgressForWhite(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutResources.widget_progress_dialog_for_white, this, true);
        messageView = findViewById(ResourceIds.progressMessageTxt);
        animationView = findViewById(ResourceIds.progressIconImg);
        // A repeat count of -1 loops the animation with no end, until pause is called.
        animationView.setAnimation("progress.json");
        animationView.setRepeatCount(-1);
    }

    @Override
    public void pause(){
        animationView.pauseAnimation();
    }

    @Override
    public void play(){
        animationView.playAnimation();
    }

    @Override
    public void setMessage(String msg) {
        // Null or empty text hides the message view instead of showing a blank line.
        if (TextUtils.isEmpty(msg)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(msg);
        }
    }
}
