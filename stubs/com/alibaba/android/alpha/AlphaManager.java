// Stand-in for the alpha start-up task library (com.alibaba.android.alpha), which no registry
// serves: start() runs the project added last, once, on the calling thread (see Project).
package com.alibaba.android.alpha;

import android.content.Context;

public class AlphaManager {

    private static AlphaManager instance;

    private Task project;

    private AlphaManager() {
    }

    public static synchronized AlphaManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlphaManager();
        }
        return instance;
    }

    public void addProject(Task project) {
        this.project = project;
    }

    public void start() {
        Task toRun = project;
        project = null;
        if (toRun != null) {
            toRun.run();
        }
    }
}
