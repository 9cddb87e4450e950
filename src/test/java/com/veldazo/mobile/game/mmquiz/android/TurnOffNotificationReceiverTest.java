/*
 * Checks that the "quiz.em.all.TURN_OFF_NOTIFICATION" broadcast stores "false" under the
 * notification-active key and cancels the notifications already shown.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TurnOffNotificationReceiverTest {

    @Test
    public void turnOffBroadcastDisablesNotificationsAndClearsThem() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts one notification so there is something for the receiver to clear; the builder is
        // given a small icon because Android requires one on a notification.
        manager.notify(7, new Notification.Builder(context).setSmallIcon(quiz.em.all.trivia.R.drawable.notification_icon).build());

        context.sendBroadcast(new Intent("quiz.em.all.TURN_OFF_NOTIFICATION"));
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        // The default "true" means a missing value would fail the check, so the receiver must have
        // written "false".
        assertEquals("false", ScreenMetrics.load(AccountKeys.notificationActiveKey(), "true", "game_prefs"));
        assertEquals(0, shadowOf(manager).size());
    }
}
