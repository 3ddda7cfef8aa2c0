package res;

public final class ResourceIds {
    /**
     * Mutable and static, so any code can reassign it.
     */
    public static int resourceId = 2131298111;

    /**
     * Never instantiated; the class only holds the static id.
     */
    private ResourceIds() {
    }
}
