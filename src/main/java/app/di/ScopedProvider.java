/*
 * Marker interface: a ValueProvider subtype that adds no methods.
 */
package app.di;

import app.inject.ValueProvider;

public interface ScopedProvider extends ValueProvider {

}
