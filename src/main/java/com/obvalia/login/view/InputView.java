/*
 * A ConstraintLayout input row made of a left label, the edit field, a right label, a right image
 * and a bottom line. onFinishInflate inflates the row's layout into this view and binds the child
 * fields, so every field stays null, and every setter here would fail, until inflation finishes;
 * subclasses that override it call super first. setInputViewConfig applies a whole InputViewConfig
 * at once, and edits to the field are forwarded through onTextChanged to the single
 * OnTextChangedListener.
 */
package com.obvalia.login.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvalia.login.R;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import app.util.DeviceUtils;

import com.obvalia.login.LoginLayoutIds;

public class InputView extends ConstraintLayout {

    @BindView(R.id.textLeftId)
    protected TextView textLeft;

    @BindView(R.id.etInputId)
    protected EditText etInput;

    @BindView(R.id.bottomLineId)
    protected View codeottomLine;

    @BindView(R.id.textRightId)
    protected TextView textRight;

    @BindView(R.id.imgRightId)
    protected ImageView imgRight;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getInput() {
        // Returns an empty string rather than null when the field has no Editable.
        return etInput.getText() == null ? "" : etInput.getText().toString();
    }

    /**
     * setInputViewConfig applies every field, defaults included: 0 for rightTextColor means
     * transparent, and 0 for leftDrawableRes means no drawable.
     */
    public static class InputViewConfig {
        public String leftText;
        public int leftDrawableRes;
        public String hint;
        public String rightText;
        public int rightTextColor;
        public boolean showLeft;
        public boolean showRight;
    }

    public void setPasswordMode() {
        // The visible-password variation combined with a PasswordTransformationMethod still masks
        // the characters shown.
        etInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        etInput.setTransformationMethod(new PasswordTransformationMethod());
    }

    public void setImeDone() {
        etInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the inflated views are placed under this view, where
        // ButterKnife.bind then finds them.
        inflater.inflate(LoginLayoutIds.inputViewLayout, this, true);
        ButterKnife.bind(this, this);
    }

    public void setInputViewConfig(InputViewConfig inputViewConfig) {
        textRight.setText(inputViewConfig.rightText);
        textRight.setTextColor(inputViewConfig.rightTextColor);

        textLeft.setText(inputViewConfig.leftText);
        // The drawable goes at the end of the left label, after its text.
        textLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, inputViewConfig.leftDrawableRes, 0);
        etInput.setHint(inputViewConfig.hint);

        if (inputViewConfig.showLeft) {
            textLeft.setVisibility(VISIBLE);
        } else {
            textLeft.setVisibility(GONE);
        }
        if (inputViewConfig.showRight) {
            textRight.setVisibility(VISIBLE);
        } else {
            textRight.setVisibility(GONE);
        }
    }

    public void setRightText(String text) {
        textRight.setText(text);
    }

    public void setRightDrawable(Bitmap bitmap) {
        if (bitmap != null) {
            int w = DeviceUtils.dpToPx(40.0F, getContext());
            float ratio = (float)bitmap.getWidth() / bitmap.getHeight();
            // w is 40 dp in pixels; a 200x100 bitmap has a ratio of 2, so the image becomes 80 dp
            // wide. A null bitmap keeps the old width and clears the image.
            imgRight.getLayoutParams().width = (int) (ratio * w);
        }
        imgRight.setImageBitmap(bitmap);

    }

    public void setLeftText(String text) {
        textLeft.setText(text);
    }

    public void setHint(String hint) {
        etInput.setHint(hint);
    }

    public void setInput(String str) {
        etInput.setText(str);
    }

    private OnTextChangedListener listener;

    public interface OnTextChangedListener {
        void onInput(String text);
    }

    /**
     * Only one listener is kept, so a new call replaces the old one.
     */
    public void setOnTextChangedListener(OnTextChangedListener clickListener) {
        this.listener = clickListener;
    }

    public void setRightClickListener(OnClickListener clickListener) {
        textRight.setOnClickListener(clickListener);
        // The right label and the right image both get the same listener.
        imgRight.setOnClickListener(clickListener);
    }

    @OnTextChanged
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            if (s != null) {
                listener.onInput(s.toString());
            } else {
                listener.onInput("");
            }
        }
    }
}
