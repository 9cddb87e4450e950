// Stand-in for the Facebook SDK (sign-in is not rebuilt; see GraphRequest and login/LoginManager): initialisation
// keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        // Only keeps the context; the SDK also loads settings such as the app id.
        applicationContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
