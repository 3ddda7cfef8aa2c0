package com.alvevel.reading.overseas.app.main

import androidx.compose.runtime.Composable

/** Main navigation started on the home page, without and with the second flag set. */
internal object ComposableSingletonsMainNavigationKt {
  /**
   * Both start on the "homePage" route with an empty callback; only the flag differs.
   */
  val lambda_1: @Composable () -> Unit = {
      MainNavigation("homePage", false, {
      })
    }

  val lambda_2: @Composable () -> Unit = {
      MainNavigation("homePage", true, {
      })
    }
}
