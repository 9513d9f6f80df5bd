/*
 * Helpers shared by the Robolectric tests that act as the Android host: they read the default
 * shared preferences, push data messages to MessagingHandler, launch whichever activity the
 * manifest names for launch, and read back the newest posted notification. subscribe() pushes a
 * full passport at level 1, which the other tests use to stand for a subscribed user. Because
 * MainActivity reads the preferences when it starts, a test must call launch() after any push or
 * preference change it wants the activity to see.
 */
package inc.samiracle.blsclient;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as its host does: the launcher intent, pushed messages, posted notifications. */
final class App {

    /** The booking page that MainActivity watches. */
    static final String BOOKING = "https://algeria.blsspainvisa.com/book_appointment.php";

    private App() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Delivers a data message to MessagingHandler the way the push host does. */
    static void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException,
        // e.g. three arguments make the second pass read index 3.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        // startCommand runs the service's onStartCommand directly, so the message is handled
        // before push returns.
        Robolectric.buildService(MessagingHandler.class, intent).create().startCommand(0, 1);
    }

    static void subscribe() {
        // The passport fields use the push names pass_number, pass_place, issue_date and
        // expiry_date; FirebaseTest checks that they are stored under other preference keys.
        push("level", "1", "region", "12", "first_name", "AMINE", "family_name", "BENALI",
                "visa_type", "3", "pass_number", "123456789", "pass_place", "ALGER",
                "birthday", "1990-02-03", "issue_date", "2019-04-05", "expiry_date", "2029-04-04");
    }

    /** Starts the activity that the manifest's launcher intent names, as Android does. */
    @SuppressWarnings("unchecked")
    static ActivityController<Activity> launch() throws ClassNotFoundException {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The class is resolved by name from the launch intent, so the tests follow whatever
        // activity the manifest declares.
        Class<Activity> launcher = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the controller is returned.
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static String lastNotificationTitle() {
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The last entry is taken as the newest; with nothing posted, size() - 1 is -1 and get
        // throws.
        return notifications.get(notifications.size() - 1).extras.getString(Notification.EXTRA_TITLE);
    }
}
