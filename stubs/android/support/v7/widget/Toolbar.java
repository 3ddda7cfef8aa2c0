// Stand-in for the old support library's Toolbar (android.support.v7, not served), as uCrop's crop
// page layout inflates it: the framework's Toolbar under the support library's name.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
