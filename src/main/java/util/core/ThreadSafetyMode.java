/*
 * Defines three thread-safety modes. The static block passes values() to EnumEntriesFactory.create
 * and keeps the result in a private field.
 */
package util.core;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

public enum ThreadSafetyMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final EnumEntries<ThreadSafetyMode> lookup;

    static {
        lookup = EnumEntriesFactory.create(values());
    }
}
