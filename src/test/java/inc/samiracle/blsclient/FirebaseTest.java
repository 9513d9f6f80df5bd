/*
 * Checks how the two push services write the default preferences. A token refresh stores a
 * non-empty token, a level-1 push stores each passport field under the key the app reads and posts
 * a notice, and a level-0 push blanks every passport field. Each push is handled before it
 * returns, so the assertions can follow it directly.
 */
package inc.samiracle.blsclient;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {

    @Test
    public void tokenRefreshSavesToken() {
        // Starting FireBaseClass with the token-refresh action runs its refresh handler once.
        Robolectric.buildService(FireBaseClass.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        // The empty default stands for a missing token, so the test fails both when nothing is
        // stored and when an empty token is stored.
        assertFalse(App.preferences().getString("token", "").isEmpty());
    }

    @Test
    public void newPassportIsStoredUnderTheKeysTheAppReads() {
        App.subscribe();
        SharedPreferences preferences = App.preferences();
        assertEquals("1", preferences.getString("level", null));
        assertEquals("12", preferences.getString("region", null));
        assertEquals("AMINE", preferences.getString("first_name", null));
        assertEquals("BENALI", preferences.getString("family_name", null));
        assertEquals("3", preferences.getString("visa_type", null));
        // The push key pass_number is stored under passeport_num; the other renamed fields are
        // mapped the same way.
        assertEquals("123456789", preferences.getString("passeport_num", null));
        assertEquals("ALGER", preferences.getString("passeport_place", null));
        assertEquals("1990-02-03", preferences.getString("birthday", null));
        assertEquals("2019-04-05", preferences.getString("pass_issue", null));
        assertEquals("2029-04-04", preferences.getString("pass_expiry", null));
        assertEquals("Nouveau passeport!", App.lastNotificationTitle());
    }

    @Test
    public void levelZeroClearsPassport() {
        App.subscribe();
        // This push still carries a name and a number, so the blanking must come from level 0 and
        // not from absent fields.
        App.push("level", "0", "first_name", "AMINE", "pass_number", "123456789");
        SharedPreferences preferences = App.preferences();
        assertEquals("0", preferences.getString("level", null));
        for (String key : new String[]{"region", "first_name", "family_name", "visa_type", "passeport_num",
                "passeport_place", "birthday", "pass_issue", "pass_expiry"}) {
            // A null default would fail this check, so each key must remain present and hold an
            // empty string rather than be removed.
            assertEquals(key, "", preferences.getString(key, null));
        }
        assertEquals("Passeport supprimé!", App.lastNotificationTitle());
    }
}
