/*
 * Pairs a venue with its map marker and builds the pin image for that venue. getMapPin picks a
 * drawable by name: a custom pin first, then the venue group's pin, then a blank pin. Unless the
 * custom pin was used, the image is tinted by state and shrunk when not selected.
 */
package me.nortato.library.other.ui.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

import me.nortato.library.R;
import me.nortato.library.entities.venue.Venue;

public class VenueMapMarker {

    private final Venue venue;
    private Marker marker;

    public VenueMapMarker(Venue venue) {
        this.venue = venue;
    }

    public Marker getMarker() {
        return marker;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public Venue getVenue() {
        return venue;
    }

    public BitmapDescriptor getMapPin(Context context, boolean active) {
        // The group is turned into a resource suffix, e.g. "FOOD_TRUCK" becomes "foodtruck", so
        // the lookup below is "pin_foodtruck".
        String groupStr = venue.getGroup().replaceAll("_", "").toLowerCase(Locale.ROOT);
        // Offline means coming soon or not taking orders; active takes precedence over offline
        // when picking the flag.
        boolean offline = venue.isComingSoon() | !venue.isAcceptingOrders();

        String flag = "";
        if (active) {
            flag = "_active";
        } else if (offline) {
            flag = "_offline";
        }
        // check for custom with flag
        int resId = context.getResources().getIdentifier("pin_custom" + flag, "drawable",
                context.getPackageName());

        // a custom pin is used as is
        if (resId != 0) {
            // Custom pins carry the state flag in their name and are returned without tint or
            // scaling.
            return BitmapDescriptorFactory.fromResource(resId);
        }

        // if no custom resource found check for standard
        resId = context.getResources().getIdentifier("pin_" + groupStr, "drawable",
                context.getPackageName());

        // if no icon we can use for map pin then use default blank
        if (resId == 0) {
            // getIdentifier yields 0 when no drawable of that name exists; the group pin name has
            // no state flag, so the state is shown by the tint and scale below.
            resId = R.drawable.pin_blank;
        }

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), resId);
        // Tint is black_primary when active, silver when offline, app_primary otherwise. The
        // active bitmap is copied as mutable ARGB_8888 so the Canvas below can draw into it.
        int highlightColor = R.color.black_primary;
        if (!active) {
            highlightColor = offline ? R.color.silver : R.color.app_primary;
        } else {
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        }

        if (!active) {
            // scale down a tad
            float scale = 0.85f;

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Inactive pins shrink to 85%, e.g. 100x120 becomes 85x102.
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        }

        // Multiplying by white keeps every channel and the highlight colour is added on top, so
        // the pin is lightened toward that colour; the bitmap is then drawn onto itself through
        // this filter.
        LightingColorFilter lightingColorFilter
                = new LightingColorFilter(Color.WHITE, context.getResources()
                .getColor(highlightColor));
        Paint paint = new Paint();
        paint.setColorFilter(lightingColorFilter);
        Canvas c = new Canvas(bm);
        c.drawBitmap(bm, 0, 0, paint);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }
}
