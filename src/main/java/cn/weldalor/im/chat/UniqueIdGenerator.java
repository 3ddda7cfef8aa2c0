/*
 * Makes message ids from the current second times 1000 plus a counter, which resets each new
 * second.
 */
package cn.weldalor.im.chat;

/**
 * 生成不冲突的消息id
 */
public class UniqueIdGenerator {

    private long lastSecond = 0;
    private int counter = 0;
    private static UniqueIdGenerator instance;

    public static UniqueIdGenerator getInstance() {
        if (instance == null) {
            instance = new UniqueIdGenerator();
        }
        return instance;
    }

    /**
     * 获得一个不冲突的ID
     */
    public long nextId() {
        // For example, three calls within second 5 give 5000, 5001 and 5002.
        long currentSecond = System.currentTimeMillis() / 1000;
        if (currentSecond == lastSecond) {
            ++counter;
        } else {
            lastSecond = currentSecond;
            counter = 0;
        }

        return currentSecond * 1000 + counter;
    }
}
