package me.nortato.library.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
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

            findPreference(Constants.VERSION_KEY).setSummary(NortatoApplication.getFullVersion());

            // The list stores the ApiLevel name under the key Utils reads, so it shows the
            // environment in use even before it was ever switched here.
            ListPreference environment = (ListPreference) findPreference(Constants.ENVIRONMENT_KEY);
            environment.setValue(Utils.getEnvironment().toString());
            environment.setSummary(environment.getEntry());
            environment.setOnPreferenceChangeListener((preference, newValue) -> {
                Constants.ApiLevel apiLevel = Constants.ApiLevel.valueOf((String) newValue);
                if (apiLevel == Utils.getEnvironment()) {
                    return true;
                }
                // Each environment has its own database and the Retrofit base URL is fixed at
                // start-up, so the switch is stored first and the app then restarts.
                Utils.setEnvironment(apiLevel);
                new NortatoSession().changeEnvironment();
                return true;
            });
        }
    }
}
