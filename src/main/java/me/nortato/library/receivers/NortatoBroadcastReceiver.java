/*
 * Turns an incoming push broadcast into either an in-app modal or a system notification. onReceive
 * refreshes the session, parses the JSON "extra" into a PushPayload and resolves its push type. It
 * then branches on whether the app is in the foreground. getModalImageId supplies the modal icon
 * for custom pushes. getActivityForIntent picks the screen a tapped notification opens.
 */
package me.nortato.library.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import me.nortato.library.ApplicationLifecycleManager;
import me.nortato.library.R;
import me.nortato.library.activities.MainActivity;
import me.nortato.library.activities.ModalActivity;
import me.nortato.library.activities.StatusActivity;
import me.nortato.library.entities.notifications.PushPayload;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.NortatoLog;
import me.nortato.library.other.Constants;

/**
 * Handles push messages. When the app is in the foreground it opens ModalActivity; otherwise it
 * posts a system notification on the "nortato" channel.
 */
public class NortatoBroadcastReceiver extends BroadcastReceiver
{
    /**
     * The same id is used to create the channel and to build the notification; on API 26+ a
     * notification posted to a channel id that was never created is not shown.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "nortato";

    /**
     * Runs on the main thread, like any BroadcastReceiver callback, so the JSON parsing, bitmap
     * decoding and activity launch here all happen on it.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Runs for every broadcast, before the message check, so it also runs for intents that are
        // later rejected.
        new NortatoSession().retrieve();

        // Intents without a "message" extra are only logged; the payload is never parsed for them.
        if(intent.hasExtra("message"))
        {
            // This text becomes the modal's description or the notification body and ticker.
            String message = intent.getExtras().getString("message");
            PushPayload pushPayload;
            Constants.PushType pushType;

            Gson gson = new Gson();
            try
            {
                // The payload is read from the separate "extra" JSON string. Malformed JSON drops
                // the whole push; a missing one leaves an empty payload (no type, ids 0).
                pushPayload = gson.fromJson(intent.getStringExtra("extra"), PushPayload.class);
                if(pushPayload == null)
                {
                    pushPayload = new PushPayload();
                }
            }
            catch(JsonSyntaxException e)
            {
                e.printStackTrace();
                return;
            }

            // PushType.valueOf throws for an unknown name and for a null one, and the catch
            // swallows both. So "ORDER_READY" gives ORDER_READY, while "FOO" or a missing type
            // keeps the CALL_CUSTOMER default.
            pushType = Constants.PushType.CALL_CUSTOMER;
            try
            {
                pushType = Constants.PushType.valueOf(pushPayload.getPushType());
                if(pushType == null)
                {
                    pushType = Constants.PushType.CALL_CUSTOMER;
                }
            }
            catch(Exception ignored) {}

            if(ApplicationLifecycleManager.isAppInForeground())
            {
                // These defaults (OK button, warning image, no error, order id 0) hold unless the
                // matching case below overrides them.
                String title;
                String positiveButtonText = context.getString(R.string.ok);
                int imageResource = R.drawable.modal_warning;
                boolean errorEvent = false;
                int orderId = 0;

                switch(pushType)
                {
                    case CALL_CUSTOMER:
                        title = context.getString(R.string.come_say_hello);
                        positiveButtonText = context.getString(R.string.on_my_way);
                        imageResource = R.drawable.modal_question;
                        break;
                    case ORDER_READY:
                        title = context.getString(R.string.woohoo);
                        positiveButtonText = context.getString(R.string.thanks);
                        imageResource = R.drawable.modal_thumbs_up;
                        // Only ORDER_READY, ORDER_STARTED and ORDER_DISPATCHED pass the payload's
                        // order id to the modal; every other type sends 0.
                        orderId = pushPayload.getOrderId();

                        break;
                    case ORDER_STARTED:
                        title = context.getString(R.string.splendid);
                        positiveButtonText = context.getString(R.string.thanks);
                        imageResource = R.drawable.modal_started;
                        orderId = pushPayload.getOrderId();
                        break;
                    case ORDER_REFUNDED:
                        title = context.getString(R.string.status_order_refunded);
                        imageResource = R.drawable.modal_refund;
                        // Refunded and rejected orders are the only cases flagged as error events;
                        // both share the refund image.
                        errorEvent = true;
                        break;
                    case ORDER_REJECTED:
                        title = context.getString(R.string.status_order_rejected);
                        imageResource = R.drawable.modal_refund;
                        errorEvent = true;
                        break;
                    case ORDER_DISPATCHED:
                        title = "Order Dispatched";
                        imageResource = R.drawable.modal_delivery;
                        orderId = pushPayload.getOrderId();
                        break;
                    case ORDER_DELIVERED:
                        title = "Order Delivered";
                        imageResource = R.drawable.modal_delivery;
                        break;
                    case LAST_CALL:
                        imageResource = R.drawable.modal_last_call;
                        title = context.getString(R.string.last_call);
                        break;
                    case REWARD:
                        imageResource = R.drawable.modal_reward;
                        title = "New Reward";
                        break;
                    // A custom push takes its title, icon and button text from the payload, so
                    // missing fields there reach the modal as they are.
                    case CUSTOM_INFO:
                        title = pushPayload.getTitle();
                        imageResource = getModalImageId(context, pushPayload.getIconName());
                        positiveButtonText = pushPayload.getButtonTitle();
                        break;
                    // Reached by any push type not listed above; the modal then has an empty title
                    // with the default button and warning image.
                    default:
                        title = "";
                }

                Intent modalIntent =
                        new Intent(context, ModalActivity.class);

                // Starting an activity from a receiver's context, which is not an Activity,
                // requires FLAG_ACTIVITY_NEW_TASK.
                modalIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                modalIntent.putExtra("title", title);
                modalIntent.putExtra("desc", message);
                modalIntent.putExtra("image", imageResource);
                modalIntent.putExtra("button", positiveButtonText);
                modalIntent.putExtra("noClickEvent", true);
                modalIntent.putExtra("errorEvent", errorEvent);
                // The venue id is passed for every push type, unlike order_id, which depends on
                // the type.
                modalIntent.putExtra("venue_id", pushPayload.getVenueId());
                modalIntent.putExtra("order_id", orderId);

                context.startActivity(modalIntent);
            }
            else
            {
                // A positive order id wins; otherwise the venue id is used. For example, orderId
                // 42 and venueId 7 give id 42, while orderId 0 and venueId 7 give 7. A later push
                // with the same id replaces the earlier notification.
                int notificationId = pushPayload.getOrderId() > 0 ? pushPayload.getOrderId() : pushPayload.getVenueId();
                // TextUtils.isEmpty covers both null and "", so either falls back to the app name.
                String title = TextUtils.isEmpty(pushPayload.getTitle()) ? context.getString(R.string.app_name) : pushPayload.getTitle();

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);
                bigTextStyle.setBigContentTitle(title);
                Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = null;

                // Notification channels exist only from API 26. Creating one that already exists
                // keeps the user's settings, so running this on every push is harmless.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    CharSequence name = "Nortato";
                    String description = "Nortato Order Status Notifications";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
                    channel.setDescription(description);
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.setVibrationPattern(new long[]{100, 300, 200, 300});
                    channel.enableVibration(true);

                    try
                    {
                        // A null NotificationManager is only logged here; the notify call below
                        // then fails inside its own catch.
                        notificationManager.createNotificationChannel(channel);
                    }
                    catch(NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                }

                // On API 26+ the channel's importance, lights and vibration govern the
                // notification, and the builder's vibrate, lights and priority take effect only on
                // older versions.
                NotificationCompat.Builder builder =
                        new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                                .setStyle(bigTextStyle)
                                .setContentTitle(title)
                                .setContentText(message)
                                .setTicker(message)
                                .setSmallIcon(R.drawable.ic_stat_icon)
                                .setLargeIcon(picture)
                                .setAutoCancel(true)
                                .setVibrate(new long[] {100, 300, 200, 300})
                                .setLights(0xFF0000, 500, 500)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .setPriority(Notification.PRIORITY_DEFAULT);

                try
                {
                    // The target screen is chosen by getActivityForIntent from the order id and
                    // the current customer.
                    Intent notificationIntent = new Intent(context, getActivityForIntent(pushPayload));
                    notificationIntent.putExtra("venue_id", pushPayload.getVenueId());
                    notificationIntent.putExtra("order_id", pushPayload.getOrderId());
                    // The opened activity can read "fromPush" to tell this launch from a normal
                    // one.
                    notificationIntent.putExtra("fromPush", true);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The notification id is the request code, so each notification keeps its own
                    // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of one that is replaced.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    // Posting with an id already on screen replaces that notification instead of
                    // adding a second one.
                    notificationManager.notify(notificationId, builder.build());
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
        else
        {
            NortatoLog.w(getClass(), "No message found in intent");
        }
    }

    /**
     * Returns StatusActivity only when the payload has a non-zero order id and a customer is
     * signed in; otherwise it returns MainActivity.
     */
    @NonNull
    private Class<?> getActivityForIntent(PushPayload pushPayload)
    {
        Class<?> activityClass = MainActivity.class;
        if(pushPayload.getOrderId() != 0 && NortatoSession.getCurrentCustomer() != null)
        {
            activityClass = StatusActivity.class;
        }

        return activityClass;
    }

    /**
     * Resolves a drawable by name at runtime by prefixing "modal_". An icon name of "reward" looks
     * up "modal_reward". When no such drawable exists, getIdentifier returns 0 and the warning
     * image is used. A null name becomes "modal_null" and follows the same fallback.
     */
    private int getModalImageId(Context context, String imageResourceString)
    {
        String resourceString = "modal_" + imageResourceString;

        Resources resources = context.getResources();
        String packageName = context.getPackageName();

        int imageId = resources.getIdentifier(resourceString, "drawable", packageName);

        //If id == 0 then the resource wasn't found. Set the icon to the default in this case
        if(imageId == 0)
        {
            imageId = R.drawable.modal_warning;
        }

        return imageId;
    }
}
