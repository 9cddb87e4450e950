// Stand-in for the Facebook SDK's LoginManager. Sign-in is not rebuilt: there is no Facebook app or login page here,
// so a sign-in succeeds at once with the current AccessToken when a caller (a test) has set one, and is canceled
// otherwise.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Ignores the activity and the permissions and answers at once, with no login page as the SDK
     * shows.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (callback == null) return;
        if (token != null) callback.onSuccess(new LoginResult(token));
        else callback.onCancel();
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
