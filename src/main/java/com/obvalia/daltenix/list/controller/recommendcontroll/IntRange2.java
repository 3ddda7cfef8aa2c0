/*
 * Holds a mutable inclusive span of list positions, [lower, upper], which serves as the key for
 * cached blocks of items. The adjusting methods change the object in place and return it so calls
 * can chain, so every holder of a shared range sees the change; clone gives a separate copy to
 * plan with. Equality and hashing use both bounds.
 */
package com.obvalia.daltenix.list.controller.recommendcontroll;

public class IntRange2 implements Cloneable{
    public static IntRange2 of(int lower,int upper){
        return new IntRange2(lower,upper);
    }
    private int lower;
    private int upper;

    public IntRange2(int lower, int upper) {
        this.lower = lower;
        this.upper = upper;
    }
    /**
     * Computes 31 times (31 XOR lower), then XORs upper, because the subtraction binds tighter
     * than the XOR.
     */
    private int mixHash(int lower,int upper){
        int result = 31 ^ lower;
        result = (result << 5) - result ^ upper;
        return result;
    }
    protected IntRange2 clone(){
        return IntRange2.of(lower,upper);
    }


    public boolean contains(IntRange2 toTest){
        boolean lowerCheck = toTest.lower >= lower;
        boolean upperCheck = toTest.upper <= upper;
        return lowerCheck && upperCheck;
    }
    /**
     * Moves lower down by amount but never below 0: lower 5 shrunk by 20 becomes 0.
     */
    public IntRange2 shrinkLower(int amount){
        lower -= amount;
        if (lower < 0) {
            lower = 0;
        }
        return this;
    }
    /**
     * Sets lower to the smaller of itself and currentLower, so lower 30 with 10 becomes 10 while
     * lower 5 stays 5.
     */
    public IntRange2 capLower(int currentLower){
        if (lower < currentLower) {
            return this;
        }else {
            lower = currentLower;
        }return this;
    }
    public IntRange2 extendUpper(int amount){
        upper += amount;
        return this;
    }
    /**
     * Sets upper to the larger of itself and currentUpper; upper never goes down here.
     */
    public IntRange2 raiseUpper(int currentUpper){
        if (upper > currentUpper) {
            return this;
        }else {
            upper = currentUpper;
        }
        return this;
    }

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IntRange2)) {
            return false;
        }
        IntRange2 range = (IntRange2) obj;
        return lower == range.lower && upper == range.upper;
    }

    public int getLower() {
        return lower;
    }

    public int hashCode() {
        return mixHash(lower, upper);
    }
    public int getUpper() {
        return upper;
    }

    /**
     * True when both ranges together span no more than their combined lengths. Example: [0,9] and
     * [10,19] give a cover of 20 against 20, so true. [0,9] and [11,19] give 20 against 19, so
     * false. [0,9] and [20,29] give 30 against 20, so false.
     */
    public boolean canMerge(IntRange2 range) {
        int totalLength = this.upper - this.lower + 1 + (range.upper - range.lower + 1);
        int totalUpper = Math.max(range.upper,this.upper);
        int totalLower = Math.min(range.lower,this.lower);
        int totalCover = totalUpper - totalLower + 1;
        return totalCover <= totalLength;
    }

    /**
     * Counts both ends, so [3,7] has length 5 and [0,-1] has length 0.
     */
    public int length(){
        return (upper - lower) + 1;
    }
    public String toString() {
        return "IntRange{" +
                "mLower=" + lower +
                ", mUpper=" + upper +
                '}';
    }
}
