package com.obvalia.login;

/** Resource ids by name, from R. */
public final class LoginResourceIds {
    public static int phoneHint = R.string.phone_hint;
    public static int getCodeText = R.string.login_get_code;
    public static int verifyCodeHint = R.string.login_verify_code_hint;
    public static int verifyCodeError = R.string.login_verify_code_error;
    public static int sendVerifyCode = R.string.login_send_verify_code;
    public static int passwordSetSuccessTip = R.string.login_password_set_success;
    public static int passwordSetFailedTip = R.string.login_password_set_failed;
    public static int passwordLengthTip = R.string.login_password_length_tip;
    public static int passwordFormatTip = R.string.login_password_format_tip;
    public static int verifyCodeTitleTypeOne = R.string.login_verify_code_title_sms;
    public static int verifyCodeSendTypeOne = R.string.login_verify_code_send_sms;
    public static int verifyCodeConfirmTypeOne = R.string.login_verify_code_confirm_sms;
    public static int verifyCodeTitleTypeTwo = R.string.login_verify_code_title_email;
    public static int verifyCodeSendTypeTwo = R.string.login_verify_code_send_email;
    public static int verifyCodeConfirmTypeTwo = R.string.login_verify_code_confirm_email;
    public static int verifyCodeSentDesc = R.string.login_verify_code_sent_desc;
    public static int pictureCodeRequiredOnConfirm = R.string.login_picture_code_required_confirm;
    public static int pictureCodeRequired = R.string.login_picture_code_required;
    public static int phoneExistCheckFailed = R.string.login_phone_exist_check_failed;
    public static int passwordLabel = R.string.login_password_label;
    public static int passwordHint = R.string.login_password_hint;
    public static int notReceiveSmsTip = R.string.login_not_receive_sms;
    public static int notReceiveEmailTip = R.string.login_not_receive_email;
    public static int invalidPhoneNumber = R.string.login_invalid_phone;
    public static int inputVerifyCodeTitle = R.string.login_input_verify_code_title;

    private LoginResourceIds() {
    }
}
