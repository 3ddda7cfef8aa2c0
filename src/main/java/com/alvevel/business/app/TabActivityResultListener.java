/*
 * Callback carrying an activity result to a tab, with onActivityResult's arguments.
 */
package com.alvevel.business.app;

import android.content.Intent;

public interface TabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
