package com.obvalia.daltenix.perusal.controller;

import com.obvalia.network.HttpTask;

/**
 * HttpTask listener tied to a DalteNixCurriculum. Its finish callback takes no action.
 */
class DalteNixCurriculumOperation$1 implements HttpTask.Listener {

    DalteNixCurriculum val$dalteNixCurriculum;

    DalteNixCurriculumOperation$1(DalteNixCurriculum dalteNixCurriculum) {
    }

    @Override
    public void onTaskFinish(HttpTask task) {
    }
}
