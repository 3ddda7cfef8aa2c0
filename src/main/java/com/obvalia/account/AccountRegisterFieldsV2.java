package com.obvalia.account;

/**
 * What the combined login-or-register call (LoginRegisterV2Task) sends.
 */
public class AccountRegisterFieldsV2 {
    public String area;
    public int cate;
    /** Account type: 1 phone. */
    public int type;
    public String phone;
    public String code;
    /** Verify-code type the code was requested for: "easy_login" or "register". */
    public String vtype;
    public String password;
    public String referCode;
    public String srcReg;
    public int gender;
    public int birthday = -1;
}
