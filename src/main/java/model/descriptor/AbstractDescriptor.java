/*
 * Base for descriptors; it passes null to ValueKind's constructor.
 */
package model.descriptor;

public abstract class AbstractDescriptor extends ValueKind {
    protected AbstractDescriptor() {
        super(null);
    }
}
