package inc.samiracle.blsclient;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

public class PassportPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String summary;
        addPreferencesFromResource(R.xml.app_preferences);
        Preference myPref = getPreferenceScreen().findPreference("passport");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String level = preferences.getString("level", "0");
        String family = preferences.getString("family_name", "0");
        String first = preferences.getString("first_name", "0");

        if (level.equals("0")) {
            summary = "Aucun passeport enregistré!";
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle("Aucun abonnement!");
            dialog.setMessage("Il parait que vous n'êtes pas encore souscris à un abonnement!\n s'inscrire maintenant?");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Envoyer une demande", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getActivity(), Subscriptions.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Plus tard", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            dialog.show();
        } else {
            summary = "Passeport enregistré: " + family + " " + first;
        }

        myPref.setSummary(summary);
    }
}
