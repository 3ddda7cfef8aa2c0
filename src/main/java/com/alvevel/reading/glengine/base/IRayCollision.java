package com.alvevel.reading.glengine.base;

import render.core.Vector3;

/**
 * Ray hit test; groups forward it to their layers and child groups.
 */
public interface IRayCollision {
    /**
     * @param rayOrg 射线原点
     * @param rayTarget 射线终点
     * @param step 距离
     */
    void onRayCollision(Vector3 rayOrg, Vector3 rayTarget, float step);
}
