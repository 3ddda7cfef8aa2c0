/*
 * Holds one flag's name and enabled state, both fixed at construction; the base getExtra supplies
 * no callback.
 */
package cn.cydevex.gray;

public class GrayFeature {
    private String name;
    private boolean enabled;

    public GrayFeature(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public GrayExtra getExtra() {
        return null;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
