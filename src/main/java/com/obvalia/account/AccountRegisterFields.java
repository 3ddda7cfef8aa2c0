package com.obvalia.account;

/**
 * What a phone or e-mail registration sends; register tasks leave out gender when 0 and birthday
 * (seconds) when -1.
 */
public class AccountRegisterFields {
    public String phone;
    public String email;
    public String area;
    public String code;
    public String password;
    public String name;
    public int version;
    public int gender;
    public int birthday = -1;
}
