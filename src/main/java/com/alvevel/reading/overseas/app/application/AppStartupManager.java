/*
 * Sets up application start-up as two dependency graphs of tasks run by the Alpha task framework.
 * Each task is wrapped in a SafeAlphaTask under its own name, one root task is added first and the
 * rest are declared to run after it, then the finished Project is registered with AlphaManager and
 * started. startAppCreate covers application creation and startUICreate a second, UI-side graph;
 * each call builds and starts a new Project.
 */
package com.alvevel.reading.overseas.app.application;

import android.app.Application;

import com.alibaba.android.alpha.AlphaManager;
import com.alibaba.android.alpha.Project;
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
        // Builds the startup task graph. appCreateFirstTask is added with no after() call, and each of
        // the other six is chained to it through after().
        Project.Builder builder = new Project.Builder();

        // 首先执行的任务
        SafeAlphaTask appCreateFirstTask = new SafeAlphaTask("AppCreateFirstTask", new AppCreateFirstTask(application));

        // 依赖第一个任务的后续任务(部分功能需要依赖其他功能初始化)
        SafeAlphaTask appCreateAutoSizeTask = new SafeAlphaTask("AppCreateAutoSizeTask", new AppCreateAutoSizeTask(application));
        SafeAlphaTask appCreateBugReportTask = new SafeAlphaTask("AppCreateBugReportTask", new AppCreateBugReportTask(application));
        SafeAlphaTask appCreateCacheTask = new SafeAlphaTask("AppCreateCacheTask", new AppCreateCacheTask(application));
        SafeAlphaTask appCreateFBTask = new SafeAlphaTask("AppCreateFBTask", new AppCreateFBTask(application));
        SafeAlphaTask appCreateModuleInitTask = new SafeAlphaTask("AppCreateModuleInitTask", new AppCreateModuleInitTask(application));
        SafeAlphaTask appCreateOSConfigTask = new SafeAlphaTask("AppCreateOSConfigTask", new AppCreateOSConfigTask(application));

        builder.add(appCreateFirstTask);
        // Each of these six waits only for the first task; no order is set among them, so none may
        // rely on a sibling having finished.
        builder.add(appCreateAutoSizeTask).after(appCreateFirstTask);
        builder.add(appCreateBugReportTask).after(appCreateFirstTask);
        builder.add(appCreateCacheTask).after(appCreateFirstTask);
        builder.add(appCreateFBTask).after(appCreateFirstTask);
        builder.add(appCreateModuleInitTask).after(appCreateFirstTask);
        builder.add(appCreateOSConfigTask).after(appCreateFirstTask);

        // 将刚刚定义好的任务流给框架，会自动安排运行
        AlphaManager.getInstance(application).addProject(builder.create());
        //开始运行
        AlphaManager.getInstance(application).start();
    }

    public static void startUICreate(Application application) {
        // Same pattern as startAppCreate, except that one task here depends on a non-root task.
        Project.Builder builder = new Project.Builder();

        // 首先执行的任务
        SafeAlphaTask uiCreateFirstTask = new SafeAlphaTask("UiCreateFirstTask", new UiCreateFirstTask(application));
        // 依赖第一个任务的后续任务(部分功能需要依赖其他功能初始化)
        SafeAlphaTask uiCreateFirebaseTask = new SafeAlphaTask("UiCreateFirebaseTask", new UiCreateFirebaseTask(application));
        SafeAlphaTask uiCreateGrayTask = new SafeAlphaTask("UiCreateGrayTask", new UiCreateGrayTask(application));
        // The upload-info and end tasks are built without the application, unlike the rest.
        SafeAlphaTask uiCreateUploadInfoTask = new SafeAlphaTask("UiCreateUploadInfoTask", new UiCreateUploadInfoTask());
        SafeAlphaTask uiCreateLastTask = new SafeAlphaTask("UiCreateLastTask", new UiCreateLastTask(application));
        SafeAlphaTask uiCreateEndTask = new SafeAlphaTask("UiCreateEndTask", new UiCreateEndTask());

        // The root task has no after() call, so it is the one every other task in this graph waits
        // on, directly or through the Firebase task.
        builder.add(uiCreateFirstTask);
        builder.add(uiCreateFirebaseTask).after(uiCreateFirstTask);
        builder.add(uiCreateGrayTask).after(uiCreateFirstTask);
        builder.add(uiCreateUploadInfoTask).after(uiCreateFirstTask);
        builder.add(uiCreateLastTask).after(uiCreateFirstTask);
        // The end task waits on the Firebase task only, so it can start before the Gray,
        // UploadInfo and Last tasks are done; it follows the root only transitively.
        builder.add(uiCreateEndTask).after(uiCreateFirebaseTask);

        // 将刚刚定义好的任务流给框架，会自动安排运行
        AlphaManager.getInstance(application).addProject(builder.create());
        //开始运行
        AlphaManager.getInstance(application).start();
    }
}
