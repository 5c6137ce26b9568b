package app.otp.core;

import android.content.Context;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

public final class Utils {

    private Utils() {
    }

    public static Toast makeMessage(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static long toMillis(long seconds) {
        return TimeUnit.SECONDS.toMillis(seconds);
    }
}
