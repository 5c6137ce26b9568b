/*
 * Robolectric tests of the PIN screen and the TOTP core. The first test saves an account, lets
 * MainActivity_ open the PIN screen, reveals the code and waits in real time across a 30-second
 * step to see the code and countdown refresh. The second checks Base32 decoding and
 * OtpCodeGenerator against RFC 6238 test times. The third removes the account through the menu
 * dialog and follows the return to the main screen.
 */
package com.briderix.otp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import app.otp.core.auth.Base32;
import app.otp.core.auth.OtpException;
import app.otp.core.auth.OtpProvider;
import app.otp.core.auth.time.OtpCodeGenerator;
import app.otp.core.storage.UserStorage;

import com.briderix.otp.activities.MainActivity_;
import com.briderix.otp.activities.UserPinActivity_;
import com.briderix.otp.views.CountdownIndicator;
import com.viafirma.otp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserPinTest {
    /** The ASCII key "12345678901234567890" of RFC 6238. */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    /**
     * KEY holds the raw bytes that every expected code below is computed from, and the decode
     * assertions tie it to SECRET.
     */
    private static final byte[] KEY = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCurrentPinAndTheNextOneWhenTheStepEnds() throws Exception {
        // With an account saved, MainActivity_ starts the PIN screen. The test reuses that started
        // intent rather than building its own, so the PIN screen gets whatever extras
        // MainActivity_ puts in it.
        UserStorage.save(context, "alice", SECRET);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<UserPinActivity_> controller = Robolectric.buildActivity(UserPinActivity_.class, intent).setup();
        UserPinActivity_ screen = controller.get();
        TextView pin = screen.findViewById(R.id.pinView);
        assertEquals("alice", ((TextView) screen.findViewById(R.id.accountNameView)).getText().toString());

        // generate takes a key and a time in milliseconds and returns the code for the 30-second
        // step that holds that time.
        OtpCodeGenerator generator = new OtpCodeGenerator();
        long before = System.currentTimeMillis();
        screen.findViewById(R.id.showPinButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = pin.getText().toString();
        // The click and the redraw may fall on either side of a step boundary, so both the code
        // for the time before the click and the code for now are accepted.
        assertTrue(shown, shown.equals(generator.generate(KEY, before))
                || shown.equals(generator.generate(KEY, System.currentTimeMillis())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pinContainer).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.showPinButton).getVisibility());

        // Start of the next 30-second step. At 65,000 ms, 65000 / 30000 = 2 in integer division;
        // adding 1 gives 3, and 3 × 30000 gives 90,000.
        long stepEnd = (System.currentTimeMillis() / 30000 + 1) * 30000;
        // Sleeps to 20 ms past that boundary. idleFor then advances the main looper by 100 ms so
        // the screen's scheduled refresh can run and show the code of the new step.
        Thread.sleep(stepEnd - System.currentTimeMillis() + 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(generator.generate(KEY, stepEnd), pin.getText().toString());
        // Reads the private phase field by reflection; just after a new step begins, the test
        // expects it to be above 0.99.
        Field phase = CountdownIndicator.class.getDeclaredField("phase");
        phase.setAccessible(true);
        assertTrue(phase.getDouble(screen.findViewById(R.id.countdownIndicator)) > 0.99);

        // Pausing and stopping must hide the PIN again and bring back the show button.
        controller.pause().stop();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pinContainer).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.showPinButton).getVisibility());
    }

    @Test
    public void keysAndCodesFollowRfc6238() throws Exception {
        assertArrayEquals(KEY, Base32.decode(SECRET));
        // Decoding must ignore letter case, so the lowercase form gives the same bytes.
        assertArrayEquals(KEY, Base32.decode(SECRET.toLowerCase()));
        // RFC 6238 SHA-1 test times in seconds, paired with the last six digits of their
        // eight-digit codes. Each time is multiplied by 1000 because generate takes milliseconds.
        long[] times = {59L, 1111111109L, 1111111111L, 1234567890L, 2000000000L, 20000000000L};
        String[] codes = {"287082", "081804", "050471", "005924", "279037", "353130"};
        OtpCodeGenerator generator = new OtpCodeGenerator();
        for (int i = 0; i < times.length; i++) {
            assertEquals(codes[i], generator.generate(KEY, times[i] * 1000));
        }
        // An OtpProvider built with null and asked for an account that was never saved must throw
        // OtpException rather than return a PIN.
        assertThrows(OtpException.class, () -> new OtpProvider(null).getPin(context, "nobody"));
    }

    @Test
    public void removeClearsTheAccountAndReturnsToTheMainScreen() {
        UserStorage.save(context, "alice", SECRET);
        UserPinActivity_ screen = Screens.next(Robolectric.buildActivity(MainActivity_.class).setup().get(), UserPinActivity_.class);

        // The first removal is cancelled: the dialog title names the account, and the negative
        // button must leave the stored secret unchanged.
        Screens.pickMenuItem(screen, R.id.action_remove);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.remove_account_dialog_title, "alice"), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SECRET, UserStorage.getSecret(context, "alice"));

        Screens.pickMenuItem(screen, R.id.action_remove);
        // Confirming clears both the current user and the account's secret, shows a toast naming
        // the account, vibrates for 200 ms and hides the PIN.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(UserStorage.getUser(context));
        assertNull(UserStorage.getSecret(context, "alice"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("alice"));
        assertEquals(200, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.pinContainer).getVisibility());

        Intent next = shadowOf(screen).peekNextStartedActivity();
        // The main screen is started with NEW_TASK, CLEAR_TOP and CLEAR_TASK together, so the task
        // that holds the PIN screen is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        MainActivity_ main = Screens.next(screen, MainActivity_.class);
        // With no account left, the rebuilt main screen starts no further activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
