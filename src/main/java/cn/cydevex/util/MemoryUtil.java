package cn.cydevex.util;

/**
 * Memory figures of the app's own process.
 */
public class MemoryUtil {

    /**
     * Bytes of heap the app uses now.
     */
    public static long getUsedMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }
}
