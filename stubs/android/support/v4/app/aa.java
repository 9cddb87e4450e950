// Stand-in for the support library's NotificationCompat under its ProGuard name (see NotificationCompat.java):
// aa.d_2 is NotificationCompat.Builder, aa.c_2 is NotificationCompat.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class aa extends NotificationCompat {

    public static class d_2 extends Builder {
        public d_2(Context context) {
            super(context);
        }

        public d_2 a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        public d_2 a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public d_2 b(CharSequence text) {
            setContentText(text);
            return this;
        }

        public d_2 a(Style style) {
            setStyle(style);
            return this;
        }

        public d_2 a(int icon, CharSequence title, PendingIntent intent) {
            addAction(icon, title, intent);
            return this;
        }

        public d_2 a(Uri sound) {
            setSound(sound);
            return this;
        }

        public d_2 b(int defaults) {
            setDefaults(defaults);
            return this;
        }

        public d_2 a(Bitmap icon) {
            setLargeIcon(icon);
            return this;
        }

        public d_2 a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        public Notification a() {
            return build();
        }
    }

    public static class c_2 extends BigTextStyle {
        public c_2 a(CharSequence text) {
            bigText(text);
            return this;
        }
    }
}
