/*
 * Copies the id, email and ID token of a Google Sign-In account into fields Gson serializes; of
 * these, only the email has a getter.
 */
package me.nortato.library.entities.login;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.annotations.Expose;

public class GoogleLogin {

    @Expose
    private String google_id;
    @Expose
    private String email_address;
    @Expose
    private String id_token;

    public GoogleLogin(GoogleSignInAccount acct){
        this.google_id = acct.getId();
        this.email_address = acct.getEmail();
        this.id_token = acct.getIdToken();
    }

    public String getEmailAddress() {
        return this.email_address;
    }  

}
