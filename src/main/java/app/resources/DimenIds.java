/*
 * Holds three integer resource ids as public static fields.
 */
package app.resources;

public final class DimenIds {
    private DimenIds() {
    }

    public static int dimenFirst = 2131165505;
    public static int dimenSecond = 2131165506;
    public static int dimenThird = 2131165507;
}
