package app.otp.core.auth;

import android.content.Context;

import app.otp.core.auth.time.OtpCodeGenerator;
import app.otp.core.auth.time.OtpKeyStore;
import app.otp.core.storage.UserStorage;

public class OtpProvider {
    private final OtpKeyStore keyStore;
    private final OtpCodeGenerator codeGenerator = new OtpCodeGenerator();

    public OtpProvider(OtpKeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /**
     * @return the key bytes, or null where the secret is not Base32
     */
    public static byte[] decodeKey(String secret) {
        try {
            return Base32.decode(secret);
        } catch (Base32.DecodingException e) {
            return null;
        }
    }

    public OtpCodeGenerator getCodeGenerator() {
        return codeGenerator;
    }

    public OtpKeyStore getKeyStore() {
        return keyStore;
    }

    /**
     * The current code for the user's stored secret.
     */
    public String getPin(Context context, String user) throws OtpException {
        String secret = UserStorage.getSecret(context, user);
        byte[] key = secret == null ? null : decodeKey(secret);
        if (key == null) {
            throw new OtpException("No valid secret stored for " + user, null);
        }
        return codeGenerator.generate(key, System.currentTimeMillis());
    }
}
