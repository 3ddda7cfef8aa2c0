/*
 * Holds a callback interface for auth token, auth failure and bind success outcomes.
 */
package cn.cydevex.web;

abstract public class WebAuthListeners {
    public interface AuthListener {
        void onAuthToken(String json);

        void onAuthFail();

        void onBindSucc();
    }
}
