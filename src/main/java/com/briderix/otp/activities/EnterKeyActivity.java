package com.briderix.otp.activities;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.otp.core.Utils;
import app.otp.core.auth.Base32;

import com.viafirma.otp.R;

/**
 * Custom activity that shows a form to enter the user name and the
 * corresponding secret key. On OK press finish the activity returning
 * RESULT_OK and with the extra parameters "user" and "secret".
 * If the activity is cancel no parameters are returned
 */
public class EnterKeyActivity extends BaseActivity implements TextWatcher {
    Toolbar toolbar;

    EditText secretField;

    EditText userNameField;

    Button confirmButton;

    /**
     * Cleans the secret key string to replace the common confusions in some fonts
     * 1 with I and 0 with O, cause in the alphabet used in the OTP (Base32) this chars
     * are not used
     *
     * @return the secret key to be used
     */
    private String getSecret() {
        //noinspection StringBufferReplaceableByString
        StringBuilder cleaned = new StringBuilder(secretField.getText().toString());
        // Replacement is in place and keeps the length, so indexes stay valid. Only the digits 1
        // and 0 change, so "AB10" becomes "ABIO" and every other character passes through
        // unchanged.
        for (int i = 0; i < cleaned.length(); ++i) {
            switch (cleaned.charAt(i)) {
                case '1':
                    cleaned.setCharAt(i, 'I');
                    break;
                case '0':
                    cleaned.setCharAt(i, 'O');
                    break;
                default:
            }
        }
        return cleaned.toString();
    }

    /**
     * Returns the user name introduced in the activity for the OTP
     *
     * @return the user name introduced by the user
     */
    private String getUserName() {
        return userNameField.getText().toString();
    }

    /**
     * Validates the user name and set the correspondent error in the
     * field or cleans if the value is correct.
     *
     * @return True if the user name is correct, false otherwise
     */
    private boolean validateUserName(boolean hinted) {
        final String userName = getUserName();
        // An empty name always fails. The error text is shown only when hinted; a silent check
        // clears any error instead.
        if (userName == null || userName.isEmpty()) {
            userNameField.setError(hinted ? getString(R.string.enter_key_user_name) : null);
            return false;
        } else {
            userNameField.setError(null);
            return true;
        }
    }

    /**
     * Validates the secret value and set the correspondent error in the
     * field or cleans if the value is correct.
     *
     * @return True if the secret is correct, false otherwise
     */
    private boolean validateSecret(boolean hinted) {
        // Validate secret length
        final String secret = getSecret();
        try {
            // At least 10 decoded bytes are required. In Base32 every 8 characters carry 5 bytes,
            // so 16 valid characters give exactly 10.
            int numberOfBytes = Base32.decode(secret).length;
            if (numberOfBytes < 10) {
                secretField.setError(hinted ? getString(R.string.enter_key_too_short) : null);
                return false;
            } else {
                secretField.setError(null);
                return true;
            }
        } catch (Base32.DecodingException e) {
            // Unlike the too-short case, an illegal-character error is shown even when not hinted,
            // so it appears while typing.
            secretField.setError(getString(R.string.enter_key_illegal_char));
            return false;
        }
    }

    void onSubmitClick() {
        submit();
    }

    void onCancel() {
        finish();
    }

    void setupViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Setup activity title
        getSupportActionBar().setTitle("");

        secretField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the default Done handling to the system after submitting.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                }
                return false;
            }
        });
    }

    void openAbout() {
        HowItWorksActivity_
                .intent(this)
                .build();
    }

    protected void submit() {
        //Hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(secretField.getWindowToken(), 0);

        // Both checks run as separate statements so both fields get their errors. Inlining them
        // into a short-circuit && would skip the secret check when the name fails.
        final Boolean userValid = validateUserName(true);
        final Boolean secretValid = validateSecret(true);

        // If the the user and the secret are valid insert the OTP
        if (userValid && secretValid) {
            // getSecret() re-reads and re-cleans the field on each call. The saved value and the
            // returned "secret" extra are both the cleaned form.
            if (saveAccount(this, getUserName(), getSecret())) {
                // Return the key to the calling activity
                Intent extras = new Intent();
                extras.putExtra("user", getUserName());
                extras.putExtra("secret", getSecret());
                setResult(RESULT_OK, extras);
                finish();
            } else {
                Utils.makeMessage(this, "Ha ocurrido un problema, porfavor intentalo de nuevo.").show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        userNameField.setError(count == 0 ? getString(R.string.enter_key_user_name) : null);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit of a watched field. With hinted false, name and length errors are
        // cleared rather than shown.
        validateUserName(false);
        validateSecret(false);
    }
}
