/*
 * Names the app-level event kinds: a screen configuration change and a course click.
 */
package com.alvevel.business.app

enum class EventType {
    /**
     * 配置改变
     */
    SCREEN_CONFIG_CHANGE,
    /**
     * 点击课程
     */
    CLICK_COURSE,
}
