package stubserver;

import com.google.gson.JsonObject;

/**
 * Accounts: guest registration, device check, SMS and e-mail codes, login, token refresh,
 * profile fields, age, password, phone binding.
 */
final class AccountApis {
    private AccountApis() {
    }

    static void register(StubServer server) {
        server.register("/account/register_guest", AccountApis::registerGuest);
        server.register("/account/deviceuser/check", AccountApis::checkDeviceUser);
        server.register("/account/nonce_uptoken", AccountApis::nonce);
        server.register("/account/uptoken", AccountApis::upToken);
        server.register("/base/account/vcode/get", AccountApis::sendPhoneCode);
        server.register("/baseapi/base/account/vcode/login/regist/get", AccountApis::sendPhoneCode);
        server.register("/account/vcode/check", AccountApis::checkPhoneCode);
        server.register("/baseapi/base/account/v2/login", AccountApis::loginRegisterByCode);
        server.register("/baseapi/base/account/thirdparty/phone/loginbind", AccountApis::bindThirdPartyPhone);
        server.register("/account/login", AccountApis::loginByPhone);
        server.register("/account/register", AccountApis::registerByPhone);
        server.register("/baseapi/base/account/phone/exist", AccountApis::phoneExist);
        server.register("/baseapi/base/account/email/exist", AccountApis::emailExist);
        server.register("/baseapi/base/account/email/vcode/get", AccountApis::sendEmailCode);
        server.register("/baseapi/base/account/email/vcode/check", AccountApis::checkEmailCode);
        server.register("/baseapi/base/account/email/register", AccountApis::registerByEmail);
        server.register("/baseapi/base/account/email/login", AccountApis::loginByEmail);
        server.register("/account/update_name", AccountApis::updateName);
        server.register("/account/up_password", AccountApis::updatePassword);
        server.register("/account/update_agelevel", AccountApis::updateAgeLevel);
        server.register("/ugc/daltenix/perusal/user/age/set", AccountApis::setAge);
        server.register("/account/update_phone", AccountApis::updatePhone);
        server.register("/ugc/daltenix/bindphone/check", AccountApis::bindPhoneCheck);
        server.register("/account/update_birthday", call -> updateProfile(call, "birthday"));
        server.register("/account/update_gender", call -> updateProfile(call, "gender"));
        server.register("/account/update_enname", call -> updateProfile(call, "enname"));
        server.register("/account/set_avatar", AccountApis::setAvatar);
        server.register("/account/reset_password", AccountApis::resetPasswordByPhone);
        server.register("/baseapi/base/account/email/reset_password", AccountApis::resetPasswordByEmail);
        server.register("/baseapi/base/account/user/phone/exist", AccountApis::phoneExistForUser);
        server.register("/baseapi/base/account/area/get", AccountApis::defaultArea);
        server.register("/baseapi/account/regguide/set", AccountApis::setSurvey);
        server.register("/profile/stu/other", AccountApis::otherProfile);
    }

    /**
     * Another user's profile (a chat partner's name and avatar).
     */
    private static JsonObject otherProfile(ApiCall call) throws ApiError {
        call.user();
        Store.User other = call.store().users.get(call.num("user_id"));
        if (other == null) {
            throw new ApiError(ApiError.kFailed, "user not found");
        }
        return ent("user_info", memberInfo(other));
    }

    /**
     * The new user's answers (age, name, grade, interests) are kept; a given name replaces the
     * guest name.
     */
    private static JsonObject setSurvey(ApiCall call) throws ApiError {
        Store.User user = call.user();
        if (!call.body.has("survey") || !call.body.get("survey").isJsonObject()) {
            throw new ApiError(ApiError.kFailed, "survey required");
        }
        JsonObject survey = call.body.getAsJsonObject("survey");
        user.survey = survey.deepCopy();
        if (survey.has("name") && !survey.get("name").isJsonNull()
                && !survey.get("name").getAsString().trim().isEmpty() && user.name.startsWith("Guest")) {
            user.name = survey.get("name").getAsString().trim();
        }
        JsonObject ent = new JsonObject();
        ent.addProperty("is_success", true);
        return ent("ent", ent);
    }

