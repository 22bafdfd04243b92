package me.nortato.library.http.customer;

import android.text.TextUtils;

import com.android.volley.Response;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.geocode.GoogleGeocodeResponse;
import me.nortato.library.http.GsonRequest;
import me.nortato.library.http.HttpBase;

public class GeocodeHttp extends HttpBase {

    /**
     * The request is built first and parameters are added before it is queued.
     */
    public static void getGeocodeAddress(String address, String city, String country,
                                         Response.Listener<GoogleGeocodeResponse> listener){
        String url = "https://maps.googleapis.com/maps/api/geocode/json";
        GsonRequest<GoogleGeocodeResponse> request =
                new GsonRequest<>(url, GoogleGeocodeResponse.class, listener, getErrorListener("Error Getting Google Geocode Result"));

        // Only the address is trimmed; a null address throws here and is not caught. The parts are
        // joined with ", " and the request encodes the value. For example, "1 Main St" and "Leeds"
        // give "1 Main St, Leeds".
        String fullAddress = address.trim();
        if(!TextUtils.isEmpty(city))
            fullAddress += (", " + city);
        if(!TextUtils.isEmpty(country))
            fullAddress += (", " + country);

        request.addParam("address", fullAddress);
        request.addParam("sensor", "false");

        NortatoApplication.getInstance().addToRequestQueue(request, "getGeocodeAddress");
    }

}
