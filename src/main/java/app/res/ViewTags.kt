/*
 * Stores or clears a view's RestartOwner tag under ResIdHolder.resourceId.
 */
package app.res

import android.view.View

fun View.setOwnerTag(owner: RestartOwner?) =
    setTag(ResIdHolder.resourceId, owner)
