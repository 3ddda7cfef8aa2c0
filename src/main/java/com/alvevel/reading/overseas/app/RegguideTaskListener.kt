/*
 * Handles the response to the onboarding survey post: when the request succeeds and its ent object
 * reports is_success, the survey is marked as submitted.
 */
package com.alvevel.reading.overseas.app

import com.alvevel.reading.overseas.app.personalization.helper.PersonalizationHelper
import lib.module.network.HttpTask

internal class RegguideTaskListener : HttpTask.Listener {
    override fun onTaskFinish(task: HttpTask) {
        val result = task.result
        if (result.success) {
            try {
                // A missing ent object makes the next line throw, and the catch below only prints
                // the error.
                var ent = result.data.optJSONObject("ent")
                if (ent.optBoolean("is_success")) {
                    PersonalizationHelper.getInstance().onSurveySubmitted()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    companion object {
        val instance = RegguideTaskListener()
    }
}
