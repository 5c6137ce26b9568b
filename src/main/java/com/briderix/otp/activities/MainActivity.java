/*
 * Entry screen that saves an account and moves on to the PIN screen. Accounts arrive in three
 * ways: an otpauth URI scanned by the QR reader (onQrResult, then handleUri and parseOtpUri), a
 * user and secret returned by the manual entry screen (onEnterKeyResult), or a user already in
 * storage that onResume finds. All three paths end in addAccount, which opens the PIN screen only
 * when saveAccount returns true. setupMain creates the shared otpProvider the first time it runs.
 */
package com.briderix.otp.activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;

import app.otp.core.Utils;
import app.otp.core.auth.OtpProvider;
import app.otp.core.auth.time.OtpKeyStore;
import app.otp.core.permission.Permissions;
import app.otp.core.storage.UserStorage;

import com.viafirma.otp.R;

/**
 * Default activity, show the user name with pin if it's already configured or will guide to
 * create a new user name to begin to use 2FA
 */
public class MainActivity extends BaseActivity {
    Toolbar toolbar;

    private void handleUri(Uri uri) {
        // A null URI, a different scheme and a missing authority all lead to the same invalid-QR
        // message; only a possible otpauth URI reaches the detailed checks.
        if (uri != null && "otpauth".equals(uri.getScheme()) && uri.getAuthority() != null) {
            parseOtpUri(uri);
        } else {
            Utils.makeMessage(this, getString(R.string.invalid_qr_code)).show();
        }
    }

    private void parseOtpUri(Uri uri) {
        String scheme = uri.getScheme().toLowerCase();
        String path = uri.getPath();
        String authority = uri.getAuthority();

        String msgError;

        // Verify scheme
        if (!"otpauth".equals(scheme)) {
            Log.e(getString(R.string.app_name), getClass().getCanonicalName() +
                    ": Invalid or missing scheme in uri");

            msgError = getString(R.string.invalid_qr_code);
        // Verify authority
        } else if (!"totp".equals(authority)) {
            Log.e(getString(R.string.app_name), getClass().getCanonicalName() +
                    ": Invalid or missing authority in uri");

            msgError = getString(R.string.invalid_qr_code);
        } else {
            // Verify user name
            String id = extractAccountName(path);
            if (id == null) {
                Log.e(getString(R.string.app_name), getClass().getCanonicalName() +
                        ": Missing user id in uri");

                msgError = getString(R.string.invalid_qr_code);
            } else {
                // Verify secret key
                String secret = uri.getQueryParameter("secret");
                if (secret == null || secret.length() == 0) {
                    Log.e(getString(R.string.app_name), getClass().getCanonicalName() +
                            ": Secret key not found in URI");

                    msgError = getString(R.string.invalid_secret_qr);
                } else {
                    // Verify secret key encode
                    if (OtpProvider.decodeKey(secret) == null) {

                        Log.e(getString(R.string.app_name), getClass().getCanonicalName() +
                                ": Invalid secret key");

                        msgError = getString(R.string.invalid_secret_qr);
                    } else {
                        addAccount(id, secret);
                        return;
                    }
                }
            }
        }

        Utils.makeMessage(this, msgError).show();
    }

    private void addAccount(String user, String secret) {
        if (saveAccount(this, user, secret)) {
            // Open the user activity
            UserPinActivity_.IntentBuilder_ pinIntent = UserPinActivity_.intent(this);
            // NEW_TASK together with CLEAR_TASK starts the PIN screen in a fresh task and drops
            // this activity from the back stack, so pressing back on the PIN screen does not
            // return here.
            pinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pinIntent.user(user).build();
        }
    }

    /**
     * The URI path begins with a slash, so this strips the slash and any surrounding spaces. For
     * example, "/ user " gives "user", while null, a path with no leading slash, or "/" alone
     * gives null.
     */
    private String extractAccountName(final String path) {
        if (path != null && path.startsWith("/")) {
            final String accountName = path.substring(1).trim();
            if (accountName.length() != 0) {
                return accountName;
            }
        }
        return null;
    }

    void setupMain() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Setup activity title
        getSupportActionBar().setTitle("");
        // The provider is created once and reused on later calls, and it is backed by a key store
        // bound to the application context rather than to this activity.
        if (otpProvider == null) {

            OtpKeyStore keyStore = new OtpKeyStore(getApplicationContext());

            otpProvider = new OtpProvider(keyStore);
        }
    }

    void openAbout() {
        HowItWorksActivity_.intent(this).build();
    }

    void onEnterKeyResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            addAccount(data.getStringExtra("user"), data.getStringExtra("secret"));
        }
    }

    void onQrResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            // Open the user activity
            String scanResult = null;
            if (data != null) {
                scanResult = data.getStringExtra("SCAN_RESULT");
            }

            // A missing data intent or a missing SCAN_RESULT leaves the URI null, and handleUri
            // reports that as an invalid QR code.
            Uri scanUri = null;
            if (scanResult != null) {
                scanUri = Uri.parse(scanResult);
            }
            handleUri(scanUri);
        }
    }

    void openEnterKey() {
        EnterKeyActivity_.intent(this).prepare(17162);
    }

    void openQrReader() {
        // The reader opens only when the camera permission check passes; otherwise this method
        // does nothing.
        if (Permissions.checkCamera(this)) {
            QRReaderActivity_.intent(this).prepare(31337);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comprueba si hay un usuario almacenado y si es así lo intenta cargar
        String user = UserStorage.getUser(getApplicationContext());

        // addAccount clears the task, so a stored user with a stored secret sends every resume of
        // this screen straight to the PIN screen. A user with no stored secret stays here.
        if (user != null) {
            String secret_key = UserStorage.getSecret(getApplicationContext(), user);
            if (secret_key != null) {
                addAccount(user, secret_key);
            }
        }
    }
}
