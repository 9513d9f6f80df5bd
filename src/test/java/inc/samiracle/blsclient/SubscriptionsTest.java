/*
 * Tests the Subscriptions screen, which shows a pricing page from the app's assets in a WebView
 * and hears from the page through a JavaScript bridge named Android. The page's 'link' answer
 * opens a vendor page through a chooser, and its 'email' answer builds a send intent carrying the
 * saved token. When no app can take the email, a toast says so.
 */
package inc.samiracle.blsclient;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    private Subscriptions subscriptions;
    private WebView webView;

    private Subscriptions.EmailJsBridge open() {
        subscriptions = Robolectric.buildActivity(Subscriptions.class).setup().get();
        webView = subscriptions.findViewById(R.id.webView);
        // open() must run before chosen() or any use of the fields, because it builds the activity
        // and sets them.
        return (Subscriptions.EmailJsBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    private Intent chosen() {
        // Each action is wrapped in a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(subscriptions).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pricingPageLoadsFromAssets() throws Exception {
        open();
        // After checking the asset URL that was loaded, the test reads the same asset to confirm
        // that it calls both bridge answers.
        assertEquals("file:android_asset/pricing.html", shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = subscriptions.getAssets().open("pricing.html")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // file.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html.contains("Android.readAnswer('link')"));
            assertTrue(html.contains("Android.readAnswer('email')"));
        }
    }

    @Test
    public void linkOpensVendorPage() {
        open().readAnswer("link");
        Intent view = chosen();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://m.example/DemosoftApps"), view.getData());
    }

    @Test
    public void emailRequestCarriesSavedToken() {
        // apply() updates the in-memory preferences at once, so the bridge sees the token.
        App.preferences().edit().putString("token", "token-42").apply();
        open().readAnswer("email");
        assertEquals("N'oublier pas la photo du reçu de paiement!", ShadowToast.getTextOfLatestToast());
        Intent send = chosen();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"contact@demosoft.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The body is a fixed label, a newline, then the token.
        assertEquals("Identifiant BLS CLIENT:\ntoken-42", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noEmailAppShowsToast() {
        Subscriptions.EmailJsBridge bridge = open();
        // With checkActivities(true), starting an activity that nothing resolves throws, which is
        // how the no-email case is reached.
        shadowOf(subscriptions.getApplication()).checkActivities(true);
        bridge.readAnswer("email");
        assertEquals("Aucune application email trouvée!.", ShadowToast.getTextOfLatestToast());
    }
}
