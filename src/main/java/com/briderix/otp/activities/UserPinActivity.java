/*
 * Displays the stored account name and, on request, its current one-time PIN with a countdown
 * ring. Pressing the show button loads the code generator and key store from the shared
 * otpProvider, starts a countdown timer and shows the PIN. Each tick updates the indicator phase,
 * and each finish fetches a fresh PIN and resets the phase to full. onStop stops the timer and
 * hides the PIN, so on return the user must press the button again to see a code. The remove
 * dialog deletes the stored account and goes back to the main screen.
 */
package com.briderix.otp.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.intent.ComponentBuilder;
import app.otp.core.Utils;
import app.otp.core.auth.OtpException;
import app.otp.core.auth.time.OtpCodeGenerator;
import app.otp.core.auth.time.OtpCountdownTimer;
import app.otp.core.auth.time.OtpKeyStore;
import app.otp.core.storage.UserStorage;

import com.viafirma.otp.R;
import com.briderix.otp.views.CountdownIndicator;

/**
 * Activity to show the current user with the credentials and the current PIN
 */
public class UserPinActivity extends BaseActivity {

    TextView accountNameView;
    TextView pinView;
    CountdownIndicator countdownIndicator;
    LinearLayout pinContainer;
    Button showPinButton;
    Toolbar toolbar;

    private OtpCountdownTimer countdownTimer;

    /**
     * Name of the shown account; showPin, the title and the remove dialog all use it.
     */
    String userName;
    String pin;
    /**
     * Fraction passed to the countdown indicator, kept so that updateIndicator can apply it again.
     */
    private double phase;
    private OtpKeyStore keyStore;
    private OtpCodeGenerator codeGenerator;

    private void onCountdownFinished() {
        // Si se ha terminado el contador se fuerza la visualización de un nuevo PIN
        // para el usuario
        showPin();

        // A phase of 1 redraws the indicator as full for the new period.
        setPhase(1);
    }

    private void setPhase(double p) {
        phase = p;
        updateIndicator();
    }

    private void onCountdownTick(long time) {
        // Divides the tick value by the time step in milliseconds; for example, 15000 over a 30000
        // ms step gives a phase of 0.5.
        setPhase((double) time / Utils.toMillis(codeGenerator.getTimeStep()));
    }

    private void stopTimer() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }
    }

    private void startTimer() {
        // Stopping first keeps at most one timer alive, so pressing the show button again does not
        // stack listeners.
        stopTimer();

        // Tick period given to the timer: 100 ms, or ten indicator updates a second.
        long period = 100L;
        countdownTimer = new OtpCountdownTimer(codeGenerator, keyStore, period);
        countdownTimer.setListener(new OtpCountdownTimer.Listener() {
            @Override
            public void onTick(long time) {
                // Ticks that arrive after the activity has started finishing are ignored, so the
                // views of a closing screen are not touched.
                if (isFinishing()) {
                    return;
                }
                UserPinActivity.this.onCountdownTick(time);
            }

            @Override
            public void onFinish() {
                if (isFinishing()) {
                    return;
                }
                UserPinActivity.this.onCountdownFinished();
            }
        });
        countdownTimer.start();
    }

    private void updateIndicator() {
        // The indicator may be absent, in which case only the phase value is kept.
        if(countdownIndicator != null) {
            countdownIndicator.setPhase(phase);
        }
    }

    void confirmRemove() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.remove_account_dialog_title, userName))
                .setMessage("¿Estas seguro de que quieres borrar la cuenta?")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.remove_account_dialog_button_remove, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserStorage.clear(getApplicationContext());
                        // Borra el usuario almacenado
                        UserStorage.removeUser(getApplicationContext(), userName);

                        // Confirma que el usuario se borro
                        Toast.makeText(getApplicationContext(), "Se ha borrado el usuario: " + userName, Toast.LENGTH_LONG).show();

                        // Vibro para indicar que se borro
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 200 ms as confirmation.
                        v.vibrate(200);

                        // Vuelve a mostrar el boton de mostrar el PIN
                        setPinVisibility(false);

                        // Vuelve a la MainActivity
                        ComponentBuilder<?> mainIntent = MainActivity_.intent(UserPinActivity.this);
                        // Starts the main screen in a fresh task and clears this one, so pressing
                        // back cannot return to the removed account.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.build();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public void showPin() {
        try {
            // If getPin throws OtpException, the error is logged and the previous PIN text stays
            // on screen.
            pin = otpProvider.getPin(getApplicationContext(), userName);
            pinView.setText(pin);
        } catch (OtpException e) {
            Log.e("UserPinActivity", e.getLocalizedMessage());
        }
    }

    void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Setup activity title
        getSupportActionBar().setTitle("");

        // Setup current account name
        accountNameView.setText(userName);

        showPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Se cargan las credenciales en memoria y se reinicia el contador
                loadCredentials();
                // Muestra el PIN en pantalla
                setPinVisibility(true);
                // Muestra el PIN con las credenciales cargadas
                showPin();
            }
        });
    }

    void openAbout() {
        HowItWorksActivity_
                .intent(this)
                .build();
    }

    /**
     * Controla la visibilidad de la vista para mostrar el PIN
     *
     * @param isVisible Si el PIN es visible o no
     */
    void setPinVisibility(boolean isVisible) {
        // While the PIN is shown the button is removed from the layout, but the container only
        // turns invisible when hidden, so it keeps its space.
        int pinButtonVisibility = isVisible ? View.GONE : View.VISIBLE;
        showPinButton.setVisibility(pinButtonVisibility);
        showPinButton.setEnabled(!isVisible);

        int pinContainerVisibility = isVisible ? View.VISIBLE : View.INVISIBLE;
        pinContainer.setVisibility(pinContainerVisibility);
    }

    void loadCredentials() {
        // Must run before startTimer, because the timer and onCountdownTick read codeGenerator and
        // keyStore.
        codeGenerator = otpProvider.getCodeGenerator();
        keyStore = otpProvider.getKeyStore();
        startTimer();
    }

    @Override
    public void onStop() {
        // Stopping the timer and hiding the PIN here means a code is never left running or visible
        // while the screen is not shown.
        stopTimer();
        setPinVisibility(false);
        super.onStop();
    }
}
