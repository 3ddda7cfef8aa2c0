/*
 * Abstraction of a time source: one method, now(), returning a long reading.
 */
package app.clock;

import com.facebook.common.internal.DoNotStrip;

public interface Clock {

    @DoNotStrip
    long now();

}
