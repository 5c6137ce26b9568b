package app.otp.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored account: one user name and that user's Base32 secret.
 */
public final class UserStorage {
    private static final String USER = "user";
    private static final String SECRET = "secret_";

    private UserStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("otp_users", Context.MODE_PRIVATE);
    }

    public static boolean save(Context context, String user, String secret) {
        return preferences(context).edit().putString(USER, user).putString(SECRET + user, secret).commit();
    }

    public static String getUser(Context context) {
        return preferences(context).getString(USER, null);
    }

    public static String getSecret(Context context, String user) {
        return preferences(context).getString(SECRET + user, null);
    }

    public static void removeUser(Context context, String user) {
        preferences(context).edit().remove(USER).remove(SECRET + user).commit();
    }

    public static void clear(Context context) {
        preferences(context).edit().clear().commit();
    }
}
