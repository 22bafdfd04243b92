/*
 * Handles payment cards by pairing the callback-based PaymentCardHttp requests with the Bolts-task
 * PaymentCardDb store. Each write goes to the server first. The card the server returns is then
 * saved locally before the caller hears back. Server errors are read from the "error_desc" field
 * of the JSON error body. Address lookups take the locality and country from the first geocoding
 * result.
 */
package me.nortato.library.respositories;

import bolts.Continuation;
import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collection;
import java.util.List;

import me.nortato.library.database.cards.PaymentCardDb;
import me.nortato.library.entities.geocode.AddressComponent;
import me.nortato.library.entities.geocode.Geocode;
import me.nortato.library.entities.geocode.GeocodeResult;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.PaymentMethodJson;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethodJson;
import me.nortato.library.http.Callback;
import me.nortato.library.http.cards.PaymentCardHttp;
import me.nortato.library.http.customer.GeocodeHttp;
import me.nortato.library.other.NortatoLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCardRepositoryImpl implements PaymentCardRepository {
    @Override
    public void updatePaymentMethod(PaymentCard oldCard, PaymentMethod updatedMethod, Callback<PaymentCard> callback, Callback<String> errorCallback) {
        // Default Gson leaves out null fields, so unset fields of updatedMethod are not sent.
        // postNewPaymentCard, by contrast, serializes nulls.
        Gson gson = new Gson();
        PaymentMethodJson pm = new PaymentMethodJson();
        pm.setPayment_method(updatedMethod);
        String jsonString = gson.toJson(pm);

        PaymentCardHttp.updatePaymentCard(oldCard.getId(), jsonString, updatedCard -> {
            // No executor is given here, unlike the UI_THREAD_EXECUTOR reads. callback runs
            // whether or not the save faulted.
            PaymentCardDb.savePaymentCardToDb(updatedCard).continueWith(task -> {
                callback.next(updatedCard);
                return null;
            });
        }, error -> {
            String errorString = null;
            // If there is no response body, or the body is not JSON with an "error_desc" string,
            // getString throws or is skipped. errorString then stays null, and errorCallback
            // receives null.
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String data = new String(error.networkResponse.data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    errorString = jsonObject.getString("error_desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            errorCallback.next(errorString);
        });
    }

    @Override
    public void getAndSavePaymentCard(int cardId, Callback<Integer> callback) {
        // The fetched object is converted with toCard() before saving. callback gets the cardId
        // that was passed in, and only after the save succeeds.
        PaymentCardHttp.getPaymentCard(cardId, card -> {
            PaymentCardDb.savePaymentCardToDb(card.toCard()).continueWith(task -> {
                if (task.isFaulted()) {
                    NortatoLog.e(PaymentCardRepositoryImpl.class, "Error Saving PaymentCard to Db");
                    task.getError().printStackTrace();
                } else {
                    callback.next(cardId);
                }
                return null;
            }, Task.UI_THREAD_EXECUTOR);
        });
    }

    @Override
    public void getPaymentCards(Callback<List<PaymentCard>> callback) {
        PaymentCardDb.getPaymentCards().continueWith(task -> {
            if (task.isFaulted()) {
                NortatoLog.e(CustomerRepositoryImpl.class, "Error Loading Cards");
                task.getError().printStackTrace();
                return null;
            }

            // On a fault callback is never called, so callers waiting on the list get nothing.
            callback.next(task.getResult());
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void postNewPaymentCard(SecurePaymentMethod card, Callback<PaymentCard> callback, Callback<String> errorCallback) {
        // serializeNulls makes null fields appear as explicit JSON nulls in the posted body.
        Gson gson = new GsonBuilder().serializeNulls().create();

        SecurePaymentMethodJson secure = new SecurePaymentMethodJson();
        secure.setPayment_method(card);

        String jsonString = gson.toJson(secure, SecurePaymentMethodJson.class);

        PaymentCardHttp.postNewPaymentCard(jsonString, responseCard -> {
            PaymentCardDb.savePaymentCardToDb(responseCard).continueWith(task -> {
                // If the local save fails, errorCallback runs with no message.
                if (task.isFaulted()) {
                    task.getError().printStackTrace();
                    errorCallback.next(null);
                    return null;
                }

                callback.next(responseCard);
                return null;
            });
        }, error -> {
            String errorString = null;
            if (error.networkResponse != null && error.networkResponse.data != null) {
                String data = new String(error.networkResponse.data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    errorString = jsonObject.getString("error_desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            errorCallback.next(errorString);
        });
    }

    @Override
    public void deletePaymentCard(PaymentCard card, Callback<PaymentCard> callback) {
        // The server delete runs first. The local row is removed by the original card's id, and
        // callback then receives the server's deletedCard.
        PaymentCardHttp.deletePaymentCard(card, deletedCard -> {
            PaymentCardDb.deleteCardFromDb(card.getId());
            callback.next(deletedCard);
        });
    }

    @Override
    public void getPaymentCardById(int id, Callback<PaymentCard> callback) {
        PaymentCardDb.getPaymentCardById(id).continueWith(new Continuation<PaymentCard, Void>() {
            @Override
            public Void then(Task<PaymentCard> task) throws Exception {
                if (task.isFaulted()) {
                    NortatoLog.e(PaymentCardRepositoryImpl.class, "Error Loading Card By Id");
                    task.getError().printStackTrace();
                }

                // callback runs even after a fault. A faulted Bolts task holds no result, so
                // callback then gets null.
                callback.next(task.getResult());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public void getGeocodeAddress(String houseAddress, String houseCity, String country, Callback<GeocodeResult> callback) {
        GeocodeHttp.getGeocodeAddress(houseAddress, houseCity, country, googleGeocodeResponse -> {
            // When the geocoder returns no results, callback never runs.
            if (!googleGeocodeResponse.getResults().isEmpty()) {
                String locality = "";
                String countryLong = "";
                String countryShort = "";
                Geocode geocode = googleGeocodeResponse.getResults().get(0);
                // Only the first result is used. A component typed "country" fills both country
                // fields, and otherwise one typed "locality" fills locality. For example,
                // components with locality long name "Leeds" and country "United Kingdom"/"GB"
                // give GeocodeResult("Leeds", "United Kingdom", "GB"). Any type not found leaves
                // its field as "".
                for (AddressComponent addressComponent : geocode.getAddressComponents()) {
                    Collection<String> types = addressComponent.getTypes();
                    if (types.contains("country")) {
                        countryLong = addressComponent.getLongName();
                        countryShort = addressComponent.getShortName();
                    } else if (types.contains("locality")) {
                        locality = addressComponent.getLongName();
                    }
                }

                callback.next(new GeocodeResult(locality, countryLong, countryShort));
            }
        });
    }
}
