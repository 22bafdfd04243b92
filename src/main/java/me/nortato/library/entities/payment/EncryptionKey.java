/*
 * Stores one key record in the encryption_key table through ORMLite, keyed by an id the caller
 * supplies rather than one the database generates, and encrypts strings by passing itself to
 * SecureUtils.encryptWithPublicKey.
 */
package me.nortato.library.entities.payment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import me.nortato.library.other.SecureUtils;

@DatabaseTable(tableName = "encryption_key")
public class EncryptionKey {

    @DatabaseField(id = true)
    private int id;

    @DatabaseField
    private String public_key;

    @DatabaseField
    private String client_key;

    public EncryptionKey() {
    }

    public EncryptionKey(String publicKey, int id) {
        this.public_key = publicKey;
        this.id = id;
    }

    public String getPublicKey() {
        return public_key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientKey() {
        return client_key;
    }

    /**
     * Hands over the whole object, not just the public key string; any error from SecureUtils
     * propagates as a checked Exception.
     */
    public String encryptString(String string) throws Exception {
        return SecureUtils.encryptWithPublicKey(this, string);
    }
}
