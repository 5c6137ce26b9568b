package app.otp.core.auth;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Base32 decoding with the RFC 4648 alphabet; lower case is read as upper case.
 */
public final class Base32 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private Base32() {
    }

    /**
     * Every character carries 5 bits, so 8 characters give 5 bytes; leftover bits are dropped.
     */
    public static byte[] decode(String encoded) throws DecodingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (char c : encoded.toUpperCase(Locale.US).toCharArray()) {
            int value = ALPHABET.indexOf(c);
            if (value < 0) {
                throw new DecodingException("Illegal character: " + c);
            }
            buffer = (buffer << 5) | value;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out.write(buffer >> bits);
            }
        }
        return out.toByteArray();
    }

    public static class DecodingException extends Exception {
        public DecodingException(String message) {
            super(message);
        }
    }
}
