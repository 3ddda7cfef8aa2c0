package app.layout;

/**
 * Empty abstract class that gives the helpers here the vlayout library's b_2 as their superclass.
 */
public abstract class VLayoutHelperBase
extends com.alibaba.android.vlayout.b_2 {
}
