package com.obvalia.daltenix.base.model;

/**
 * Numeric values are compared with LockInfo.getStatus() in DalteNix.isLock.
 */
public enum DalteNixLockStatus {
    unlock(0),
    signInLock(1),
    shareLock(2);

    private final int mValue;
    DalteNixLockStatus(int value) {
        mValue = value;
    }
    public int value() {
        return mValue;
    }
}
