package me.nortato.library.notifications;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import me.nortato.library.BuildConfig;
import me.nortato.library.R;
import me.nortato.library.other.NortatoLog;

/**
 * onCreate restores the push token or starts a new registration. getToken reads the token from
 * anywhere in the app.
 */
public class MessageReceivingService extends Service {

    public static final String PREFERENCES = "notification_prefs";
    public static SharedPreferences savedValues;

    private static final String TOKEN_KEY = "push_token_key";
    public static final String APP_VERSION = "app_version";
    // Google registered token - used for identification by server
    private static String token;

    @Override
    public void onCreate() {
        super.onCreate();

        NortatoLog.w(getClass(), "Started GCM service");
        savedValues = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String storedVersion = savedValues.getString(APP_VERSION, null);

        SharedPreferences.Editor spedit = savedValues.edit();
        // The version is written before it is checked below, so registration runs on a start where
        // no version had been stored, or where no token was stored (an earlier registration failed).
        spedit.putString(APP_VERSION, BuildConfig.VERSION_NAME);
        spedit.apply();

        if (storedVersion == null || savedValues.getString(TOKEN_KEY, null) == null) {
            register(getApplicationContext());
        } else {
            // Only the stored token is read here. No new registration happens while one is stored.
            token = savedValues.getString(TOKEN_KEY, null);
            NortatoLog.d(getClass(), "From shared pref " + token);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported. The service only works when started.
        return null;
    }

    private static void register(final Context context) {
        // Registration runs on a background thread. token is only set once it finishes, so
        // getToken may return null until then.
        new AsyncTask<Void, Void, Boolean>(){
            protected Boolean doInBackground(Void... params) {
                boolean success = true;
                try {
                    GoogleCloudMessaging gcm;
                    gcm = GoogleCloudMessaging.getInstance(context);
                    token = gcm.register(context.getString(R.string.project_number));

                    savedValues = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor spedit = savedValues.edit();
                    spedit.putString(TOKEN_KEY, token);
                    spedit.apply();

                    NortatoLog.d(this.getClass(), "From GCM " + token);
                    NortatoLog.w(getClass(), "GCM service received");
                } catch (Exception ex) {
                    // Registration of the device for GCM failed
                    ex.printStackTrace();
                    success = false;
                }
                if(success){
                    return true;
                }else{
                    return false;
                }
            }

        }.execute();
    }

    public static String getToken() {
        // Falls back to the stored value. If onCreate has not run and registration has not
        // finished, savedValues is null and so is the result.
        if (token == null && savedValues != null) {
            token = savedValues.getString(TOKEN_KEY, null);
        }

        return token;
    }

}
