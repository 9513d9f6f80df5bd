package inc.samiracle.blsclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

import swarajsaaj.smscodereader.interfaces.OTPListener;
import swarajsaaj.smscodereader.receivers.OtpReader;

@SuppressWarnings("deprecation")
public class MainActivity extends AppCompatActivity implements OTPListener {

    ProgressBar progressBar;
    SharedPreferences preferences;
    Uri ringtoneUri;
    String visaType;
    String phone;
    String region;
    String email;
    String reloadTime;
    String otpCode;
    String level;
    String firstName;
    String familyName;
    String passportNumber;
    String passportPlace;
    String birthday;
    String passportIssueDate;
    String passportExpiryDate;
    ImageView fillImage;
    private SwipeRefreshLayout swipeRefresh;
    private WebView webView;

    private void ensureNotificationChannel() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel("Demo", "Demosoft", importance);
            mChannel.setDescription("Demosoft's notification");
            // Register the channel with the system

            NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
            assert mNotificationManager != null;
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    private void requestSmsPermission() {

        if (!hasSmsPermission()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 1);
        }
    }

    @Override
    public void otpReceived(final String otp) {
        otpCode = extractOtp(otp);
        webView.loadUrl("javascript:(function() { document.getElementById('otp').value = " + JSONObject.quote(otpCode) + ";})()");
    }

    public String extractOtp(final String otp) {
        if (otp.length() > 32) {
            if (otp.contains("Code")) {
                // The code sits at a fixed position in the SMS text
                Toast.makeText(this, "Code reçu!", Toast.LENGTH_LONG).show();
                return otp.substring(24, 32);
            }
        }
        return "";
    }

    public void clearCookies() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    public boolean hasSmsPermission() {
        int hasSmsPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        return hasSmsPermission == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        OtpReader.bind(this);
        ringtoneUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ok);


        swipeRefresh = findViewById(R.id.swipe);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });

        requestSmsPermission();


        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        webView = findViewById(R.id.activity_main_webview);
        progressBar = findViewById(R.id.pb);

        ImageView setting = findViewById(R.id.edit);
        fillImage = findViewById(R.id.fill);

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, Settings.class);
                startActivity(intent);
            }
        });

        fillImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("javascript:(function() { " +
                        "document.getElementById('app_time').selectedIndex = 1;" +
                        "document.getElementById('VisaTypeId').selectedIndex = " + JSONObject.quote(visaType) + ";" +
                        "document.getElementById('first_name').value = " + JSONObject.quote(firstName) + ";" +
                        "document.getElementById('last_name').value = " + JSONObject.quote(familyName) + ";" +
                        "document.getElementById('nationalityId').selectedIndex =  3;" +
                        "document.getElementById('passportType').selectedIndex = 7;" +
                        "document.getElementById('passport_no').value =" + JSONObject.quote(passportNumber) + ";" +
                        "document.getElementById('pptIssuePalace').value = " + JSONObject.quote(passportPlace) + ";" +
                        "document.getElementById('dateOfBirth').value =" + JSONObject.quote(birthday) + ";" +
                        "document.getElementById('pptIssueDate').value = " + JSONObject.quote(passportIssueDate) + ";" +
                        "document.getElementById('pptExpiryDate').value = " + JSONObject.quote(passportExpiryDate) + ";" +
                        "})()");
            }
        });


        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.loadUrl("https://algeria.blsspainvisa.com/book_appointment.php");
        webView.addJavascriptInterface(new SiteJsBridge(this), "Android");
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }

            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                resend.sendToTarget();

                Toast.makeText(getApplicationContext(), "Données ont été renvoyé", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                swipeRefresh.setRefreshing(false);
                super.onPageFinished(view, url);
                phone = preferences.getString("phone", "600000000");
                region = preferences.getString("region", "31");
                email = preferences.getString("email", "exemple@live.com");
                reloadTime = preferences.getString("reload_time", "15");
                familyName = preferences.getString("family_name", "");
                firstName = preferences.getString("first_name", "");
                visaType = preferences.getString("visa_type", "7");

                passportNumber = preferences.getString("passeport_num", "");
                passportPlace = preferences.getString("passeport_place", "");
                birthday = preferences.getString("birthday", "1985-01-01");
                passportIssueDate = preferences.getString("pass_issue", "2015-05-05");
                passportExpiryDate = preferences.getString("pass_expiry", "2020-06-06");


                if (url.contains("algeria.blsspainvisa.com/book_appointment.php")) {

                    // Fills the contact fields, reloads the page periodically and
                    // calls back once the response area mentions a code
                    webView.loadUrl("javascript:(function() { var k = 0; var myElement;" +
                            "setInterval(function() {document.getElementsByClassName('popup-appCloseIcon')[0].click();}, 500);" +
                            "try {" +
                            "window.setTimeout(function(){if(k==0){ location.reload(); }}, " + JSONObject.quote(reloadTime) + "*1000);" +
                            "document.getElementById('phone').value = " + JSONObject.quote(phone) + " ;" +
                            "document.getElementById('email').value = " + JSONObject.quote(email) + ";" +
                            "document.getElementById('juridiction').selectedIndex = " + JSONObject.quote(region) + ";" +
                            "document.querySelector('abbr a').click();" +
                            "var already = 0;" +
                            "setInterval(function() { myElement = document.getElementById('reponse_div').innerText;if(myElement.includes(\"code\") && k==0){Android.readAnswer(); k=1;}}, 500);" +
                            "} catch (error) {}})()");
                } else {
                  fillImage.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return;
                }
                ensureNotificationChannel();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, 0);
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(MainActivity.this, "Demo")
                                .setContentIntent(pIntent)
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle("Erreur connexion!")
                                .setContentText("Verifier votre connexion puis relancer l'application!")
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .bigText("Verifier votre connexion puis relancer l'application!"))
                                .setPriority(Notification.PRIORITY_DEFAULT);

// Show a notification
                int notificationId = 1;
                NotificationManagerCompat.from(MainActivity.this).notify(notificationId, builder.build());
                super.onReceivedError(view, request, error);
            }

        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        level = preferences.getString("level", "0");
        super.onResume();
        if (!level.equals("1")) {
            Intent intent = new Intent(this, Settings.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStop() {
        clearCookies();
        super.onStop();
    }

    class SiteJsBridge {

        private Context context;

        SiteJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void readAnswer() {

            ensureNotificationChannel();
            Intent intent = new Intent(MainActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pIntent = PendingIntent.getActivity(MainActivity.this, 0, intent, 0);
            NotificationCompat.Builder builder =
                    new NotificationCompat.Builder(MainActivity.this, "Demo")
                            .setContentIntent(pIntent)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("RDV VISA")
                            .setContentText("Site ouvert!")
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("Des dates sont disponibles, veuillez vite prendre un rendez vous!"))
                            .setPriority(Notification.PRIORITY_DEFAULT);

// Show a notification
            int notificationId = 1;
            NotificationManagerCompat.from(context).notify(notificationId, builder.build());
            try {
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
                r.play();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


}
