/*
 * A navigation bar for web pages that inflates its own layout, keeps references to its children,
 * and lets callers set the title, back icon, right icons and colours. The constructor inflates the
 * layout and looks up the child views. When attributes are given, it then styles the back icon and
 * titles. Finally it fixes the width, height and background. Styling values come from the current
 * activity returned by WebViewManager, so one must be set before a bar is built.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydevex.ui.widget.interact.WebInteractImageView;

public class WebNavigationBar extends RelativeLayout
{
    ImageView backIcon;
    private boolean dividerVisible = true;

    private TextView tvTitle;
    View rightIcon;
    private View divider;

    private WebInteractImageView rightIconSecondary;
    private WebInteractImageView rightIcon1;
    private RelativeLayout tabTitleContainer;
    private TextView tvTitleSecond;

    public WebNavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Inflation must come first because the setters and applyStyle read fields that getViews
        // fills.
        inflateLayout(context, attrs);
        applyTheme();
    }

    private void applyTheme() {
        // Full width and the fixed bar height replace any layout params set earlier; the false
        // argument is passed to the activity's getNavigationBarColor as is.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.web_navigation_bar_height));
        this.setBackgroundColor(WebViewManager.getInstance().getCurrentActivity().getNavigationBarColor(false));
        this.setLayoutParams(lp);
    }

    private void setBackImageResource(int resId){
        backIcon.setImageResource(resId);
    }

    void inflateLayout(Context context, AttributeSet attrs)
    {
        LayoutInflater.from(context).inflate(R.layout.web_navigation_bar_layout, this);
        getViews();
        if (attrs != null) {
            applyStyle(context, attrs);
        }
    }

    void applyStyle(Context context, AttributeSet attrs)
    {
        // attrs is not read here: the padding and the bold-title choice come from fields of the
        // current activity.
        backIcon.setPadding(WebViewManager.getInstance().getCurrentActivity().backIconPaddingLeft,0,WebViewManager.getInstance().getCurrentActivity().backIconPaddingRight,0);
        if(WebViewManager.getInstance().getCurrentActivity().boldTitle){
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            if(tvTitleSecond!=null){
                tvTitleSecond.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

    /**
     * @param resId can be 0
     */
    public void setRightIcons(int resId, int secondaryResId) {
        // A zero id hides an image. Both ids zero hide the whole right container; otherwise each
        // image shows only if its id is non-zero, so (icon, 0) shows the first image and hides the
        // second.
        if (resId == 0 && secondaryResId == 0) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon1.setImageResource(resId);
            rightIcon1.setVisibility(resId == 0 ? GONE : VISIBLE);
            rightIconSecondary.setImageResource(secondaryResId);
            rightIconSecondary.setVisibility(secondaryResId == 0 ? GONE : VISIBLE);
            rightIcon.setVisibility(VISIBLE);
        }
    }

    public View getBackView() {
        return  backIcon;
    }

    public View getRightView() {
        return rightIcon;
    }

    View rootView;
    void getViews() {
        rootView = findViewById(R.id.root_view);
        backIcon = findViewById(R.id.view_back_icon);
        tvTitle = findViewById(R.id.tv_title);
        tabTitleContainer = findViewById(R.id.tab_title_container);
        tvTitleSecond = findViewById(R.id.tv_title_second);
        rightIcon = findViewById(R.id.view_right_icon);
        rightIcon1 = findViewById(R.id.iv_right1);
        rightIconSecondary = findViewById(R.id.iv_right2);
        divider = findViewById(R.id.nav_bar_divider);
        //点击反馈都设置为大型点击
        rightIcon1.setInteractType(2);
        rightIconSecondary.setInteractType(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With wrap_content (AT_MOST) the height is the bar dimension plus vertical padding, e.g.
        // 48 + 8 + 0 = 56 pixels; EXACTLY and UNSPECIFIED keep the given size. The result is
        // passed to super as an EXACTLY spec, so the children lay out within that height.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightNew = heightSize;

        if(heightMode == MeasureSpec.AT_MOST)
        {
            heightNew = (int) getResources().getDimension(R.dimen.web_navigation_bar_height) + getPaddingTop() + getPaddingBottom();
        }

        this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),heightNew);
        super.onMeasure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(heightNew,MeasureSpec.EXACTLY));
    }

    public void setBackIcon(int nIconRes)
    {
        backIcon.setImageResource(nIconRes);
    }

    public void setBackViewVisible(boolean visible)
    {
        if (visible)
        {
            backIcon.setVisibility(VISIBLE);
        }
        else
        {
            backIcon.setVisibility(GONE);
        }

    }

    @Override
    public void setBackgroundResource(int resId) {
        // The background goes on the inner root view, leaving the bar's own colour from applyTheme
        // underneath it, and the icons' own backgrounds are cleared.
        rootView.setBackgroundResource(resId);
        backIcon.setBackgroundResource(0);
        rightIcon.setBackgroundResource(0);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setLeftText(String str)
    {
        tvTitle.setText(str);
        if (tvTitleSecond != null) {
            tvTitleSecond.setText(str);
        }
    }

    public void setLeftTextColor(int color) {
        tvTitle.setTextColor(color);
        if (tvTitleSecond != null) {
            tvTitleSecond.setTextColor(color);
        }
    }

    /**
     * @param resId can be 0
     */
    public void setRightImageResource(int resId) {
        // Only the first right image changes; the second keeps the visibility an earlier
        // setRightIcons gave it. So after setRightIcons(a, b), a call with c shows c and b.
        if (resId == 0) {
            rightIcon.setVisibility(GONE);
        } else {
            rightIcon1.setImageResource(resId);
            rightIcon1.setVisibility(VISIBLE);
            rightIcon.setVisibility(VISIBLE);
        }
    }


    public void setRightViewOnClickListener(View.OnClickListener lsn) {
        // Both right images share one listener, so the listener must tell them apart by the view
        // it receives.
        if (rightIconSecondary != null) {
            rightIconSecondary.setOnClickListener(lsn);
        }
        if (rightIcon1 != null) {
            rightIcon1.setOnClickListener(lsn);
        }
    }

    public void setTabTitleIconShow(boolean isTabTitle) {
        if (tabTitleContainer != null) {
            // true shows only the plain title; false hides it and shows the tab container and the
            // second title.
            tabTitleContainer.setVisibility(isTabTitle?View.GONE:View.VISIBLE);
        }
        if (tvTitleSecond != null) {
            tvTitleSecond.setVisibility(isTabTitle?View.GONE:View.VISIBLE);
        }
        if (tvTitle != null) {
            tvTitle.setVisibility(isTabTitle?View.VISIBLE:View.GONE);;
        }
    }


    public void setTitleColor(int color) {
        // Same effect as setLeftTextColor.
        tvTitle.setTextColor(color);
        if (tvTitleSecond != null) {
            tvTitleSecond.setTextColor(color);
        }
    }
}
