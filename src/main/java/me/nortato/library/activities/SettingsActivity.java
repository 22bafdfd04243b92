/*
 * Puts a SettingsFragment as the whole content of a plain framework Activity. The fragment
 * inflates the preferences, shows the full version as the version entry's summary, and handles a
 * change of environment. Because the change listener returns true, the newly chosen value is
 * stored after Utils and the session have been told of it.
 */
package me.nortato.library.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.Constants;
import me.nortato.library.other.Utils;

/**
 * The hidden settings opened by a long press on About's version. The loyalty, loyalty-only and
 * demo switches are plain preferences that AppSettings reads; the environment switch also moves
 * the app to the other API level and restarts it. The preferences come from res/xml/settings.xml,
 * shown by a PreferenceFragment.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.settings);

            // findPreference returns null when the key is missing from settings.xml, so both keys
            // must stay in that file.
            findPreference(Constants.VERSION_KEY).setSummary(NortatoApplication.getFullVersion());

            // The list stores the ApiLevel name under the key Utils reads. Each environment has its
            // own database and the Retrofit base URL is fixed at start-up, so the app restarts.
            findPreference(Constants.ENVIRONMENT_KEY).setOnPreferenceChangeListener((preference, newValue) -> {
                // valueOf throws for any value that is not an ApiLevel constant name, so the
                // list's entry values must match those names exactly.
                Utils.setEnvironment(Constants.ApiLevel.valueOf((String) newValue));
                new NortatoSession().changeEnvironment();
                return true;
            });
        }
    }
}
