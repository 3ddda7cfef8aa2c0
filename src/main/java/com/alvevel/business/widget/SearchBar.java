/*
 * A navigation bar variant that inflates its own layout with a back image, a search input, a right
 * image and a right text area. It then exposes the input's text, hint, selection and listeners
 * along with controls for the right side. initLayout inflates the layout, and getViews fills both
 * the fields inherited from NavigationBar and this class's own two fields. applyAttributes runs
 * last because it uses those views. setOnClickListener is redirected to the right image child
 * rather than the bar itself.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import cn.cydevex.util.DeviceUtils;

public class SearchBar extends NavigationBar {
    private EditText searchInput;
    private View rightTextLayout;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's children directly to the bar.
        LayoutInflater.from(context).inflate(LayoutIds.layoutId11, this);
        // Views must be looked up before applyAttributes, which touches rightTextLayout and
        // rightText.
        getViews();
        if (attrs != null) {
            applyAttributes(context, attrs);
        }
    }

    /**
     * 设置属性
     */
    @Override
    void applyAttributes(Context context, AttributeSet attrs) {
        // The attributes are not read; the right text area starts hidden and its text is drawn
        // fake-bold.
        rightTextLayout.setVisibility(GONE);
        rightText.getPaint().setFakeBoldText(true);
    }

    public void addSearchTextWatcher(TextWatcher watcher) {
        // A null watcher is ignored rather than passed to the EditText.
        if (watcher != null) {
            searchInput.addTextChangedListener(watcher);
        }
    }

    public void clearText() {
        searchInput.setText("");
    }

    /**
     * Search mode hides the right image and puts drawableId61 at the input's left. The other mode
     * shows the image and clears the input's drawables; both modes show the right text area.
     */
    public void setSearchMode(boolean searchMode) {
        if (searchMode) {
            findViewById(ViewIds.viewId79).setVisibility(GONE);
            rightTextLayout.setVisibility(VISIBLE);
            searchInput.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.drawableId61, 0, 0, 0);
        } else {
            findViewById(ViewIds.viewId79).setVisibility(VISIBLE);
            rightTextLayout.setVisibility(VISIBLE);
            searchInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public ImageView getBackButton() {
        return backImage;
    }

    public String getText() {
        return searchInput.getText().toString();
    }

    /**
     * Assigns the inherited container, back, right view and right text fields, plus this class's
     * input and right text area.
     */
    @Override
    void getViews() {
        container = findViewById(ViewIds.viewId116);
        backImage = findViewById(ViewIds.viewId44);
        rightView = findViewById(ViewIds.viewId128);
        searchInput = findViewById(ViewIds.viewId16);
        rightTextLayout = findViewById(ViewIds.viewId132);
        rightText = findViewById(ViewIds.viewId95);
    }

    public void hideKeyboard(Context context) {
        DeviceUtils.hideKeyboardForView(context, searchInput);
    }

    public void setHint(String hint) {
        // A null or empty hint is set as "" so no earlier hint remains.
        if (TextUtils.isEmpty(hint)) {
            searchInput.setHint("");
        } else {
            searchInput.setHint(hint);

        }
    }

    /**
     * The listener goes to the viewId79 child only, so taps elsewhere on the bar do not trigger
     * it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        findViewById(ViewIds.viewId79).setOnClickListener(listener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        searchInput.setOnEditorActionListener(l);
    }

    @Override
    public void setRightImageResource(int resId) {
        // Resource 0 hides the right image instead of setting an empty resource.
        if (resId == 0) {
            findViewById(ViewIds.viewId79).setVisibility(GONE);
        } else {
            ((ImageView) findViewById(ViewIds.viewId79)).setImageResource(resId);
            findViewById(ViewIds.viewId79).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightText(String text) {
        // Empty or null text clears the label and hides its area; any other text shows it.
        if (TextUtils.isEmpty(text)) {
            rightText.setText("");
            rightTextLayout.setVisibility(GONE);

        } else {
            rightText.setText(text);
            rightTextLayout.setVisibility(VISIBLE);

        }
    }

    public void setSelection(int index) {
        // The index has to lie within the current text length, as EditText.setSelection throws
        // otherwise.
        searchInput.setSelection(index);
    }

    public void setText(String text) {
        searchInput.setText(text);
    }
}
