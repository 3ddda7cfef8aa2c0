package com.obvalia.log.model;

import android.text.TextUtils;

public class SpmInfo {

    private String mA = "";
    private String mB = "";
    private String mC = "";
    private String mD = "";
    private String mE = "";

    public String getA() {
        return mA;
    }

    public String getB() {
        return mB;
    }

    public String getC() {
        return mC;
    }

    public String getD() {
        return mD;
    }

    public String getE() {
        return mE;
    }

    /**
     * Same test toString uses to collapse C, D and E into "._._". A null C counts as empty because
     * the equals call is short-circuited.
     */
    public boolean isPageSpm() {
        return TextUtils.isEmpty(mC) || mC.equals("_");
    }

    /**
     * An spm without its B (page) position can't be written: toString gives "" for it. A is not
     * checked, since LogEnvInfo stamps it with the product when the record is built.
     */
    public boolean isIllegal() {
        return TextUtils.isEmpty(mB);
    }

    /**
     * Takes the positions from spm text in toString's form "a.b.c.d.e"; missing parts stay as
     * they were.
     */
    public void setSpm(String spm) {
        if (TextUtils.isEmpty(spm)) {
            return;
        }
        String[] parts = spm.split("\\.");
        if (parts.length > 0) mA = parts[0];
        if (parts.length > 1) mB = parts[1];
        if (parts.length > 2) mC = parts[2];
        if (parts.length > 3) mD = parts[3];
        if (parts.length > 4) mE = parts[4];
    }

    public void setA(String a) {
        mA = a;
    }

    public void setB(String b) {
        mB = b;
    }

    public void setC(String c) {
        mC = c;
    }

    public void setD(String d) {
        mD = d;
    }

    public void setE(String e) {
        mE = e;
    }

    @Override
    public String toString() {
        // Builds A.B.C.D.E. An empty A or B gives "". An empty D becomes "_", e.g. A=a, B=b, C=c,
        // D="", E=e gives "a.b.c._.e". E is appended even when empty.
        StringBuilder spmbuilder = new StringBuilder();
        if (!TextUtils.isEmpty(mA)) {
            spmbuilder.append(mA);
        } else { //若 A 参数为空，直接返回空
            return "";
        }

        if (!TextUtils.isEmpty(mB)) {
            spmbuilder.append(".");
            spmbuilder.append(mB);
        } else { //若B参数为空，直接返回空
            return "";
        }

        if (!TextUtils.isEmpty(mC) && !mC.equals("_")) {
            spmbuilder.append(".");
            spmbuilder.append(mC);
            if (TextUtils.isEmpty(mD)) {
                spmbuilder.append("._.").append(mE);
            } else {
                spmbuilder.append(".").append(mD).append(".").append(mE);
            }
        } else {
            spmbuilder.append("._._");
        }

        return spmbuilder.toString();
    }
}
