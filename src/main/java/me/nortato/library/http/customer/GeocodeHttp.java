package me.nortato.library.http.customer;

import android.text.TextUtils;

import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.geocode.GoogleGeocodeResponse;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class GeocodeHttp extends HttpBase {

    /**
     * The request is built first and parameters are added before it is queued. If encoding fails,
     * it is still sent, without an address.
     */
    public static void getGeocodeAddress(String address, String city, String country,
                                         Response.Listener<GoogleGeocodeResponse> listener){
        String url = "https://maps.googleapis.com/maps/api/geocode/json";
        GsonRequest<GoogleGeocodeResponse> request =
                new GsonRequest<>(url, GoogleGeocodeResponse.class, listener, getErrorListener("Error Getting Google Geocode Result"));

        try {
            // Only the address is trimmed; a null address throws here and is not caught. Each part
            // is encoded on its own, so the ",+" separator stays literal. For example, "1 Main St"
            // and "Leeds" give "1+Main+St,+Leeds".
            String encodedAddress = URLEncoder.encode(address.trim(), "UTF-8");
            if(!TextUtils.isEmpty(city))
                encodedAddress += (",+" + URLEncoder.encode(city, "UTF-8"));
            if(!TextUtils.isEmpty(country))
                encodedAddress += (",+" + URLEncoder.encode(country, "UTF-8"));

            request.addParam("address", encodedAddress);
            request.addParam("sensor", "false");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        NortatoApplication.getInstance().addToRequestQueue(request, "getGeocodeAddress");
    }

}
