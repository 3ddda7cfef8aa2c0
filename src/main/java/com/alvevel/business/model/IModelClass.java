/*
 * Describes a registered model: the class to create or deserialize into, plus an init step that
 * takes a Context.
 */
package com.alvevel.business.model;

import android.content.Context;

public interface IModelClass {
    Class getClassName();

    void init(Context context);

}
