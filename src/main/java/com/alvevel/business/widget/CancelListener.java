/*
 * Callback with no arguments, run when a DialogBuilder dialog detaches.
 */
package com.alvevel.business.widget;

public interface CancelListener {
    void onCancel();
}
