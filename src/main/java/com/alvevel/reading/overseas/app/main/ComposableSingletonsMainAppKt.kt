/*
 * Holds four composable lambdas, one for each main tab route (home, cartoon, store and mine), and
 * each one draws that tab's screen at full width. None of them reads its route argument, so the
 * screen shown depends only on which lambda the caller picks for a route type.
 */
package com.alvevel.reading.overseas.app.main

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.alvevel.cartoon.compose.CartoonRoute
import com.alvevel.dailystudy.home.HomePageRoute
import com.alvevel.reading.my.ui.compose.MineRoute
import com.alvevel.reading.overseas.store.StoreRoute

/** Screen content for each main tab route. */
internal object ComposableSingletonsMainAppKt {
  val lambda_1: @Composable (MainRoute.Home) -> Unit = {
      HomePageRoute(Modifier.fillMaxWidth())
    }

  val lambda_2: @Composable (MainRoute.Cartoon) -> Unit = {
      CartoonRoute(Modifier.fillMaxWidth())
    }

  val lambda_3: @Composable (MainRoute.Store) -> Unit = {
      StoreRoute(Modifier.fillMaxWidth())
    }

  val lambda_4: @Composable (MainRoute.Mine) -> Unit = {
      MineRoute(Modifier.fillMaxWidth())
    }
}
