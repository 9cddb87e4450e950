// Stand-in for the Facebook SDK's CallbackManager: the activity hands its results to it. The sign-in stand-in
// (login/LoginManager) opens no activity, so no result is ever its own.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // Never handles a result, unlike the SDK's, which routes registered request codes.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
