/*
 * Re-broadcasts each non-null intent it receives under the app's push broadcast name, copying its
 * extras so receivers of that broadcast get the payload.
 */
package me.nortato.library.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import me.nortato.library.NortatoApplication;

public class PushReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            Intent send = new Intent(NortatoApplication.getPushBroadcastName());
            send.putExtras(intent.getExtras());
            context.sendBroadcast(send);
        }
    }

}
