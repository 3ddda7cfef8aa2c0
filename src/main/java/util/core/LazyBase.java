/*
 * Declares an abstract subclass of AbstractLazy that adds no members.
 */
package util.core;

public abstract class LazyBase extends AbstractLazy {
}
