/*
 * Connects an InputView to its inflated children: the constructor assigns the five view fields by
 * id and adds a TextWatcher to the edit field that forwards each change to
 * InputView.onTextChanged. unbind clears the fields and removes that watcher, and a second unbind
 * throws.
 */
package com.obvalia.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.obvalia.login.LoginViewIds;

import butterknife.internal.Utils;

public class InputView_ViewBinding implements Unbinder {
  private InputView target;

  private View etInputView;

  private TextWatcher etInputTextWatcher;

  @UiThread
  public InputView_ViewBinding(InputView target, View source) {
    this.target = target;

    View view;
    target.textLeft = Utils.findRequiredViewAsType(source, LoginViewIds.textLeftId, "field 'textLeft'", TextView.class);
    // The edit field is found once as a View and then cast, because the same view backs both the
    // field and the text-change method; the cast throws if it is not an EditText.
    view = Utils.findRequiredView(source, LoginViewIds.etInputId, "field 'etInput' and method 'onTextChanged'");
    target.etInput = Utils.castView(view, LoginViewIds.etInputId, "field 'etInput'", EditText.class);
    // The view and the watcher are kept so that unbind can remove exactly this watcher.
    etInputView = view;
    etInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etInputTextWatcher);
    target.codeottomLine = Utils.findRequiredView(source, LoginViewIds.bottomLineId, "field 'codeottomLine'");
    target.textRight = Utils.findRequiredViewAsType(source, LoginViewIds.textRightId, "field 'textRight'", TextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, LoginViewIds.imgRightId, "field 'imgRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    InputView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second call fails at the check above.
    this.target = null;

    target.textLeft = null;
    target.etInput = null;
    target.codeottomLine = null;
    target.textRight = null;
    target.imgRight = null;

    ((TextView) etInputView).removeTextChangedListener(etInputTextWatcher);
    etInputTextWatcher = null;
    etInputView = null;
  }
}
