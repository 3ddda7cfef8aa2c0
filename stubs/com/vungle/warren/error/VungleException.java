// Stand-in for the Vungle SDK (com.vungle.warren), which no registry serves: an SDK error with its
// code.
package com.vungle.warren.error;

public class VungleException extends Exception {

    private final int exceptionCode;

    public VungleException(int code) {
        super("Vungle error " + code);
        this.exceptionCode = code;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
