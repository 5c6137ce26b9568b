package app.otp.core.auth.time;

import android.content.Context;

/**
 * Key store handed to the provider and the countdown timer. The secrets themselves stay in
 * UserStorage, so nothing of the context is kept.
 */
public class OtpKeyStore {

    public OtpKeyStore(Context context) {
    }
}
