/*
 * Answers whether the signed-in user logged in by email by reading a boolean from the app's
 * default shared preferences, where a missing key reads as false. This class caches nothing, so
 * each call sees the current value.
 */
package me.nortato.library.respositories;

import android.content.Context;
import android.preference.PreferenceManager;

import me.nortato.library.other.Constants;

/**
 * Reads the default shared preferences, where LoginActivity sets the email-login flag and
 * ProfileActivity clears it at sign-out.
 */
public class SharedPreferencesRepositoryImpl implements SharedPreferencesRepository {

    private final Context context;

    public SharedPreferencesRepositoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCurrentUserAnEmailLogin() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(Constants.IS_EMAIL_LOGIN_KEY, false);
    }
}
