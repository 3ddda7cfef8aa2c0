/*
 * Satisfies WebBridge.PayHandler for the web layer; setting a listener, paying and releasing all
 * return without taking any action.
 */
package com.alvevel.reading.overseas.webview;

import cn.cydevex.web.WebBridge;

public class PayHelper implements WebBridge.PayHandler {
    @Override
    public void setPayListener(WebBridge.PayListener listener) {

    }

    public void release(){
    }

    @Override
    public void pay(int i, int i1, int i2, int i3, String s, String s1) {

    }

}
