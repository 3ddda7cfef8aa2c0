package com.alvevel.reading.overseas.app.application;

import android.app.Application;

import com.alibaba.android.alpha.c_2;
import com.alibaba.android.alpha.h_2;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateAutoSizeTask;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateBugReportTask;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateCacheTask;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateFBTask;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateFirstTask;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateModuleInitTask;
import com.alvevel.reading.overseas.app.application.tasks.AppCreateOSConfigTask;
import com.alvevel.reading.overseas.app.application.tasks.UiCreateEndTask;
import com.alvevel.reading.overseas.app.application.tasks.UiCreateFirebaseTask;
import com.alvevel.reading.overseas.app.application.tasks.UiCreateFirstTask;
import com.alvevel.reading.overseas.app.application.tasks.UiCreateGrayTask;
import com.alvevel.reading.overseas.app.application.tasks.UiCreateLastTask;
import com.alvevel.reading.overseas.app.application.tasks.UiCreateUploadInfoTask;
import com.alvevel.reading.overseas.app.application.tools.SafeAlphaTask;

/**
 * 入口
 */
public class AppStartupManager {
    /**
     * 在App Application启动时
     */
    public static void startAppCreate(Application application) {
        // Builds the startup task graph. appCreateFirstTask is added with no b() call, and each of
        // the other six is chained to it through b().
        h_2.c_2 builder = new h_2.c_2();

        // 首先执行的任务
        SafeAlphaTask appCreateFirstTask = new SafeAlphaTask("AppCreateFirstTask", new AppCreateFirstTask(application));

        // 依赖第一个任务的后续任务(部分功能需要依赖其他功能初始化)
        SafeAlphaTask appCreateAutoSizeTask = new SafeAlphaTask("AppCreateAutoSizeTask", new AppCreateAutoSizeTask(application));
        SafeAlphaTask appCreateBugReportTask = new SafeAlphaTask("AppCreateBugReportTask", new AppCreateBugReportTask(application));
        SafeAlphaTask appCreateCacheTask = new SafeAlphaTask("AppCreateCacheTask", new AppCreateCacheTask(application));
        SafeAlphaTask appCreateFBTask = new SafeAlphaTask("AppCreateFBTask", new AppCreateFBTask(application));
        SafeAlphaTask appCreateModuleInitTask = new SafeAlphaTask("AppCreateModuleInitTask", new AppCreateModuleInitTask(application));
        SafeAlphaTask appCreateOSConfigTask = new SafeAlphaTask("AppCreateOSConfigTask", new AppCreateOSConfigTask(application));

        builder.a(appCreateFirstTask);
        builder.a(appCreateAutoSizeTask).b(appCreateFirstTask);
        builder.a(appCreateBugReportTask).b(appCreateFirstTask);
        builder.a(appCreateCacheTask).b(appCreateFirstTask);
        builder.a(appCreateFBTask).b(appCreateFirstTask);
        builder.a(appCreateModuleInitTask).b(appCreateFirstTask);
        builder.a(appCreateOSConfigTask).b(appCreateFirstTask);

        // 将刚刚定义好的任务流给框架，会自动安排运行
        c_2.p(application).l(builder.create());
        //开始运行
        c_2.p(application).s();
    }

    /**
     * Builds the UI startup task graph, shaped like the one in startAppCreate except for the end
     * task.
     */
    public static void startUICreate(Application application) {
        h_2.c_2 builder = new h_2.c_2();

        // 首先执行的任务
        SafeAlphaTask uiCreateFirstTask = new SafeAlphaTask("UiCreateFirstTask", new UiCreateFirstTask(application));
        // 依赖第一个任务的后续任务(部分功能需要依赖其他功能初始化)
        SafeAlphaTask uiCreateFirebaseTask = new SafeAlphaTask("UiCreateFirebaseTask", new UiCreateFirebaseTask(application));
        SafeAlphaTask uiCreateGrayTask = new SafeAlphaTask("UiCreateGrayTask", new UiCreateGrayTask(application));
        SafeAlphaTask uiCreateUploadInfoTask = new SafeAlphaTask("UiCreateUploadInfoTask", new UiCreateUploadInfoTask());
        SafeAlphaTask uiCreateLastTask = new SafeAlphaTask("UiCreateLastTask", new UiCreateLastTask(application));
        SafeAlphaTask uiCreateEndTask = new SafeAlphaTask("UiCreateLastTask", new UiCreateEndTask());

        builder.a(uiCreateFirstTask);
        builder.a(uiCreateFirebaseTask).b(uiCreateFirstTask);
        builder.a(uiCreateGrayTask).b(uiCreateFirstTask);
        builder.a(uiCreateUploadInfoTask).b(uiCreateFirstTask);
        builder.a(uiCreateLastTask).b(uiCreateFirstTask);
        // uiCreateEndTask is the only task chained to uiCreateFirebaseTask rather than to
        // uiCreateFirstTask. Moving it changes which task it waits behind.
        builder.a(uiCreateEndTask).b(uiCreateFirebaseTask);

        // 将刚刚定义好的任务流给框架，会自动安排运行
        c_2.p(application).l(builder.create());
        //开始运行
        c_2.p(application).s();
    }
}
