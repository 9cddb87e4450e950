package com.veldazo.mobile.game.mmquiz.android;

import android.app.IntentService;
import android.content.Intent;

/**
 * IntentService that handles queued intents on its worker thread and dispatches each one by
 * comparing its action with the two action constants. A null intent, or an action matching neither
 * constant, is ignored.
 */
public class MyIntentService extends IntentService {
    /**
     * Action and extra names are full package-qualified strings, and intents are matched against
     * them by exact string equality.
     */
    private static final String ACTION_FOO = "com.veldazo.mobile.game.mmquiz.android.action.FOO";
    private static final String ACTION_BAZ = "com.veldazo.mobile.game.mmquiz.android.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.veldazo.mobile.game.mmquiz.android.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.veldazo.mobile.game.mmquiz.android.extra.PARAM2";

    @SuppressWarnings("WeakerAccess")
    public MyIntentService() {
        // IntentService uses this name for its worker thread.
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Calling equals on the constant keeps a null action from throwing; such an intent
            // simply matches neither branch.
            if (ACTION_FOO.equals(action)) {
                intent.getStringExtra(EXTRA_PARAM1);
                intent.getStringExtra(EXTRA_PARAM2);
                throw new UnsupportedOperationException("Not yet implemented");
            } else if (ACTION_BAZ.equals(action)) {
                intent.getStringExtra(EXTRA_PARAM1);
                intent.getStringExtra(EXTRA_PARAM2);
                throw new UnsupportedOperationException("Not yet implemented");
            }
        }
    }
}
