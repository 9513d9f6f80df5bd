// Stand-in for the SMS code reader library's listener, which no registry reached here serves:
// it is handed the text of each SMS received.
package swarajsaaj.smscodereader.interfaces;

public interface OTPListener {

    void otpReceived(String otp);
}
