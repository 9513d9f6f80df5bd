/*
 * Tests the Settings screen and the gate that leads to it. With no pushed subscription, launching
 * the app finishes the launcher and starts Settings, whose dialog offers to subscribe or to close.
 * After App.subscribe the dialog does not appear and the passport summary names the holder. Values
 * typed into the fragment's preferences reach MainActivity through the default preferences, so a
 * later launch fills the booking page with them.
 */
package inc.samiracle.blsclient;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static Settings openSettings() {
        // setup() brings the activity to resumed, so the fragment and any dialog it shows exist
        // when this returns.
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static PreferenceFragment screen(Settings settings) {
        // Settings places the fragment in android.R.id.content, so that container id finds it.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static CharSequence passportSummary(Settings settings) {
        return screen(settings).findPreference("passport").getSummary();
    }

    private static void click(int button, Settings settings) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Work posted by the click handlers runs when the main looper idles, before the caller
        // checks started activities or finishing.
        shadowOf(settings.getMainLooper()).idle();
    }

    /** What a new user sees when the app starts: the gate sends them to Settings and its dialog. */
    @Test
    public void launchWithoutSubscriptionOpensSettingsAndItsDialog() throws Exception {
        Activity main = App.launch().get();
        // The started intent is used to build Settings, the same way the system would start it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertTrue(main.isFinishing());
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());

        Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The support dialog draws its own title, so the title is found by appcompat's alertTitle
        // id.
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // Prints the screen, summary and dialog title to the test output for reading by hand; the
        // assertions below check the same values.
        System.out.println("Écran: " + settings.getClass().getSimpleName() + ", « " + passportSummary(settings)
                + " », fenêtre « " + title.getText() + " »");
        assertTrue(dialog.isShowing());
        assertEquals("Aucun abonnement!", title.getText().toString());
        assertEquals("Aucun passeport enregistré!", passportSummary(settings));
    }

    @Test
    public void askingForSubscriptionOpensSubscriptions() {
        Settings settings = openSettings();
        click(DialogInterface.BUTTON_POSITIVE, settings);
        // The positive button starts Subscriptions and finishes Settings.
        assertEquals(Subscriptions.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void laterClosesSettings() {
        Settings settings = openSettings();
        click(DialogInterface.BUTTON_NEGATIVE, settings);
        // The negative button starts nothing and only finishes Settings.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void subscriberSeesPassportAndMainActivityReadsTypedSettings() throws Exception {
        App.subscribe();
        Settings settings = openSettings();
        // Null means no dialog was shown in this test, because a subscribed user skips it.
        assertNull(ShadowDialog.getLatestDialog());
        // The summary puts the family name before the first name: BENALI, then AMINE.
        assertEquals("Passeport enregistré: BENALI AMINE", passportSummary(settings));

        PreferenceFragment fragment = screen(settings);
        ((EditTextPreference) fragment.findPreference("phone")).setText("551234567");
        ((EditTextPreference) fragment.findPreference("email")).setText("amine@example.org");
        ((EditTextPreference) fragment.findPreference("reload_time")).setText("40");

        // The launch comes after the edits so that MainActivity reads the typed values from the
        // shared preferences.
        Activity main = App.launch().get();
        WebView webView = main.findViewById(R.id.activity_main_webview);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, App.BOOKING);
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script, script.contains("'phone').value = \"551234567\""));
        assertTrue(script, script.contains("'email').value = \"amine@example.org\""));
        // A reload_time of 40 appears in the script as "40"*1000.
        assertTrue(script, script.contains("\"40\"*1000"));
    }
}
