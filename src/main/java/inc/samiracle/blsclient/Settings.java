/*
 * Shows the passport preference screen: on first creation it puts a PassportPreferenceFragment in
 * the activity's content area, so the fragment fills the whole window.
 */
package inc.samiracle.blsclient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Settings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the earlier fragment and replacing it again would be redundant.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PassportPreferenceFragment())
                    .commit();
        }
    }
}
