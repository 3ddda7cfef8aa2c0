// Stand-in for SmartRefreshHorizontal (com.scwang.smart.refresh.horizontal), which no registry
// serves: a plain load-more footer (the served kernel's SimpleComponent), with no content of its
// own.
package com.scwang.smart.refresh.horizontal;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class HorizontalFooter extends SimpleComponent implements RefreshFooter {

    public HorizontalFooter(Context context) {
        super(context, null, 0);
    }
}
