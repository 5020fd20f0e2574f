/*
 * Checks LicenseVerifier.verifyLicense against a newly generated RSA key pair: only the Base64
 * X.509 public key, the exact data and a matching SHA1withRSA signature together give true.
 */
package app.wallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseVerifierTest {

    @Test
    public void verifiesOnlyTheSignedDataWithItsSignature() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("licensed data".getBytes());
        // The signature and the encoded public key are both passed as standard Base64 text.
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(LicenseVerifier.verifyLicense(key, "licensed data", signature));
        // Changed data, a signature of zero bytes, text that is not Base64, and empty data, key or
        // signature must each return false, not throw.
        assertFalse(LicenseVerifier.verifyLicense(key, "altered data", signature));
        assertFalse(LicenseVerifier.verifyLicense(key, "licensed data", Base64.getEncoder().encodeToString(new byte[256])));
        assertFalse(LicenseVerifier.verifyLicense(key, "licensed data", "***"));
        assertFalse(LicenseVerifier.verifyLicense(key, "", signature));
        assertFalse(LicenseVerifier.verifyLicense("", "licensed data", signature));
        assertFalse(LicenseVerifier.verifyLicense(key, "licensed data", ""));
    }
}
