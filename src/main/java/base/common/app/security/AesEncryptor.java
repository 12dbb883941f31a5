package base.common.app.security;

/**
 * Holds the key for the app's hidden strings. No decoder is kept here: decrypt decodes nothing and
 * throws, so every caller takes the fallback it already has (its catch, or the stored/bundled
 * config).
 */
public class AesEncryptor {

    public void SetSecretKey(String secretKey) {
        // Nothing is decoded, so the key is not kept.
    }

    public byte[] decrypt(String hexText) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
