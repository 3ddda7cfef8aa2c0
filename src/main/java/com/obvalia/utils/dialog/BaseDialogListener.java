/*
 * Abstract base joining the platform dialog cancel and dismiss callbacks; concrete subclasses must
 * implement both.
 */
package com.obvalia.utils.dialog;

import android.content.DialogInterface;

public abstract class BaseDialogListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

}
