/*
 * A contract for payment cards: listing, fetching, creating, updating and deleting them, and
 * resolving an address through geocoding. Every result arrives through callbacks.
 */
package me.nortato.library.respositories;

import java.util.List;

import me.nortato.library.entities.geocode.GeocodeResult;
import me.nortato.library.entities.payment.PaymentCard;
import me.nortato.library.entities.payment.PaymentMethod;
import me.nortato.library.entities.payment.SecurePaymentMethod;
import me.nortato.library.http.Callback;

public interface PaymentCardRepository {
    /**
     * errorCallback receives the server's error description, which may be null.
     */
    void updatePaymentMethod(PaymentCard oldCard, PaymentMethod updatedMethod, Callback<PaymentCard> callback, Callback<String> errorCallback);
    /**
     * The implementation passes back the requested card id once the fetched card has been stored
     * locally.
     */
    void getAndSavePaymentCard(int cardId, Callback<Integer> callback);
    void getPaymentCards(Callback<List<PaymentCard>> callback);
    void postNewPaymentCard(SecurePaymentMethod card, Callback<PaymentCard> callback, Callback<String> errorCallback);
    void deletePaymentCard(PaymentCard card, Callback<PaymentCard> callback);
    void getPaymentCardById(int cardId, Callback<PaymentCard> callback);
    void getGeocodeAddress(String houseAddress, String houseCity, String country, Callback<GeocodeResult> callback);
}
