/*
 * Covers the question reminder. AlarmSetterService arms one RTC alarm about 10 s ahead that fires
 * BrodcastReciverChcekQuestions. That receiver is expected to start QuestionCheckService and arm
 * the next check two hours on, or 9:00 the next day once that would pass 20:00, and to leave
 * nothing armed when the reminder preference is off. QuestionCheckService is expected to post
 * notification 123 for each submitted question that was newly accepted or rejected and to record
 * the ids it handled. ScreenMetrics.init must run before preferences are saved through it.
 */
package com.veldazo.mobile.game.mmquiz.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garbevik.multiplayer.GenericServiceFactory;
import com.garbevik.multiplayer.question.QuestionService;
import com.veldazo.mobile.game.mmquiz.assets.AccountKeys;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.server.SharedStandIn;

@RunWith(RobolectricTestRunner.class)
public class QuestionReminderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void alarmSetterArmsOneCheckAndTheAlarmReschedulesItselfOrStopsWhenTheReminderIsOff() throws Exception {
        long now = System.currentTimeMillis();
        // Started twice, yet a single alarm is expected, so a second start replaces the alarm
        // rather than adding one.
        Robolectric.buildService(AlarmSetterService.class).create();
        Robolectric.buildService(AlarmSetterService.class).create();

        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // Allows 2 s of slack for the time between reading now and scheduling.
        assertEquals(now + 10_000, alarm.getTriggerAtMs(), 2_000);
        assertEquals(BrodcastReciverChcekQuestions.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ScreenMetrics.init(context);
        ScreenMetrics.save(AccountKeys.questionReminderKey(), "true", "game_prefs", true);
        // The reminder is switched on before firing, since with it off nothing is expected to be
        // rescheduled, as checked further down.
        alarm.operation.send();
        // Idling the main looper delivers the broadcast that the PendingIntent sent.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar next = Calendar.getInstance();
        // Computes the expected next check: 9:00 tomorrow if the hour plus two would pass 20,
        // otherwise now plus two hours. At 19:30, 19 + 2 = 21 > 20, giving 9:00 tomorrow; at 14:10
        // it gives 16:10. Only the hour counts, so 18:59 still gives 20:59.
        if (next.get(Calendar.HOUR_OF_DAY) + 2 > 20) {
            next.add(Calendar.DAY_OF_MONTH, 1);
            next.set(Calendar.HOUR_OF_DAY, 9);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
        } else {
            next.add(Calendar.HOUR_OF_DAY, 2);
        }
        // The 5 s slack covers the time the receiver took, and the seconds the Calendar keeps in
        // the two-hour case.
        assertEquals(next.getTimeInMillis(), alarms.peekNextScheduledAlarm().getTriggerAtMs(), 5_000);
        assertEquals(QuestionCheckService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        ScreenMetrics.save(AccountKeys.questionReminderKey(), "false", "game_prefs", true);
        alarms.peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // No alarm remains scheduled once a firing finds the reminder off.
        assertNull(alarms.peekNextScheduledAlarm());

        // turned back on, the next start of the app arms the check again
        ScreenMetrics.save(AccountKeys.questionReminderKey(), "true", "game_prefs", true);
        Robolectric.buildService(AlarmSetterService.class).create();
        assertEquals(now + 10_000, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 5_000);
    }

    /**
     * Submits a question for player through QuestionService, blocks for the first emitted value
     * and parses it as the new question's id; in this test the answer "" is expected to be
     * rejected and "8" accepted.
     */
    private long submit(String player, String correctAnswer) {
        return Long.parseLong(GenericServiceFactory.getInstance(QuestionService.class)
                .add(player, "en", "SCIENCE", null, "How many legs has a spider?", correctAnswer, List.of("6", "4", "10"))
                .blockingFirst().getValue());
    }

    /**
     * Runs QuestionCheckService's intent handling synchronously, reads the text of notification
     * 123 or returns null if none was posted, and cancels everything so the next call starts
     * empty.
     */
    private CharSequence checkAndReadNotification() {
        Robolectric.buildIntentService(QuestionCheckService.class, new Intent()).create().handleIntent();
        Notification shown = shadowOf(notifications).getNotification(123);
        notifications.cancelAll();
        return shown == null ? null : shown.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void questionCheckNotifiesEachNewlyReviewedQuestionOnce() throws Exception {
        SharedStandIn.get();
        // nanoTime makes the author unique, so questions submitted by other tests or runs don't
        // show up in this check.
        String player = "question-author-" + System.nanoTime();
        long rejected = submit(player, "");
        ScreenMetrics.init(context);
        ScreenMetrics.save(AccountKeys.playerIdKey(), player, "game_prefs", true);
        ScreenMetrics.save(AccountKeys.pendingQuestionIdKey(), String.valueOf(rejected), "game_prefs", true);

        // Without the check-enabled preference nothing is notified, even though a reviewed
        // question exists.
        assertNull(checkAndReadNotification());
        ScreenMetrics.save(AccountKeys.questionCheckEnabledKey(), "true", "game_prefs", true);
        assertEquals(context.getString(quiz.em.all.trivia.R.string.your_question_has_been_rejected), checkAndReadNotification());
        long accepted = submit(player, "8");
        // The rejected question is not announced again; only the newly accepted one is.
        assertEquals(context.getString(quiz.em.all.trivia.R.string.your_question_has_been_accepted), checkAndReadNotification());
        // A third check finds nothing new, because both ids are now recorded as processed.
        assertNull(checkAndReadNotification());

        // The processed ids are stored comma-separated; containsAll tolerates other ids and any
        // order.
        String processed = ScreenMetrics.read("already_processed_questions_ids", "", "game_prefs", false);
        assertTrue(processed, List.of(processed.split(",")).containsAll(List.of(rejected + "", accepted + "")));
    }
}
