/*
 * Exercises MainActivity as a subscribed user: startSubscribed pushes a passport before launching,
 * so the activity stays on the booking page. The tests call the WebView client's callbacks by hand
 * and read the script the activity injects through getLastLoadedUrl. They also cover the
 * JavaScript bridge, page errors, swipe refresh, the settings button, back navigation and the SMS
 * code path.
 */
package inc.samiracle.blsclient;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity main;
    private WebView webView;
    private ShadowWebView page;

    @Before
    public void startSubscribed() throws Exception {
        // This must come before launch, because without a subscription the launcher finishes and
        // opens Settings, as SettingsTest shows.
        App.subscribe();
        main = (MainActivity) App.launch().get();
        webView = main.findViewById(R.id.activity_main_webview);
        page = shadowOf(webView);
    }

    /** A received SMS as the radio hands it on: an SMS-DELIVER PDU from 0550, its text in UCS-2. */
    private void receiveSms(String text) {
        // Each character becomes two bytes, so the 51-character code message gives a 102-byte
        // body.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The fixed 15-byte header comes before the one-byte user-data length and the body.
        pdu.write(new byte[]{0x00, 0x04, 0x04, (byte) 0x81, 0x50, 0x05, 0x00, 0x08, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00}, 0, 15);
        // write(int) keeps only the low eight bits, so a body of 256 bytes or more would record a
        // wrong length.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        // getMessagesFromIntent in the receiver parses the pdus array together with the 3gpp
        // format.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
        main.sendBroadcast(sms);
        // The broadcast is delivered on the main looper, so idling it runs the receiver and the
        // listener before the assertions.
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void bookingPageIsWatchedWithSettings() {
        // Still running means the subscription gate let the user through.
        assertFalse(main.isFinishing());
        assertEquals(App.BOOKING, page.getLastLoadedUrl());

        // When the booking page finishes loading, the activity loads a script. With nothing typed
        // in Settings, it carries the default phone and email, the pushed region 12, and
        // "15"*1000, which turns a reload time of 15 seconds into milliseconds.
        page.getWebViewClient().onPageFinished(webView, App.BOOKING);
        String script = page.getLastLoadedUrl();
        assertTrue(script, script.contains("'phone').value = \"600000000\""));
        assertTrue(script, script.contains("'email').value = \"exemple@live.com\""));
        assertTrue(script, script.contains("'juridiction').selectedIndex = \"12\""));
        assertTrue(script, script.contains("\"15\"*1000"));
        assertTrue(script, script.contains("Android.readAnswer()"));
        // The fill button is hidden on the booking page and is shown once the appointment form
        // page finishes loading.
        assertEquals(View.GONE, main.findViewById(R.id.fill).getVisibility());

        page.getWebViewClient().onPageFinished(webView, "https://algeria.blsspainvisa.com/appointment_form.php");
        assertEquals(View.VISIBLE, main.findViewById(R.id.fill).getVisibility());
    }

    @Test
    public void fillCarriesPushedPassport() {
        page.getWebViewClient().onPageFinished(webView, "https://algeria.blsspainvisa.com/appointment_form.php");
        // Clicking fill loads a second script built from the pushed passport.
        main.findViewById(R.id.fill).performClick();
        String script = page.getLastLoadedUrl();
        // Some expected snippets have no space after '=', such as passport_no and dateOfBirth, so
        // they match the script's exact text and fail if its spacing changes.
        for (String value : new String[]{"'VisaTypeId').selectedIndex = \"3\"", "'first_name').value = \"AMINE\"",
                "'last_name').value = \"BENALI\"", "'passport_no').value =\"123456789\"",
                "'pptIssuePalace').value = \"ALGER\"", "'dateOfBirth').value =\"1990-02-03\"",
                "'pptIssueDate').value = \"2019-04-05\"", "'pptExpiryDate').value = \"2029-04-04\""}) {
            assertTrue(value, script.contains(value));
        }
    }

    @Test
    public void openDatesPostNotification() {
        ((MainActivity.SiteJsBridge) page.getJavascriptInterface("Android")).readAnswer();
        // Calling readAnswer directly, as page JavaScript would, posts the open-dates
        // notification.
        assertEquals("RDV VISA", App.lastNotificationTitle());
    }

    /** A request of the booking page itself, or of one of its images or scripts. */
    private static WebResourceRequest request(final boolean mainFrame) {
        // Only getUrl and isForMainFrame change what the client sees; the other methods give fixed
        // answers for a plain GET.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(App.BOOKING);
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void onlyThePagesOwnErrorNotifiesAndNothingReloads() {
        // A failure of a sub-resource, here with a null error, must neither reload the page nor
        // post the connection notice.
        page.getWebViewClient().onReceivedError(webView, request(false), null);
        assertEquals(0, page.getReloadInvocations());
        // The subscribe push already posted a notification, so the list is not empty and this
        // compares against that notification's title.
        assertFalse("Erreur connexion!".equals(App.lastNotificationTitle()));

        page.getWebViewClient().onReceivedError(webView, request(true), new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        });
        // Even a main-frame error does not reload; it only posts the connection notice.
        assertEquals(0, page.getReloadInvocations());
        assertEquals("Erreur connexion!", App.lastNotificationTitle());
    }

    @Test
    public void controlsRefreshOpenSettingsAndGoBack() {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        // The listener is read from SwipeRefreshLayout's private mListener field and run as a
        // swipe would run it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, page.getReloadInvocations());

        main.findViewById(R.id.edit).performClick();
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With history, back goes back in the WebView, consumes the key and keeps the activity
        // open; without history, back finishes the activity.
        page.setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());
        page.setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void smsCodeIsTypedIntoPage() {
        receiveSms("BLS: Votre Code unique: 8K4P2QZ7 valable 10 minutes");
        // The code that follows 'Code unique:' is typed into the page's otp field, and a toast
        // confirms it.
        assertEquals("Code reçu!", ShadowToast.getTextOfLatestToast());
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("'otp').value = \"8K4P2QZ7\""));

        receiveSms("BLS: votre rendez-vous est confirmé pour demain");
        // A message without a code still loads the script, with an empty otp value.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("'otp').value = \"\""));
    }
}
