package app.otp.core.auth.time;

import android.os.Handler;
import android.os.Looper;

import app.otp.core.Utils;

/**
 * Ticks on the main thread every period with the milliseconds left in the current step, and
 * reports the end of each step before the first tick of the next one.
 */
public class OtpCountdownTimer {

    public interface Listener {
        void onTick(long time);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OtpCodeGenerator codeGenerator;
    private final long period;
    private Listener listener;
    private long step = -1;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long stepMillis = Utils.toMillis(codeGenerator.getTimeStep());
            long now = System.currentTimeMillis();
            if (step >= 0 && step != now / stepMillis && listener != null) {
                listener.onFinish();
            }
            step = now / stepMillis;
            if (listener != null) {
                listener.onTick(stepMillis - now % stepMillis);
            }
            handler.postDelayed(this, period);
        }
    };

    /**
     * The key store is not read: the time left depends only on the generator's step.
     */
    public OtpCountdownTimer(OtpCodeGenerator codeGenerator, OtpKeyStore keyStore, long period) {
        this.codeGenerator = codeGenerator;
        this.period = period;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
