package com.alvevel.reading.overseas.app.main

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

// 导航条目的显示配置
data class MainNavigationItem(
    val tag: String,
    @StringRes val labelRes: Int,
    @DrawableRes val normalIconRes: Int,
    @DrawableRes val selectedIconRes: Int,
    @ColorRes val selectedColorRes: Int,
)
