/*
 * Checks that a string was signed with the private half of a given RSA public key. verifyLicense
 * rejects empty inputs, decodes the Base64 X.509 key through parsePublicKey, then passes the key,
 * data and Base64 signature to verifySignature for a SHA1withRSA check.
 */
package app.wallpaper;

import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class LicenseVerifier {

    public static PublicKey parsePublicKey(String key) throws IOException {
        byte [] decodedKey = Base64.decode(key, 0);
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }

    /**
     * Malformed Base64, an unusable key and a failed or invalid signature all return false. Only a
     * missing SHA1withRSA provider throws.
     */
    public static boolean verifySignature(PublicKey key, String code, String signature) {
        Signature sig;
        byte[] decodedSignature;
        try {
            decodedSignature = Base64.decode(signature, 0);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The data is encoded with the platform default charset, so the signer must have used
            // the same bytes.
            sig.update(code.getBytes());

            if (!sig.verify(decodedSignature)) {
                return false;
            }
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            return false;
        } catch (SignatureException e) {
            return false;
        }
        return true;
    }

    /**
     * Null or empty inputs give false. A key that is not a valid X.509 spec throws IOException
     * instead.
     */
    public static boolean verifyLicense(String base64EncodedPublicKey, String signedData, String signature) throws IOException {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64EncodedPublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }

        PublicKey key = parsePublicKey(base64EncodedPublicKey);

        return verifySignature(key, signedData, signature); // Source data and its corresponding signature
    }
}
