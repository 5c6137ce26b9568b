package app.otp.core.auth;

public class OtpException extends Exception {

    public OtpException(String message, Throwable cause) {
        super(message, cause);
    }
}
