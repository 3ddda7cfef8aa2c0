/*
 * Three version kinds, with their constants cached once as EnumEntries.
 */
package util;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

public enum VersionKind {
    LANGUAGE_VERSION,
    COMPILER_VERSION,
    API_VERSION;
    
    private static final EnumEntries<VersionKind> entries = EnumEntriesFactory.create(VersionKind.values());
}
