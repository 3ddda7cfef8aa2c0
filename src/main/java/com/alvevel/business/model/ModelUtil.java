/*
 * Turns JSON into a model object whose class is looked up by path in ServiceRegistry, with Gson
 * doing the conversion. Both methods return null instead of throwing when the path has no
 * registered class or the conversion fails.
 */
package com.alvevel.business.model;

import com.google.gson.Gson;
import com.obvalia.log.ReportCache;

import app.util.Logger2;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import app.study.callback.ServiceRegistry;

public class ModelUtil<T> {

    private String mPath;

    public ModelUtil(String path) {
        mPath = path;
    }

    /**
     * A missing registration leaves className null, so newInstance throws and the catch returns
     * null, as it does when the class has no accessible no-argument constructor.
     */
    public T getEmptyModel() {
        IModelClass modelClass = ServiceRegistry.getInstance().getModel(mPath);
        Class className = null;
        if (null != modelClass) {
            className = modelClass.getClassName();
        }
        try {
            return (T) className.newInstance();
        } catch (Exception ex) {
            return null;
        }
    }

    public T parse(@Nullable JSONObject obj) {

        if (obj == null) {
            return null;
        }
        try {
            IModelClass modelClass = ServiceRegistry.getInstance().getModel(mPath);
            Class className = null;
            if (null != modelClass) {
                className = modelClass.getClassName();
            }
            if (null != className) {
                Gson gson = new Gson();
                // Gson reads JSON text, so obj is turned into a string with toString first.
                return (T) gson.fromJson(obj.toString(), className);
            }
            // Reached only when no class is registered for the path.
            Logger2.error("model " + mPath + " is not pronounced ");
            return null;
        } catch (Exception e) {
            ReportCache.printLog("model", mPath + " parse error");
            return null;
        }
    }

}
