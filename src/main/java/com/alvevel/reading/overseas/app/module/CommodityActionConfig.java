/*
 * Experience earner with empty bodies, so earning experience through this config does nothing.
 */
package com.alvevel.reading.overseas.app.module;

import android.app.Activity;
import android.content.Context;

import app.experience.ExperienceEarner;

public class CommodityActionConfig implements ExperienceEarner {
    public void init(Context context) {

    }

    @Override
    public void earnExperience(Activity activity) {

    }
}
