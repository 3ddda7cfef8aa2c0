/*
 * Holds the styling and content of a confirm-style dialog and applies them to a view. Callers fill
 * a Builder, whose constructor sets defaults, and Builder.apply copies each setting into a
 * DialogController through the private static setters. show(view) then stores the view and calls
 * setupViews, which finds the background image, close image, two buttons and message by id and
 * styles them. The dialog is held only through a WeakReference, so most steps that read its
 * context first check that the reference is still set. The public getters expose the window-level
 * settings (size, gravity, dim, animation, cancel flags) to callers.
 */
package com.obvalia.utils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.util.ColorRes2;
import app.util.DeviceUtils;
import app.util.DrawableRes2;
import app.util.IdRes;
import app.util.StringRes2;

import com.obvalia.utils.dialog.widget.BYCornerImageView;

import java.lang.ref.WeakReference;

public class DialogController {
    /**
     * Drawable resource id used as the background of the button styled with positive settings when
     * positiveColor is empty.
     */
    private int positiveBgRes;
    /**
     * Color resource id, like negativeTextColor and messageColor; setupViews resolves it through
     * the dialog's resources, so a raw ARGB value here would be looked up as an id.
     */
    private int positiveTextColor;
    /**
     * Text size in dip, as are negativeTextSize and messageTextSize; the Builder defaults each to
     * 18.
     */
    private int positiveTextSize;
    private int negativeTextColor;
    private int negativeTextSize;
    /**
     * Button labels parsed as HTML; an empty or null label falls back to a default string
     * resource.
     */
    private String positiveText;
    private String negativeText;
    private String headerColor;
    /**
     * Color strings for Color.parseColor, such as "#FF8800"; a non-empty value replaces the
     * drawable resource with a rounded solid fill, and an unparseable value makes parseColor throw
     * IllegalArgumentException.
     */
    private String positiveColor;
    private String negativeColor;
    private int messageTextSize;
    private int messageColor;
    private boolean cancelable;
    /**
     * HTML text for the message view; an empty or null message hides that view.
     */
    private String message;

    /**
     * Set on the background image view only when non-null, and only then does that view get a
     * click handler.
     */
    private Drawable background;
    private float dimAmount;
    private int gravity = Gravity.CENTER;
    /**
     * These initializers hold only until Builder.apply runs and overwrites gravity and
     * dismissible; with a default Builder, dismissible ends up false.
     */
    private boolean dismissible = true;
    private boolean fullScreen;
    private int animStyle;
    /**
     * Weak, so the controller does not keep the dialog alive; once the dialog is collected, get()
     * returns null and the guarded steps below skip their context work.
     */
    private WeakReference dialogRef;
    private boolean negativeVisible;
    private boolean positiveVisible;
    private String title;

    /**
     * Wraps the given dialog weakly; only code in this package can create a controller.
     */
    DialogController(CustomDialog dialog) {
        dialogRef = new WeakReference(dialog);
    }


    /**
     * Set by apply from Builder.view or replaced by show; setupViews does nothing while it is
     * null.
     */
    private View view;
    private int layoutRes;
    /**
     * Stays 0 unless the Builder value was positive, because apply copies margin, width and height
     * only when they are greater than 0.
     */
    private int margin;
    private int width;
    private int height;


    /**
     * Bound in setupViews by id; clickListener compares each clicked view against these fields by
     * reference.
     */
    private TextView negativeButton;
    private TextView positiveButton;


