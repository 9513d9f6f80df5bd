package inc.samiracle.blsclient;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class Subscriptions extends AppCompatActivity {

    String token;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subscribtion);

        WebView mWebView = findViewById(R.id.webView);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new EmailJsBridge(this), "Android");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        token = preferences.getString("token", "");
        mWebView.loadUrl("file:android_asset/" + "pricing.html");

    }

    class EmailJsBridge {

        private Context context;

        EmailJsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void readAnswer(String data) {
            Intent i = null;
            if (data.equals("link")) {
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://m.example/DemosoftApps"));
            } else {
                Toast.makeText(context, "N'oublier pas la photo du reçu de paiement!", Toast.LENGTH_LONG).show();
                i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@demosoft.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "Activation pour : VOTRE NUMERO ICI ");
                i.putExtra(Intent.EXTRA_TEXT, "Identifiant BLS CLIENT:\n" + token);
            }
            try {
                startActivity(Intent.createChooser(i, "Envoyer un email.."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "Aucune application email trouvée!.", Toast.LENGTH_SHORT).show();
            }


        }


    }
}
