/*
 * Wires SetFilterDialog's views. The constructor assigns the edit_text view to the dialog's
 * editText field and sets click listeners on btn_add and btn_complete that call onAdd and
 * onComplete. unbind reverses this by clearing the field and both listeners. It can run only once,
 * because it nulls target and a second call then throws IllegalStateException.
 */
package com.alvevel.business.util;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import res.R;

public class SetFilterDialog_ViewBinding implements Unbinder {
    private SetFilterDialog target;

    private View addButton;
    private View completeButton;


    @UiThread
    public SetFilterDialog_ViewBinding(SetFilterDialog target, View source) {
        this.target = target;

        // findRequired* throws when the id is absent from source, so the layout must contain all
        // three views.
        target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_add, "method 'onAdd'");
        addButton = view;
        // DebouncingOnClickListener ignores clicks that arrive before its reset is posted back,
        // which stops a rapid double tap from adding twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAdd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'onComplete'");
        completeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onComplete();
            }
        });

    }

    @Override
    public void unbind() {
        // Target is copied to a local and the field nulled first, so the binding no longer
        // references the dialog after unbinding.
        SetFilterDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editText = null;

        addButton.setOnClickListener(null);
        addButton = null;
        completeButton.setOnClickListener(null);
        completeButton = null;

    }
}
