/*
 * Extends DialogFragment with lifecycle overrides that only call the superclass, plus a
 * process-wide flag and a per-instance dismiss listener field.
 */
package com.obvalia.utils.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    /**
     * Static, so setUserCustomListener changes one value shared by every instance, and the value
     * outlives any single fragment.
     */
    private static boolean sUserCustomListener;

    public static void setUserCustomListener(boolean userCustomListener) {
        CustomDialogFragment.sUserCustomListener = userCustomListener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private BaseDialogListener mDialogDismissListener;
}
