/*
 * RSA-encrypts a message with a PEM public key and exposes the platform's ANDROID_ID.
 * encryptWithPublicKey strips the PEM armour lines and passes the Base64 body to
 * getRSAPublicKeyFromString. That method decodes the body as an X.509 SubjectPublicKeyInfo key.
 * The message's UTF-8 bytes are then encrypted with PKCS#1 v1.5 padding and returned as Base64
 * text.
 */
package me.nortato.library.other;

import android.annotation.SuppressLint;
import android.provider.Settings;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import me.nortato.library.NortatoApplication;
import me.nortato.library.entities.payment.EncryptionKey;

public class SecureUtils {

    private static String ENCODING = "UTF-8";
    private static String RSA_CIPHER = "RSA";
    private static String RSA_CIPHER_WITH_PKCS = "RSA/None/PKCS1Padding";

    private static String stripPublicKeyHeaders(String key) {
        String strKeyPEM = key.replace("-----BEGIN PUBLIC KEY-----", "");
        strKeyPEM = strKeyPEM.replace("-----END PUBLIC KEY-----", "");
        return strKeyPEM;
    }

    @SuppressLint("TrulyRandom")
    public static String encryptWithPublicKey(EncryptionKey encryptionKey, String msg) throws Exception
    {
        // Checked up front so a missing key fails with this message before any key parsing or
        // cipher setup.
        if (encryptionKey.getPublicKey() == null) {
            throw new NullPointerException("Public key of Encryption Key returned null");
        }

        byte[] plainText = msg.getBytes(ENCODING);

        PublicKey publicKey = getRSAPublicKeyFromString(stripPublicKeyHeaders(encryptionKey.getPublicKey()));
        // Encrypt the clear text using the public key
        Cipher cipher = Cipher.getInstance(RSA_CIPHER_WITH_PKCS);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding allows at most the key size in bytes minus 11, for example 245 bytes
        // for a 2048-bit key; a longer message makes doFinal throw.
        byte[] cipherText = cipher.doFinal(plainText);

        // Base64.DEFAULT inserts line breaks and a trailing newline, so callers receive multi-line
        // text.
        return Base64.encodeToString(cipherText, Base64.DEFAULT);
    }

    private static PublicKey getRSAPublicKeyFromString(String key) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_CIPHER);
        byte[] byteKey = Base64.decode(key.getBytes(ENCODING), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(byteKey);
        return keyFactory.generatePublic(keySpec);
    }

    public static String getUniqueDeviceId() {
        return Settings.Secure.getString(NortatoApplication.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

}
