// Stand-in for the SMS code reader library's receiver, which no registry reached here serves:
// declared in the manifest for SMS_RECEIVED, it hands the text of each SMS to the bound listener.
package swarajsaaj.smscodereader.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import swarajsaaj.smscodereader.interfaces.OTPListener;

public class OtpReader extends BroadcastReceiver {

    private static OTPListener listener;

    public static void bind(OTPListener otpListener) {
        listener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            listener.otpReceived(message.getMessageBody());
        }
    }
}
