package inc.samiracle.blsclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingHandler extends FirebaseMessagingService {

    private void showNotification(String title, String text, String bigText) {
        ensureNotificationChannel();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "Demo")
                        .setContentIntent(pIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(bigText))
                        .setPriority(Notification.PRIORITY_DEFAULT);

// Show a notification
        int notificationId = 1;
        NotificationManagerCompat.from(this).notify(notificationId, builder.build());
    }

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


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        SharedPreferences.Editor editor;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        if (remoteMessage.getData().size() > 0) {
            String level = remoteMessage.getData().get("level");
            String region = remoteMessage.getData().get("region");
            String firstName = remoteMessage.getData().get("first_name");
            String familyName = remoteMessage.getData().get("family_name");
            String visaType = remoteMessage.getData().get("visa_type");
            String passNumber = remoteMessage.getData().get("pass_number");
            String passPlace = remoteMessage.getData().get("pass_place");
            String birthday = remoteMessage.getData().get("birthday");
            String issueDate = remoteMessage.getData().get("issue_date");
            String expiryDate = remoteMessage.getData().get("expiry_date");

            editor = preferences.edit();
            editor.putString("level", level);
            editor.putString("region", region);
            editor.putString("family_name", familyName);
            editor.putString("first_name", firstName);
            editor.putString("visa_type", visaType);
            editor.putString("passeport_num", passNumber);
            editor.putString("passeport_place", passPlace);
            editor.putString("birthday", birthday);
            editor.putString("pass_issue", issueDate);
            editor.putString("pass_expiry", expiryDate);

            if (level.equals("0")) {

                showNotification("Passeport supprimé!", "Vous ne pouvez plus avoir des RDV!", "Vous ne pouvez plus avoir des RDV! Contactez nous sur facebook");

                editor.putString("level", "0");
                editor.putString("region", "");
                editor.putString("family_name", "");
                editor.putString("first_name", "");
                editor.putString("visa_type", "");
                editor.putString("passeport_num", "");
                editor.putString("passeport_place", "");
                editor.putString("birthday", "");
                editor.putString("pass_issue", "");
                editor.putString("pass_expiry", "");


            } else {
                showNotification("Nouveau passeport!", "Un nouveau passeport à été recu", "Vous venez de recevoir un nouveeau passeport, bonne chance!!");
            }
            editor.apply();
        }


    }
}