    private static JsonObject updateProfile(ApiCall call, String field) throws ApiError {
        Store.User user = call.user();
        switch (field) {
            case "birthday":
                user.birthday = call.num("birthday");
                break;
            case "gender":
                long gender = call.num("gender");
                if (gender < 0 || gender > 2) {
                    throw new ApiError(ApiError.kFailed, "invalid gender");
                }
                user.gender = (int) gender;
                break;
            default:
                user.enname = call.str("enname").trim();
                break;
        }
        return ent("member_info", memberInfo(user));
    }

    /**
     * The uploaded picture ("image") becomes the avatar, served from this server.
     */
    private static JsonObject setAvatar(ApiCall call) throws ApiError {
        Store.User user = call.user();
        byte[] image = call.multipart == null ? null : call.multipart.parts.get("image");
        if (image == null || image.length == 0) {
            throw new ApiError(ApiError.kFailed, "no picture");
        }
        user.avatar = call.store().url(call.store().staticFiles.putUpload(call.store().nextId() + ".jpg", image));
        return ent("member_info", memberInfo(user));
    }

    private static JsonObject resetPassword(ApiCall call, Store.User user, String key, String password)
            throws ApiError {
        if (user == null) {
            throw new ApiError(ApiError.kFailed, "account not found");
        }
        useCode(call, key);
        user.pw = password;
        user.token = call.store().randomHex(16);
        return loginInfo(user);
    }

    private static JsonObject resetPasswordByPhone(ApiCall call) throws ApiError {
        return resetPassword(call, call.store().findByPhone(call.str("area"), call.str("phone")),
                phoneKey(call), call.str("pw"));
    }

    private static JsonObject resetPasswordByEmail(ApiCall call) throws ApiError {
        return resetPassword(call, call.store().findByEmail(call.str("email")),
                call.str("email").toLowerCase(), call.str("passwd"));
    }

    /**
     * Whether the phone belongs to an account, and whether that is the signed-in one.
     */
    private static JsonObject phoneExistForUser(ApiCall call) throws ApiError {
        Store.User user = call.user();
        Store.User owner = call.store().findByPhone(call.str("area"), call.str("phone"));
        JsonObject ent = new JsonObject();
        ent.addProperty("exist", owner != null);
        ent.addProperty("isbind", owner != null && owner.mid == user.mid);
        return ent("ent", ent);
    }

    /**
     * The calling code for the region of the caller's locale ("h_lc"), the first listed
     * otherwise.
     */
    private static JsonObject defaultArea(ApiCall call) {
        String[] locale = call.str("h_lc").split("-");
        com.google.gson.JsonArray areas = call.store().data.getAsJsonArray("areas");
        JsonObject found = areas.get(0).getAsJsonObject();
        for (com.google.gson.JsonElement element : areas) {
            if (locale.length > 1 && element.getAsJsonObject().get("domain").getAsString().equals(locale[locale.length - 1])) {
                found = element.getAsJsonObject();
            }
        }
        return found.deepCopy();
    }

    /**
     * The account fields the app keeps after a login (AccountUtils.applyAccountJson,
     * AccountManager2.updateMemberInfo).
     */
    static JsonObject loginInfo(Store.User user) {
        JsonObject info = new JsonObject();
        info.addProperty("mid", user.mid);
        info.addProperty("pw", user.pw);
        info.addProperty("token", user.token);
        info.addProperty("phone", user.phone);
        info.addProperty("email", user.email);
        info.addProperty("area", user.area);
        info.addProperty("loginident", user.guest ? "guest" : (user.phone.isEmpty() ? user.email : user.phone));
        info.add("member_info", memberInfo(user));
        return info;
    }

