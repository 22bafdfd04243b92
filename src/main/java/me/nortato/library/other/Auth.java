/*
 * Turns strings into 64-character lowercase hex digests with the JDK's MessageDigest and Mac: a
 * SHA-256 of a password, and an HMAC-SHA256 of a request path keyed by an email address. Both
 * functions encode their text as UTF-8 first and share toHex, and neither keeps any state between
 * calls.
 */
package me.nortato.library.other;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own hashing. Both functions are deterministic and give lowercase hex strings of 64
 * characters.
 * <ul>
 * <li>getPasswordHash: SHA-256 of the UTF-8 password. Only this hash is ever sent or stored, and
 * PasswordActivity compares it for equality with the stored one.</li>
 * <li>generateHash: HMAC-SHA256 of the UTF-8 path, keyed by the UTF-8 bytes of the customer's email
 * address. It is sent as the "hash" header (GsonRequest, HeadersInterceptor, CustomerHttp) and
 * as the "hash" query parameter of the loyalty page (RewardsActivity). The path is the one
 * relative to the API address, with no query, e.g. "orders/77" or "customer/image".</li>
 * </ul>
 */
public class Auth {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String HASH_ALGORITHM = "SHA-256";
    private static final String HMAC_ALGORITHM = "HmacSHA256";

    private Auth() {

    }

    public static String getPasswordHash(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            // A new MessageDigest is taken on each call, since instances hold state while
            // digesting; the 32-byte result becomes 64 hex characters.
            return toHex(digest.digest(password.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            // SHA-256 is present on every platform.
            throw new IllegalStateException(e);
        }
    }

    public static String generateHash(String email, String path) {
        try {
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            // The key is the whole email exactly as given, so a change in case or spacing gives a
            // different hash for the same path.
            mac.init(new SecretKeySpec(email.getBytes(UTF_8), HMAC_ALGORITHM));
            return toHex(mac.doFinal(path.getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is present on every platform.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask widens the signed byte to 0-255, so every byte gives exactly two hex
            // digits, e.g. -1 gives "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
