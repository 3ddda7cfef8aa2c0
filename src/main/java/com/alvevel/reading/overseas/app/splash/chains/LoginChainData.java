/*
 * Mutable state passed through the login chain points: the activity and age are set at
 * construction, and the age-setting step writes the returned landing page URL back into it.
 */
package com.alvevel.reading.overseas.app.splash.chains;

import android.app.Activity;

/**
 * 登录链路中传递的数据
 */
public class LoginChainData {
    //返回的结果代码，如果为2021，则表示需要登录
    public static final int CODE_NEED_JUMP_LOGIN = 2021;

    public Activity activity;

    //用户年龄
    public int age;

    //设置用户年龄后服务端返回的落地页URL
    public String responseLandingUrl;

    public LoginChainData(Activity activity, int age) {
        this.activity = activity;
        this.age = age;
    }
}
