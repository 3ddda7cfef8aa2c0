/*
 * Pairs an Enum tag fixed at construction with an untyped value that stays null until setValue is
 * called.
 */
package app.util;

public class TypedValue2 {
    private Enum type;
    private Object value;


    public TypedValue2(Enum type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public Enum getType() {
        return type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