    static JsonObject memberInfo(Store.User user) {
        JsonObject member = new JsonObject();
        member.addProperty("id", user.mid);
        member.addProperty("name", user.name);
        member.addProperty("enname", user.enname);
        member.addProperty("birthday", user.birthday);
        member.addProperty("avatar", user.avatar);
        member.addProperty("gender", user.gender);
        member.addProperty("cate", 1);
        member.addProperty("agelevel", user.ageLevel);
        member.addProperty("rt", System.currentTimeMillis());
        return member;
    }

    private static JsonObject registerGuest(ApiCall call) {
        Store.User user = call.store().newUser(true);
        user.pw = call.store().randomHex(8);
        user.deviceId = call.str("h_did");
        user.name = "Guest" + user.mid;
        return loginInfo(user);
    }

    private static JsonObject checkDeviceUser(ApiCall call) {
        Store.User user = call.store().findByDevice(call.str("h_did"));
        JsonObject ent = new JsonObject();
        ent.addProperty("exist", user != null);
        ent.addProperty("is_guest", user != null && user.guest);
        return ent("ent", ent);
    }

    private static JsonObject nonce(ApiCall call) throws ApiError {
        long mid = call.num("mid");
        if (!call.store().users.containsKey(mid)) {
            throw new ApiError(ApiError.kTokenAuthFail, "no such user");
        }
        String nonce = call.store().randomHex(8);
        call.store().nonces.put(mid, nonce);
        JsonObject data = new JsonObject();
        data.addProperty("nonce", nonce);
        return data;
    }

    /**
     * A new token for key = md5Hex(pw + nonce + mid) over the nonce just handed out
     * (RefreshTokenTask); each nonce serves once.
     */
    private static JsonObject upToken(ApiCall call) throws ApiError {
        long mid = call.num("mid");
        Store.User user = call.store().users.get(mid);
        String nonce = call.store().nonces.remove(mid);
        if (user == null || nonce == null || !nonce.equals(call.str("nonce"))
                || !Signature.md5Hex(user.pw + nonce + mid).equals(call.str("key"))) {
            throw new ApiError(ApiError.kTokenAuthFail, "auth failed");
        }
        user.token = call.store().randomHex(16);
        return loginInfo(user);
    }

    private static String phoneKey(ApiCall call) {
        return call.str("area") + "-" + call.str("phone");
    }

    private static JsonObject sendCode(ApiCall call, String key, boolean taken) throws ApiError {
        String vtype = call.str("vtype");
        if (taken && (vtype.equals("register") || vtype.equals("email_register") || vtype.equals("upphone"))) {
            throw new ApiError(ApiError.kWrongCode, "already registered");
        }
        if (!taken && (vtype.equals("reset_passwd") || vtype.equals("email_reset_passwd"))) {
            throw new ApiError(ApiError.kFailed, "account not found");
        }
        Store.Code code = new Store.Code();
        code.code = call.store().randomDigits(4);
        code.vtype = vtype;
        call.store().codes.put(key, code);
        JsonObject ent = new JsonObject();
        ent.addProperty("status", 0);
        ent.addProperty("captchaid", 0);
        ent.addProperty("captchaurl", "");
        ent.addProperty("vtype", vtype);
        return ent("ent", ent);
    }

    private static JsonObject sendPhoneCode(ApiCall call) throws ApiError {
        if (call.str("phone").isEmpty()) {
            throw new ApiError(ApiError.kFailed, "phone required");
        }
        return sendCode(call, phoneKey(call), call.store().findByPhone(call.str("area"), call.str("phone")) != null);
    }

    private static JsonObject sendEmailCode(ApiCall call) throws ApiError {
        if (!call.str("email").contains("@")) {
            throw new ApiError(ApiError.kFailed, "invalid e-mail");
        }
        return sendCode(call, call.str("email").toLowerCase(), call.store().findByEmail(call.str("email")) != null);
    }

    /**
     * A code is good once, for the address it was sent to.
     */
    private static void useCode(ApiCall call, String key) throws ApiError {
        Store.Code code = call.store().codes.get(key);
        if (code == null || !code.code.equals(call.str("code"))) {
            throw new ApiError(ApiError.kWrongCode, "wrong verification code");
        }
        call.store().codes.remove(key);
    }