    /**
     * Tells the two buttons apart by identity, so it matches only after setupViews has assigned
     * the fields from the same view it is attached to.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The view bound as negativeButton pairs with the positive listener getter, in line
            // with setupViews styling that view with the positive settings.
            if (view == negativeButton) {
                if (dialogRef.get() != null) {
                    CustomDialog.ConfirmListener okButtonListener = getPositiveListener();
                }
            } else if (view == positiveButton) {
                if (dialogRef.get() != null) {
                    CustomDialog.ConfirmListener cancelButtonListener = getNegativeListener();
                }
            }
        }
    };


    /**
     * Visibility flags and texts come from the parameters, while colors, sizes and backgrounds
     * come from fields. A child whose id is absent from the layout is skipped, so a layout may
     * omit any of them.
     */
    private void setupViews(
            @Nullable final CustomDialog.ConfirmListener negativeListener,
            @Nullable final CustomDialog.ConfirmListener positiveListener,
            @Nullable String title,
            @Nullable String message,
            boolean negativeVisible,
            @Nullable String negativeText,
            boolean positiveVisible,
            @Nullable String positiveText) {

        if (view != null) {

            BYCornerImageView backImgLayout = view.findViewById(IdRes.backgroundImage);

            // All three must be present; otherwise the layout's own background and click behaviour
            // are left as they are.
            if (background != null && backImgLayout != null && dialogRef.get() != null) {
                backImgLayout.setBackground(background);
                backImgLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.ImageClickListener backgroundClickListener = getImageListener();
                    }
                });
            }

            ImageView closeImg = view.findViewById(IdRes.closeImage);

            // Tapping the close image dismisses the dialog if it is still reachable, then looks up
            // the close listener.
            if (closeImg != null) {
                closeImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog customDialog = (CustomDialog) dialogRef.get();
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        CustomDialog.CloseListener closeImgClickListener = getCloseListener();
                    }
                });
            }

            // Both fields are reassigned on every call, becoming null when the id is absent, in
            // which case clickListener matches neither.
            negativeButton = view.findViewById(IdRes.negativeButton);
            positiveButton = view.findViewById(IdRes.positiveButton);

            // Both flags show both buttons; only positiveVisible shows the negativeButton view and
            // hides positiveButton; only negativeVisible shows positiveButton and hides
            // negativeButton; neither flag leaves both as the layout set them. In each shown case
            // the negativeButton view carries the positive settings and the positiveButton view
            // carries the negative ones.
            if (positiveVisible && negativeVisible) {
                if (negativeButton != null) {
                    negativeButton.setVisibility(View.VISIBLE);

                    if (dialogRef.get() != null) {
                        // getColor takes a resource id, so positiveTextColor must be a color
                        // resource, such as the Builder default ColorRes2.positiveText.
                        negativeButton.setTextColor(((CustomDialog) dialogRef.get()).getContext().getResources().getColor(positiveTextColor));
                        if (!TextUtils.isEmpty(positiveColor)) {
                            // A non-empty color string takes priority over positiveBgRes and
                            // yields a solid fill whose corner radius is 24 passed through
                            // DeviceUtils.dpToPx.
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(Color.parseColor(positiveColor));
                            gradientDrawable.setCornerRadius(DeviceUtils.dpToPx(24, ((CustomDialog) dialogRef.get()).getContext()));
                            negativeButton.setBackground(gradientDrawable);
                        } else {
                            negativeButton.setBackground(((CustomDialog) dialogRef.get()).getContext().getResources().getDrawable(positiveBgRes));
                        }
                    }
                    // COMPLEX_UNIT_DIP makes the size density-independent, so the Builder default
                    // of 18 gives 18 dip on any screen.
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, positiveTextSize);
                    // Empty or null positiveText falls back to StringRes2.defaultPositiveText;
                    // this lookup reads dialogRef without a null check, so the dialog must still
                    // be reachable. The chosen text is parsed as HTML either way.
                    negativeButton.setText(android.text.Html.
                            fromHtml(TextUtils.isEmpty(positiveText) ? ((CustomDialog) dialogRef.get()).getContext().getResources().getString(StringRes2.defaultPositiveText) : positiveText));
                    // The shared click handler identifies this view by reference.
                    negativeButton.setOnClickListener(clickListener);
                }

                if (positiveButton != null) {
                    positiveButton.setVisibility(View.VISIBLE);


                    if (dialogRef.get() != null) {
                        // Mirrors the block above using negativeTextColor, negativeColor or
                        // negativeBgRes, and negativeTextSize.
                        positiveButton.setTextColor(((CustomDialog) dialogRef.get()).getContext().getResources().getColor(negativeTextColor));
                        if (!TextUtils.isEmpty(negativeColor)) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(Color.parseColor(negativeColor));
                            gradientDrawable.setCornerRadius(DeviceUtils.dpToPx(24, ((CustomDialog) dialogRef.get()).getContext()));
                            positiveButton.setBackground(gradientDrawable);
                        } else {
                            positiveButton.setBackground(((CustomDialog) dialogRef.get()).getContext().getResources().getDrawable(negativeBgRes));
                        }
                    }

                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, negativeTextSize);
                    // Empty negativeText falls back to StringRes2.defaultNegativeText, with the
                    // same requirement that the dialog still be reachable.
                    positiveButton.setText(android.text.Html.fromHtml(TextUtils.isEmpty(negativeText) ? ((CustomDialog) dialogRef.get()).getContext().getResources().getString(StringRes2.defaultNegativeText) : negativeText));
                    positiveButton.setOnClickListener(clickListener);
                }
            } else if (positiveVisible) {
                if (negativeButton != null) {
                    negativeButton.setVisibility(View.VISIBLE);

                    if (dialogRef.get() != null) {
                        negativeButton.setTextColor(((CustomDialog) dialogRef.get()).getContext().getResources().getColor(positiveTextColor));
                        if (!TextUtils.isEmpty(positiveColor)) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(Color.parseColor(positiveColor));
                            gradientDrawable.setCornerRadius(DeviceUtils.dpToPx(24, ((CustomDialog) dialogRef.get()).getContext()));
                            negativeButton.setBackground(gradientDrawable);
                        } else {
                            negativeButton.setBackground(((CustomDialog) dialogRef.get()).getContext().getResources().getDrawable(positiveBgRes));
                        }
                    }

                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, positiveTextSize);
                    negativeButton.setText(android.text.Html.fromHtml(TextUtils.isEmpty(positiveText) ? ((CustomDialog) dialogRef.get()).getContext().getResources().getString(StringRes2.defaultPositiveText) : positiveText));
                    negativeButton.setOnClickListener(clickListener);
                }
                if (positiveButton != null) {
                    // GONE rather than INVISIBLE, so the hidden button takes no layout space.
                    positiveButton.setVisibility(View.GONE);

                }
            } else if (negativeVisible) {
                // Only negativeVisible: the positiveButton view alone, with the negative settings.
                if (positiveButton != null) {
                    positiveButton.setVisibility(View.VISIBLE);


                    if (dialogRef.get() != null) {
                        positiveButton.setTextColor(((CustomDialog) dialogRef.get()).getContext().getResources().getColor(negativeTextColor));
                        if (!TextUtils.isEmpty(negativeColor)) {
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(Color.parseColor(negativeColor));
                            gradientDrawable.setCornerRadius(DeviceUtils.dpToPx(24, ((CustomDialog) dialogRef.get()).getContext()));
                            positiveButton.setBackground(gradientDrawable);
                        } else {
                            positiveButton.setBackground(((CustomDialog) dialogRef.get()).getContext().getResources().getDrawable(negativeBgRes));
                        }
                    }

                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, negativeTextSize);
                    positiveButton.setText(android.text.Html.fromHtml(TextUtils.isEmpty(negativeText) ? ((CustomDialog) dialogRef.get()).getContext().getResources().getString(StringRes2.defaultNegativeText) : negativeText));
                    positiveButton.setOnClickListener(clickListener);

                }
                if (negativeButton != null) {
                    negativeButton.setVisibility(View.GONE);

                }
            }

            // Empty or null message hides the view and clears its text; otherwise the text is
            // parsed as HTML, so "<b>Hi</b>" shows bold. Size and color are applied in both cases.
            TextView textView = view.findViewById(IdRes.message);
            if (textView != null) {
                textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
                textView.setText(TextUtils.isEmpty(message) ? "" : Html.fromHtml(message));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
                if (dialogRef.get() != null) {
                    textView.setTextColor(((CustomDialog) dialogRef.get()).getContext().getResources().getColor(messageColor));
                }
            }
        }
    }

    // Listeners are not retained, so these getters always return null.
    private CustomDialog.ConfirmListener getPositiveListener() {
        return null;
    }

    private CustomDialog.ConfirmListener getNegativeListener() {
        return null;
    }


    private CustomDialog.CloseListener getCloseListener() {
        return null;
    }

    private CustomDialog.ImageClickListener getImageListener() {
        return null;
    }


    /**
     * 0 when the Builder left animStyle unset.
     */
    public int getAnimStyle() {
        return animStyle;
    }

    // The listener setters do not store their values.
    private static void setPositiveListener(DialogController o, CustomDialog.ConfirmListener value) {
    }

    private static void setNegativeListener(DialogController o, CustomDialog.ConfirmListener value) {
    }

    private static void setCloseListener(DialogController o, CustomDialog.CloseListener value) {
    }

    private static void setButtonListener(DialogController o, CustomDialog.ButtonListener value) {
    }

    private static void setImageListener(DialogController o, CustomDialog.ImageClickListener value) {
    }


    /**
     * 0 unless the Builder height was positive. The Builder default WRAP_CONTENT is -2, so apply
     * never copies it and callers see 0 here by default.
     */
    public int getHeight() {
        return height;
    }

    /**
     * 0 unless the Builder set a positive width, with the Builder default 0 left uncopied.
     */
    public int getWidth() {
        return width;
    }

    public View getView() {
        return view;
    }

    public int getMargin() {
        return margin;
    }

    public float getDimAmount() {
        return dimAmount;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * Positive only when apply took the layout-resource path; 0 otherwise.
     */
    public int getLayoutRes() {
        return layoutRes;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isDismissible() {
        return dismissible;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * Replaces any view stored by apply with the given one, then styles it. Call it after apply so
     * the fields hold the Builder's settings. Both listener arguments are passed as null.
     */
    public void show(View view) {
        setView(view);
        setupViews(null, null, title, message, negativeVisible, negativeText, positiveVisible, positiveText);
    }

    /**
     * Only stores the view; unlike show, it does not style it.
     */
    public void setView(View view) {
        this.view = view;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Fields are package-visible except gravity, which is public, so callers assign them directly
     * before apply transfers them to a controller.
     */
    public static class Builder {
        int positiveBgRes;
        int negativeBgRes;

        int positiveTextColor;
        int positiveTextSize;

        int negativeTextColor;
        int negativeTextSize;

        int messageTextSize;
        int messageColor;

        String positiveText;
        String negativeText;
        String title;
        String message;

        String positiveColor;
        String negativeColor;
        String headerColor;

        boolean cancelable;

        /**
         * apply does not copy context or fragmentManager to the controller.
         */
        Context context;
        FragmentManager fragmentManager;
        int layoutRes;

        /**
         * Required when layoutRes is not positive, or apply throws.
         */
        View view;

        /**
         * Both false by default, which leaves both buttons as the layout declares them.
         */
        boolean negativeVisible;
        boolean positiveVisible;


        int width;
        int height;
        int margin;
        float dimAmount;
        boolean dismissible;
        boolean fullScreen;
        int animStyle;
        Drawable backgroundDrawable;
        public int gravity;

        /**
         * Defaults: centered, 18 dip texts with the ColorRes2 colors, not cancelable or
         * dismissible, no dim, no animation style, and the DrawableRes2 button backgrounds.
         */
        public Builder() {
            this.gravity = Gravity.CENTER;
            this.messageTextSize = 18;
            this.messageColor = ColorRes2.messageText;

            this.positiveTextSize = 18;
            this.positiveTextColor = ColorRes2.positiveText;

            this.negativeTextSize = 18;
            this.negativeTextColor = ColorRes2.negativeText;

            this.cancelable = false;
            this.width = 0;
            this.margin = 0;
            // WRAP_CONTENT is negative, so apply will not copy this default height.
            this.height = WindowManager.LayoutParams.WRAP_CONTENT;

            this.dimAmount = 0;
            this.dismissible = false;
            this.fullScreen = false;
            this.animStyle = 0;

            this.positiveBgRes = DrawableRes2.positiveButtonBg;
            this.negativeBgRes = DrawableRes2.negativeButtonBg;

        }


        /**
         * Copies each setting into params, styling fields first. The layout check runs last, so
         * with layoutRes 0 and view null the IllegalArgumentException is thrown after the style
         * fields are already copied.
         */
        void apply(DialogController params) {
            setImageListener(params, null);
            setCloseListener(params, null);
            setButtonListener(params, null);

            setPositiveColor(params, positiveColor);
            setNegativeColor(params, negativeColor);

            setCancelable(params, this.cancelable);
            setHeaderColor(params, this.headerColor);

            setPositiveBgRes(params, this.positiveBgRes);
            setNegativeBgRes(params, this.negativeBgRes);

            setPositiveTextSize(params, this.positiveTextSize);
            setPositiveTextColor(params, this.positiveTextColor);

            setNegativeTextSize(params, this.negativeTextSize);
            setNegativeTextColor(params, this.negativeTextColor);


            setMessageColor(params, this.messageColor);
            setMessageTextSize(params, this.messageTextSize);

            setBackground(params, this.backgroundDrawable);
            setDimAmount(params, this.dimAmount);
            setGravity(params, this.gravity);
            setDismissible(params, this.dismissible);
            setFullScreen(params, this.fullScreen);

            setAnimStyle(params, this.animStyle);

            setTitle(params, this.title);
            setMessage(params, this.message);

            setPositiveText(params, this.positiveText);
            setNegativeText(params, this.negativeText);

            setNegativeVisible(params, this.negativeVisible);
            setPositiveVisible(params, this.positiveVisible);

            setNegativeListener(params, null);
            setPositiveListener(params, null);

            // A positive layoutRes wins and view is not copied; with layoutRes 0 a view is
            // mandatory.
            if (layoutRes > 0) {
                params.setLayoutRes(layoutRes);
            } else {
                if (view == null) {
                    throw new IllegalArgumentException("Dialog View can't be null");
                }
                setView(params, view);
            }

            // Non-positive values are skipped rather than copied, so params keeps its own value,
            // which is 0 for a fresh controller.
            if (margin > 0) {
                setMargin(params, margin);
            }

            if (height > 0) {
                setHeight(params, height);
            }

            if (width > 0) {
                setWidth(params, width);
            }
        }
    }

    /**
     * Each static setter below writes one private field of the given controller, and Builder.apply
     * is their only caller.
     */
    private static void setBackground(DialogController dialogController, Drawable background) {
        dialogController.background = background;
    }

    /**
     * Used as the button background with the negative settings when negativeColor is empty; the
     * Builder defaults it to DrawableRes2.negativeButtonBg.
     */
    private int negativeBgRes;

    private static void setTitle(DialogController dialogController, String title) {
        dialogController.title = title;
    }

    private static void setNegativeVisible(DialogController dialogController, boolean visible) {
        dialogController.negativeVisible = visible;
    }

    private static void setNegativeColor(DialogController dialogController, String color) {
        dialogController.negativeColor = color;
    }

    private static void setNegativeBgRes(DialogController dialogController, int negativeBackgroundRes) {
        dialogController.negativeBgRes = negativeBackgroundRes;
    }

    private static void setNegativeText(DialogController dialogController, String text) {
        dialogController.negativeText = text;
    }

    private static void setPositiveColor(DialogController dialogController, String color) {
        dialogController.positiveColor = color;
    }

    private static void setHeaderColor(DialogController dialogController, String color) {
        dialogController.headerColor = color;
    }

    private static void setMessageColor(DialogController dialogController, int messageColor) {
        dialogController.messageColor = messageColor;
    }

    private static void setMessageTextSize(DialogController dialogController, int messageTextSize) {
        dialogController.messageTextSize = messageTextSize;
    }


    private static void setFullScreen(DialogController o, boolean fullScreen) {
        o.fullScreen = fullScreen;
    }

    private static void setMessage(DialogController dialogController, String message) {
        dialogController.message = message;
    }

    private static void setPositiveVisible(DialogController dialogController, boolean visible) {
        dialogController.positiveVisible = visible;
    }

    private static void setPositiveBgRes(DialogController dialogController, int positiveBgRes) {
        dialogController.positiveBgRes = positiveBgRes;
    }

    private static void setPositiveTextColor(DialogController dialogController, int textColor) {
        dialogController.positiveTextColor = textColor;
    }

    private static void setPositiveTextSize(DialogController dialogController, int textSize) {
        dialogController.positiveTextSize = textSize;
    }

    private static void setPositiveText(DialogController dialogController, String text) {
        dialogController.positiveText = text;
    }

    private static void setNegativeTextSize(DialogController dialogController, int textSize) {
        dialogController.negativeTextSize = textSize;
    }


    private static void setNegativeTextColor(DialogController dialogController, int textColor) {
        dialogController.negativeTextColor = textColor;
    }


    private static void setCancelable(DialogController o, boolean cancelable) {
        o.cancelable = cancelable;
    }

    private static void setAnimStyle(DialogController dialogController, int animStyle) {
        dialogController.animStyle = animStyle;
    }

    private static void setGravity(DialogController dialogController, int gravity) {
        dialogController.gravity = gravity;
    }

    private static void setDimAmount(DialogController o, float dimAmount) {
        o.dimAmount = dimAmount;
    }

    private static void setView(DialogController o, View view) {
        o.view = view;
    }

    private static void setMargin(DialogController o, int margin) {
        o.margin = margin;
    }

    private static void setWidth(DialogController o, int width) {
        o.width = width;
    }

    private static void setHeight(DialogController o, int height) {
        o.height = height;
    }

    /**
     * Despite the parameter name, this writes dismissible, not cancelable.
     */
    private static void setDismissible(DialogController dialogController, boolean cancelable) {
        dialogController.dismissible = cancelable;
    }

}
