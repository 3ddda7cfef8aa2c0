/*
 * Maps each account-service operation to the relative URL path its request is posted to. Callers
 * pick a constant and call value(), which first lets the environment from
 * AccountManager2.getEnvironment() supply a path. Only when that lookup gives null does it fall
 * back to the built-in default in the switch. The task classes in this package pass the result
 * straight to the same environment's startRequest as the endpoint.
 */
package com.obvalia.account;

public enum AccountUrlSuffix {
    kLogin,                     //登录
    kRegister,                  //注册
    kLoginRegister,             //登录/注册接口
    kNonce,                     //获取标记,用于授权获取uptoken
    kAuth,                      //获取uptoken
    kGuestRegister,             //获取临时账号
    kOpenLogin,                 //第三方登录
    kVerifyCode,                //获取验证码
    kCheckVerifyCode,           //验证码验证
    kFindPassword,              //找回密码
    kModifyPhone,               //修改手机号
    kModifyPassword,            //修改密码
    kModifyNickName,            //修改昵称
    kModifyEnglishName,         //修改英语名字
    kSetAvatar,                 //保存头像
    kModifyGender,              //修改性别
    kModifyBirthDay,            //修改生日
    kModifySign,                //修改个性签名
    kModifyAudioBrief,          //修改自我介绍
    kAreaCodes,                 //区号列表
    kWeixinLogin,               //微信登陆
    kPhoneLoginExist,           //检测手机号已登录的用户是否存在
    kPhoneUnLoginExist,         //检测手机号没登录的用户是否存在
    kVerifyCodeV2,              //登录和注册用的验证码V2
    kLoginRegisterV2,           //手机或者邮箱登录或注册
    kLoginCode,                  //验证码登录
    kWeixinLoginV2,             //微信登录V2
    kBindFlashPhone,            //一键登录后需要绑定手机号的操作
    kBindMessage,               //手动输入手机号后需要绑定手机号的操作
    kLoginUID,                   //通过UID登录
    kLoginFlash,                //一键登录
    kQQLogin,                   //QQ登录
    kLineLogin,                 //LINE登录
    kFacebookLogin,             //facebook登录
    kGoogleLogin,               //Google登录
    kCheckPhoneExist,           //检测手机号已注册的用户是否存在
    kCheckEmailExist,           //检测email已注册的用户是否存在
    kResetPasswordByEmail,      //忘记密码找回密码使用
    kEmailLogin,                //邮箱登录
    kEmailRegister,             //邮箱注册接口
    kCheckEmailVerifyCode,      //邮箱验证码验证
    kEmailVerifyCode,           //邮箱验证码
    KUpdateAgeLevel;

    /**
     * Resolves the path on every call and caches nothing, so a change in the environment's mapping
     * shows up on the next call. Example: if getUrl(kLogin) returns a custom path, that path is
     * returned; if it returns null, the switch yields "/account/login".
     */
    public String value() {
        // 环境配置的路径优先于默认路径
        String result = AccountManager2.getEnvironment()
                .getUrl(this);
        // Only null means no override: an empty string from getUrl is still returned as the path,
        // and the default below is skipped.
        if (null != result) {
            return result;
        }
        // Every default is a relative path that starts with a slash and has no scheme or host. The
        // defaults fall under three prefixes, /account/, /base/account/ and
        // /baseapi/base/account/. Which prefix a constant uses cannot be told from its name, so
        // each one must be read from its case.
        switch (this) {
            case kLogin:
                return "/account/login";
            case kRegister:
                return "/account/register";
            case kLoginRegister:
                return "/account/login/register";
            case kNonce:
                return "/account/nonce_uptoken";
            case kAuth:
                return "/account/uptoken";
            case kGuestRegister:
                return "/account/register_guest";
            case kOpenLogin:
                return "/account/thirdparty";
            case kVerifyCode:
                return "/base/account/vcode/get";
            case kCheckVerifyCode:
                return "/account/vcode/check";
            case kFindPassword:
                return "/account/reset_password";
            case kModifyPhone:
                return "/account/update_phone";
            case kModifyPassword:
                return "/account/up_password";
            case kModifyNickName:
                return "/account/update_name";
            case kSetAvatar:
                return "/account/set_avatar";
            case kModifyGender:
                return "/account/update_gender";
            case kModifyBirthDay:
                return "/account/update_birthday";
            case kModifySign:
                return "/account/update_sign/v2";
            case kModifyAudioBrief:
                return "/account/set_audio_brief";
            case kAreaCodes:
                return "/account/areacodes";
            case kModifyEnglishName:
                return "/account/update_enname";
            case kWeixinLogin:
                return "/base/account/thirdparty/weixin/login";
            case kPhoneLoginExist:
                return "/baseapi/base/account/user/phone/exist";
            // Fall-through: kPhoneUnLoginExist and kCheckPhoneExist share one default path, so
            // editing it changes both; they can differ only through an environment override.
            case kPhoneUnLoginExist:
            case kCheckPhoneExist:
                return "/baseapi/base/account/phone/exist";
            case kVerifyCodeV2:
                return "/baseapi/base/account/vcode/login/regist/get";
            case kLoginRegisterV2:
                return "/baseapi/base/account/v2/login";
            case kLoginCode:
                return "/baseapi/base/account/code/login";
            case kWeixinLoginV2:
                return "/baseapi/base/account/thirdparty/v2/weixin/login";
            // BindPhoneTask picks this path for the one-tap variant and kBindMessage below for the
            // verification-code variant.
            case kBindFlashPhone:
                return "/baseapi/base/account/thirdparty/flash/phone/loginbind";
            case kBindMessage:
                return "/baseapi/base/account/thirdparty/phone/loginbind";
            case kLoginUID:
                return "/baseapi/base/account/login/uidcode";
            case kLoginFlash:
                return "/baseapi/base/account/thirdparty/flash/phone/login";
            case kQQLogin:
                return "/baseapi/base/account/thirdparty/v2/qq/login";
            case kLineLogin:
                return "/baseapi/base/account/thirdparty/line/atk/login";
            case kFacebookLogin:
                return "/baseapi/base/account/thirdparty/facebook/atk/login";
            case kGoogleLogin:
                return "/baseapi/base/account/thirdparty/google/jwt/login";
            case kCheckEmailExist:
                return "/baseapi/base/account/email/exist";
            case kEmailVerifyCode:
                return "/baseapi/base/account/email/vcode/get";
            case kCheckEmailVerifyCode:
                return "/baseapi/base/account/email/vcode/check";
            case kEmailRegister:
                return "/baseapi/base/account/email/register";
            case kEmailLogin:
                return "/baseapi/base/account/email/login";
            case kResetPasswordByEmail:
                return "/baseapi/base/account/email/reset_password";
            // The constant spelled with a capital K is matched here by that exact name; every
            // constant declared above has a case in this switch.
            case KUpdateAgeLevel:
                return "/account/update_agelevel";
        }

        // Java needs a return after a switch statement even when all enum constants are covered.
        // Null is therefore returned only for a constant added to the enum without a matching
        // case, and the callers here would then pass null to startRequest.
        return null;
    }

    ;
}
