/*
 * Lists the account operations the rest of the program calls: guest registration, phone and e-mail
 * login and registration, verification codes, password resets, and profile changes. Each method
 * takes a task-specific listener or callback through which its result is reported.
 * AccountServiceImpl implements it, and AccountManager2 hands out that instance through
 * getMemberInfo.
 */
package com.obvalia.account;

public interface AccountService {

    /**
     * AccountServiceImpl accepts a null listener here and then only starts the registration.
     */
    void registerGuest(GuestRegisterTask.GuestRegisterListener listener);

    void loginByPhone(String countryCode, String phone, String password, int identity, UserLoginTask.LoginListener listener);

    void loginRegisterV2(AccountRegisterFieldsV2 fields, LoginRegisterV2Task.LoginRegisterV2Listener listener);

    /**
     * Differs from getVerifyCode by also taking an appId, and it uses the V2 task's own code-type
     * enum and listener type.
     */
    void getVerifyCodeV2(String mobile, String area, int appId, GetVerifyCodeV2Task.KVerifyCodeType codeType, long deviceId, String token, GetVerifyCodeV2Task.VerifyCodeV2Listener listener);

    void getVerifyCode(String mobile, String area, GetVerifyCodeTask.KVerifyCodeType codeType, long deviceId, String token, GetVerifyCodeTask.VerifyCodeListener listener);

    void modifyPhoneNumber(String phone, String authCode, String password, String area, ModifyPhoneNumberTask.ModifyPhoneNumberListener listener);

    void uploadAvatar(String avatarFile, SetAvatarTask.SetAvatarListener listener);

    void register(AccountRegisterFields registerFields, UserRegisterTask.RegisterCallback listener);

    void modifyNickName(String nickName, ModifyNickName.ModifyNickNameListener listener);

    void resetPasswordByPhone(String countryCode, String phone, String verifyCode, String newPassword, FindPasswordTask.FindPasswordListener listener);

    void modifyPassword(String password, ModifyPassWordTask.ModifyPassWordListener listener);

    void checkPhoneExist(String phone, String area, CheckPhoneExistTask.CheckPhoneExistCallback callback);

    void loginByEmail(String email, String password, int loginType, UserEmailLoginTask.EmailLoginListener listener);

    void registerByEmail(AccountRegisterFields registerFields, UserEmailRegisterTask.RegisterListener listener);

    void getEmailVerifyCode(String email, String area, GetVerifyCodeTask.KVerifyCodeType codeType, long deviceId, String token, GetEmailVerifyCodeTask.EmailVerifyCodeListener listener);

    void checkEmailExist(String email, CheckEmailExistTask.CheckEmailExistCallback callback);

    void resetPasswordByEmail(String email, String verifyCode, String newPassword, ResetPasswordByEmailTask.ResetPasswordListener listener);
}
