/*
 * Whenever Firebase refreshes the instance ID token, posts a new Ticket on the EventBus for
 * subscribers to act on.
 */
package com.veldazo.mobile.game.mmquiz.android;

import com.veldazo.mobile.game.mmquiz.assets.EventBus;
import com.veldazo.mobile.game.mmquiz.model.Ticket;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MMQuizFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();
        EventBus.post(new Ticket());
    }
}
