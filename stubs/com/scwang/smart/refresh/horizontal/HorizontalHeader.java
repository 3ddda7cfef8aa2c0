// Stand-in for SmartRefreshHorizontal (com.scwang.smart.refresh.horizontal), which no registry
// serves: a plain refresh header (the served kernel's SimpleComponent), with no content of its own.
package com.scwang.smart.refresh.horizontal;

import android.content.Context;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class HorizontalHeader extends SimpleComponent implements RefreshHeader {

    public HorizontalHeader(Context context) {
        super(context, null, 0);
    }
}
