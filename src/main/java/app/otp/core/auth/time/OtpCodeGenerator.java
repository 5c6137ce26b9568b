package app.otp.core.auth.time;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.otp.core.Utils;
import app.otp.core.auth.OtpException;

/**
 * Time-based codes of RFC 6238: HMAC-SHA1 over the number of steps since the Unix epoch, cut to
 * 6 digits.
 */
public class OtpCodeGenerator {
    private static final long TIME_STEP = 30;

    /**
     * @return the step in seconds
     */
    public long getTimeStep() {
        return TIME_STEP;
    }

    public String generate(byte[] key, long timeMillis) throws OtpException {
        byte[] hash;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "RAW"));
            hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / Utils.toMillis(TIME_STEP)).array());
        } catch (GeneralSecurityException e) {
            throw new OtpException("Cannot compute the code", e);
        }
        int offset = hash[hash.length - 1] & 0xf;
        int code = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
        return String.format(Locale.US, "%06d", code % 1000000);
    }
}