    private static JsonObject checkCode(ApiCall call, String key) {
        Store.Code code = call.store().codes.get(key);
        JsonObject ent = new JsonObject();
        ent.addProperty("ok", code != null && code.code.equals(call.str("code")));
        return ent("ent", ent);
    }

    private static JsonObject checkPhoneCode(ApiCall call) {
        return checkCode(call, phoneKey(call));
    }

    private static JsonObject checkEmailCode(ApiCall call) {
        return checkCode(call, call.str("email").toLowerCase());
    }

    /**
     * The signed-in guest (from the common header fields) becomes the registered account;
     * otherwise a new one is made.
     */
    private static Store.User guestOrNew(ApiCall call) {
        Store.User current = call.userOrNull();
        if (current != null && current.guest) {
            current.guest = false;
            return current;
        }
        Store.User user = call.store().newUser(false);
        user.deviceId = call.str("h_did");
        return user;
    }

    private static JsonObject loginRegisterByCode(ApiCall call) throws ApiError {
        useCode(call, phoneKey(call));
        Store.User user = call.store().findByPhone(call.str("area"), call.str("phone"));
        boolean isNew = user == null;
        if (isNew) {
            user = guestOrNew(call);
            user.area = call.str("area");
            user.phone = call.str("phone");
            user.pw = call.has("pw") ? call.str("pw") : call.store().randomHex(8);
            if (user.name.isEmpty() || user.name.startsWith("Guest")) {
                user.name = "Reader" + user.mid;
            }
        }
        user.token = call.store().randomHex(16);
        JsonObject data = new JsonObject();
        data.addProperty("isnew", isNew);
        data.add("logininfo", loginInfo(user));
        return data;
    }

    /**
     * A third-party sign-in (its bind code) takes the phone the code was sent to: the phone's
     * account, or a new one, is bound to it and signed in; a phone whose account is bound to
     * another third-party sign-in is refused ("phoneuesd").
     */
    private static JsonObject bindThirdPartyPhone(ApiCall call) throws ApiError {
        String bindCode = call.has("thirdpartycode") ? call.str("thirdpartycode") : "";
        if (bindCode.isEmpty()) {
            throw new ApiError(ApiError.kFailed, "bind code required");
        }
        useCode(call, phoneKey(call));
        Store.User user = call.store().findByPhone(call.str("area"), call.str("phone"));
        boolean isNew = user == null;
        JsonObject data = new JsonObject();
        data.addProperty("isnew", isNew);
        data.addProperty("code", call.str("phone"));
        if (!isNew && !user.thirdParty.isEmpty() && !user.thirdParty.equals(bindCode)) {
            data.addProperty("phoneuesd", true);
            // no account to sign in (the app reads logininfo on every answer)
            data.add("logininfo", new JsonObject());
            return data;
        }
        if (isNew) {
            user = guestOrNew(call);
            user.area = call.str("area");
            user.phone = call.str("phone");
            user.pw = call.store().randomHex(8);
            user.name = "Reader" + user.mid;
        }
        user.thirdParty = bindCode;
        user.token = call.store().randomHex(16);
        data.addProperty("phoneuesd", false);
        data.add("logininfo", loginInfo(user));
        return data;
    }

    private static JsonObject loginByPhone(ApiCall call) throws ApiError {
        Store.User user = call.store().findByPhone(call.str("area"), call.str("phone"));
        return passwordLogin(call, user);
    }

    private static JsonObject loginByEmail(ApiCall call) throws ApiError {
        return passwordLogin(call, call.store().findByEmail(call.str("email")));
    }

    private static JsonObject passwordLogin(ApiCall call, Store.User user) throws ApiError {
        if (user == null || !user.pw.equals(call.str("pw"))) {
            throw new ApiError(ApiError.kFailed, "wrong account or password");
        }
        user.token = call.store().randomHex(16);
        JsonObject data = loginInfo(user);
        data.addProperty("isneedbindphone", user.phone.isEmpty());
        data.addProperty("forcebindphone", 0);
        return data;
    }

