/*
 * Adapts LansaViaGameActivity by returning LayoutIds.layoutIdB as its layout and false from
 * isSetReqOrientation.
 */
package com.alvevel.lansavia;

public class LansaViaGameLandActivity extends LansaViaGameActivity {

    @Override
    protected int getLayoutResId() {
        return LayoutIds.layoutIdB;
    }

    @Override
    protected boolean isSetReqOrientation() {
        return false;
    }
}
