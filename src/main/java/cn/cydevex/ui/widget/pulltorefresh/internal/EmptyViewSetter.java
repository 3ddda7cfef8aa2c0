package cn.cydevex.ui.widget.pulltorefresh.internal;

import android.view.View;

/**
 * Lets an empty view be set on the adapter view internally.
 */
public interface EmptyViewSetter {

	public void setEmptyViewInternal(View emptyView);

}
