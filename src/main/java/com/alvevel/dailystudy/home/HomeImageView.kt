/*
 * ImageView that stores a URL in loadedUrl, null until set.
 */
package com.alvevel.dailystudy.home

import android.content.Context
import android.widget.ImageView

internal class HomeImageView(context: Context) : ImageView(context) {
    var loadedUrl: String? = null
}
