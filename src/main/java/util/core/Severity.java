/*
 * Defines three severity levels. The static block passes values() to EnumEntriesFactory.create and
 * keeps the result in a private field.
 */
package util.core;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    private static final EnumEntries<Severity> lookup;

    static {
        lookup = EnumEntriesFactory.create(values());
    }
}
