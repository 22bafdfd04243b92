/*
 * Injects its bus, then at once starts MainActivity with a fade and finishes, without setting any
 * layout of its own.
 */
package me.nortato.library.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;

/**
 * The launcher. The session is already restored by NortatoApplication, so this only takes its bus
 * from the component and hands on to the home screen, MainActivity. ProfileActivity restarts it in
 * a fresh task after sign-out, and NortatoApplication.triggerRebirth through the launch intent.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Filled through the component's inject call in onCreate, so it must not be private.
     */
    @Inject
    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NortatoApplication.getInstance().getApplicationComponent().inject(this);

        // Finishing straight away keeps the splash out of the back stack, so Back on the home
        // screen does not return here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Called right after startActivity so that the fade applies to that transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_none);
        finish();
    }
}
