/*
 * Implements d_2 with an empty init; registered under the login config route.
 */
package com.alvevel.reading.overseas.app.provider;

import android.content.Context;

import e.a.a.a.c.f.d_2;

public class LibraryInitializer implements d_2 {
    @Override
    public void init(Context context) {
    }
}