    private static JsonObject registerByEmail(ApiCall call) throws ApiError {
        String email = call.str("email");
        if (call.store().findByEmail(email) != null) {
            throw new ApiError(ApiError.kWrongCode, "already registered");
        }
        useCode(call, email.toLowerCase());
        Store.User user = guestOrNew(call);
        user.email = email;
        user.pw = call.str("pw");
        user.name = call.has("name") ? call.str("name") : "Reader" + user.mid;
        user.gender = (int) call.num("gender");
        user.birthday = call.num("birthday");
        user.token = call.store().randomHex(16);
        return loginInfo(user);
    }

    /**
     * A new account for a phone that has none, with the code sent to it; the signed-in guest
     * becomes that account.
     */
    private static JsonObject registerByPhone(ApiCall call) throws ApiError {
        if (call.store().findByPhone(call.str("area"), call.str("phone")) != null) {
            throw new ApiError(ApiError.kWrongCode, "already registered");
        }
        useCode(call, phoneKey(call));
        Store.User user = guestOrNew(call);
        user.area = call.str("area");
        user.phone = call.str("phone");
        user.pw = call.str("pw");
        user.name = call.has("name") ? call.str("name") : "Reader" + user.mid;
        user.gender = (int) call.num("gender");
        user.birthday = call.num("birthday");
        user.token = call.store().randomHex(16);
        return loginInfo(user);
    }

    private static JsonObject phoneExist(ApiCall call) {
        JsonObject ent = new JsonObject();
        ent.addProperty("exist", call.store().findByPhone(call.str("area"), call.str("phone")) != null);
        return ent("ent", ent);
    }

    private static JsonObject emailExist(ApiCall call) {
        JsonObject ent = new JsonObject();
        ent.addProperty("exist", call.store().findByEmail(call.str("email")) != null);
        return ent("ent", ent);
    }

    private static JsonObject updateName(ApiCall call) throws ApiError {
        Store.User user = call.user();
        String name = call.str("name").trim();
        if (name.isEmpty()) {
            throw new ApiError(ApiError.kFailed, "name required");
        }
        user.name = name;
        return ent("member_info", memberInfo(user));
    }

    private static JsonObject updatePassword(ApiCall call) throws ApiError {
        Store.User user = call.user();
        if (!user.pw.equals(call.str("old_pw"))) {
            throw new ApiError(ApiError.kFailed, "wrong password");
        }
        user.pw = call.str("pw");
        JsonObject data = new JsonObject();
        data.addProperty("pw", user.pw);
        return data;
    }

    private static JsonObject updateAgeLevel(ApiCall call) throws ApiError {
        Store.User user = call.user();
        user.ageLevel = call.str("agelevel");
        return ent("member_info", memberInfo(user));
    }

    private static JsonObject setAge(ApiCall call) throws ApiError {
        Store.User user = call.user();
        user.age = (int) call.num("age");
        JsonObject ent = new JsonObject();
        ent.addProperty("age", user.age);
        return ent("ent", ent);
    }

    private static JsonObject updatePhone(ApiCall call) throws ApiError {
        Store.User user = call.user();
        if (call.store().findByPhone(call.str("area"), call.str("phone")) != null) {
            throw new ApiError(ApiError.kWrongCode, "phone already bound");
        }
        useCode(call, phoneKey(call));
        user.area = call.str("area");
        user.phone = call.str("phone");
        JsonObject data = new JsonObject();
        data.addProperty("phone", user.phone);
        return data;
    }

    private static JsonObject bindPhoneCheck(ApiCall call) throws ApiError {
        Store.User user = call.user();
        JsonObject ent = new JsonObject();
        ent.addProperty("bind", !user.phone.isEmpty());
        return ent("ent", ent);
    }

    static JsonObject ent(String key, JsonObject value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }
}
