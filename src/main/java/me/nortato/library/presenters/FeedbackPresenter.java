/*
 * Builds query parameters that describe the signed-in customer and asks the bound view to load its
 * page with them. When the venue is locked by login, nothing is loaded.
 */
package me.nortato.library.presenters;

import android.text.TextUtils;

import java.util.HashMap;

import me.nortato.library.entities.customer.Customer;
import me.nortato.library.http.customer.NortatoSession;
import me.nortato.library.other.AppSettings;
import me.nortato.library.respositories.CustomerRepository;
import me.nortato.library.views.FeedbackView;

public class FeedbackPresenter extends Presenter<FeedbackView> {
    CustomerRepository customerRepository;

    public FeedbackPresenter(CustomerRepository customerRepository) {
        this.customerRepository = customerRepository;
    }

    public void setupView() {
        FeedbackView view = view();
        if (view == null) {
            return;
        }

        // Returning here means loadUrlWithParams is never called while the venue is locked by
        // login.
        if (AppSettings.isVenueLockedByLogin()) {
            return;
        }

        HashMap<String, String> queryParams = new HashMap<>();
        Customer customer = NortatoSession.getCurrentCustomer();
        // With no session customer the map stays empty, so the page loads with no parameters.
        if (customer != null) {
            queryParams.put("customer_id", Integer.toString(customer.getRealCustomerID()));
            queryParams.put("name", customer.getFullName());

            // TextUtils.isEmpty treats null and "" alike, so a blank phone or email is left out
            // rather than sent as an empty parameter.
            if (!TextUtils.isEmpty(customer.getContactPhone())) {
                queryParams.put("contact_phone", customer.getContactPhone());
            }

            if (!TextUtils.isEmpty(customer.getContactEmail())) {
                queryParams.put("email_address", customer.getContactEmail());
            }
        }

        view.loadUrlWithParams(queryParams);
    }
}
