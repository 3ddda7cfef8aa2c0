/*
 * Phone-and-password login. The constructors store the area code, the phone and the password,
 * which is reduced to its half-MD5 unless needEncrypt is false. execute() posts these through
 * AccountManager2's environment, with this object as the listener. When the response carries a
 * positive mid, onTaskFinish updates the session with that mid, the stored password and the token.
 * It then stores member info, saves the account, records login type 1, and reports to the
 * listener, adding bind-phone flags when the listener is an ExtendedLoginListener. The listener is
 * dropped after the first result.
 */
package com.obvalia.account;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;

import app.util.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginTask implements HttpTask.Listener {
    String  m_code;
    String  m_phone;
    String  m_passwd;
    /**
     * Sent as "cate"; stays 0 unless the constructor taking cate is used.
     */
    int mCate = 0;

    /**
     * Request handle kept from execute(); nothing in this class cancels it.
     */
    HttpTask            m_task;
    LoginListener       m_listener;

    public interface LoginListener {
        public void onLoginResult(boolean succ, int errCode,
                                  String errMsg);
    }

    public interface ExtendedLoginListener extends LoginListener {
        void onLoginResultDetail(boolean succ, int errCode, String errMsg, boolean isneedbindphone, int isforcebindpnone);
    }

    public UserLoginTask(String code, String phone, String passwd,
                         LoginListener listener) {
        m_code = code;
        m_phone = phone;
        // Only the half-MD5 digest is kept, and that value goes both to the server and into the
        // session.
        m_passwd = Md5Utils.md5Half(passwd);
        m_listener = listener;
    }

    public UserLoginTask(String code, String phone, String passwd, boolean needEncrypt,
                         LoginListener listener) {
        m_code = code;
        m_phone = phone;
        if (needEncrypt) {
            m_passwd = Md5Utils.md5Half(passwd);
        } else {
            // The password is used as given, so the caller must pass whatever form the server
            // expects.
            m_passwd = passwd;
        }
        m_listener = listener;
    }

    public UserLoginTask(String code, String phone, String passwd, int cate,
                         LoginListener listener) {
        m_code = code;
        m_phone = phone;
        m_passwd = Md5Utils.md5Half(passwd);
        mCate = cate;
        m_listener = listener;
    }

    public void execute() {
        JSONObject json = new JSONObject();
        try {
            // With a null phone, the body stays an empty object, but the request is still sent.
            if (m_phone != null) {
                json.put("area", m_code);
                json.put("phone", m_phone);
                json.put("pw", m_passwd);
                json.put("cate", mCate);
            }
        } catch (JSONException e) {
                e.printStackTrace();
        }

        // Returns at once; the outcome arrives later in onTaskFinish on this same object.
        m_task = AccountManager2.getEnvironment().startRequest(AccountUrlSuffix.kLogin.value(), json, this);
    }

    @Override
    public void onTaskFinish(HttpTask task) {
        HttpEngine.Result result = task.m_result;
        if (result._succ) {
            JSONObject data = result._data;
            boolean isneedbindphone = false;
            int isforcebindphone = 0;
            // When there is no data, the flags keep their defaults of false and 0.
            if (null != data) {
                isneedbindphone = data.optBoolean("isneedbindphone");
                isforcebindphone = data.optInt("forcebindphone");
            }
            // A response whose mid is missing or 0 counts as a parse failure and is reported with
            // error code 0.
            if (parseBasicAccountInfo(result._data)) {

                // The session and member info are updated before saveAccount runs.
                changeAccountData(result._data);
                saveAccountData();
                // 1 is recorded for the phone/password login; the WeChat task records 3.
                AccountManager2.getInstance().saveLastLoginType(1);

                if (null != m_listener) {
                    // Extended listeners also get the bind-phone flags, while plain listeners only
                    // get success, code and message.
                    if ( m_listener instanceof ExtendedLoginListener){
                        ((ExtendedLoginListener)m_listener).onLoginResultDetail(true, 0, null, isneedbindphone, isforcebindphone);
                    } else {
                        m_listener.onLoginResult(true, 0, null);
                    }
                }
            } else {
                if (null != m_listener) {
                    if ( m_listener instanceof ExtendedLoginListener){
                        ((ExtendedLoginListener)m_listener).onLoginResultDetail(false, 0, "解析数据失败", false, 0);
                    } else {
                        m_listener.onLoginResult(false, 0, "解析数据失败");
                    }
                }
            }
        }
        else {
            // Failures are logged, then forwarded with the server's error code and message.
            ErrorLogger.log("UserLoginTask_onTaskFinish", task);
            if (null != m_listener) {
                if (m_listener instanceof ExtendedLoginListener)
                    ((ExtendedLoginListener) m_listener).onLoginResultDetail(false, result._errorCode, result.errMsg(), false, 0);
                else
                    m_listener.onLoginResult(false, result._errorCode,
                                             result.errMsg());
            }
        }

        // Clearing the listener means any later call to this method reports nothing.
        m_listener = null;
    }

    private void changeAccountData(JSONObject data) {
        long mid = data.optLong("mid");
        String token = data.optString("token");
        AccountManager2 manager = AccountManager2.getInstance();
        // Stores m_passwd as held, which is the hash unless needEncrypt was false.
        manager.updateSession(false, mid, m_passwd, token);
        manager.updateMemberInfo(data);
    }

    private boolean parseBasicAccountInfo(JSONObject data) {
        long mid = data.optLong("mid");
        // optLong yields 0 for a missing key, so only a positive mid passes.
        return (mid > 0);
    }

    private void saveAccountData() {
        AccountManager2.getInstance().saveAccount();
    }
}
