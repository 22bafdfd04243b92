/*
 * Builds the generic failure modal and, when given a network error that has a body, tries to
 * replace the message with the server's own description. The body is parsed as JSON into an
 * ApiError. Only a non-null error that is marked displayable changes the texts, so in every other
 * case the defaults stay.
 */
package me.nortato.library.fragments.modals;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.nortato.library.NortatoApplication;
import me.nortato.library.R;
import me.nortato.library.http.ApiError;
import me.nortato.library.http.NetworkError;

public class NetworkErrorModalFragment {
    ModalFragment modal = new ModalFragment();

    public NetworkErrorModalFragment() {
        modal.setTitleString(R.string.error_title_awkward);
        modal.setMessageString(R.string.behind_the_scenes);
        modal.setButtonString(R.string.dismiss);
        modal.setImageDrawable(R.drawable.modal_warning);
        modal.setTAG("NetworkErrorModalFragment");
    }

    public NetworkErrorModalFragment setNetworkError(@Nullable NetworkError networkError) {
        if (networkError != null && networkError.getData() != null) {
            // The bytes are decoded with the platform default charset before parsing.
            createModalFromBody(new String(networkError.getData()));
        }
        return this;
    }

    private void createModalFromBody(String errorBody){

        Gson gson = new GsonBuilder().create();

        try{
            ApiError error = gson.fromJson(errorBody, ApiError.class);
            // A null result, for example from an empty body, and a non-displayable error both keep
            // the default texts.
            if (error == null || !error.isDisplayable()) return;

            String errorTitle = NortatoApplication.getContext().getString(R.string.error_title_awkward);
            modal.setTitleString(errorTitle);
            modal.setMessageString(error.getErrorDesc());
            modal.setButtonString(R.string.dismiss);
            modal.setImageDrawable(R.drawable.modal_warning);

        } catch (Exception e){
            // A malformed body only prints the stack trace, and the modal keeps its default texts.
            e.printStackTrace();
        }
    }

    public void show(FragmentManager fm){
        modal.show(fm);
    }

}
