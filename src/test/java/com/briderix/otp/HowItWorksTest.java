package com.briderix.otp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.otp.core.storage.UserStorage;

import com.briderix.otp.activities.EnterKeyActivity_;
import com.briderix.otp.activities.HowItWorksActivity_;
import com.briderix.otp.activities.MainActivity_;
import com.briderix.otp.activities.UserPinActivity_;
import com.viafirma.otp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HowItWorksTest {

    @Test
    public void aboutItemOfEachScreenShowsTwoPagesAndUpGoesBack() {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.enterKeyButton).performClick();
        EnterKeyActivity_ form = Screens.next(main, EnterKeyActivity_.class);
        UserStorage.save(RuntimeEnvironment.getApplication(), "alice", "JBSWY3DPEHPK3PXP");
        UserPinActivity_ pin = Screens.next(Robolectric.buildActivity(MainActivity_.class).setup().get(), UserPinActivity_.class);
        for (Activity screen : new Activity[] {main, form, pin}) {
            Screens.pickMenuItem(screen, R.id.action_about);
            HowItWorksActivity_ about = Screens.next(screen, HowItWorksActivity_.class);
            assertEquals(about.getResources().getStringArray(R.array.string_array_about)[0],
                    about.getSupportActionBar().getTitle());

            ViewPager pager = about.findViewById(R.id.viewPager);
            assertEquals(2, pager.getAdapter().getCount());
            View indicator = about.findViewById(R.id.pageIndicator);
            assertEquals(0, filledCircle(indicator));
            pager.setCurrentItem(1);
            assertEquals(1, filledCircle(indicator));

            assertTrue(shadowOf(about).clickMenuItem(android.R.id.home));
            assertTrue(about.isFinishing());
        }
    }

    /** Draws the indicator and returns the index of the circle it fills. */
    private static int filledCircle(View indicator) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        assertEquals(2, drawn.getCirclePaintHistoryCount());
        for (int i = 0; i < 2; i++) {
            if (drawn.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL) {
                return i;
            }
        }
        return -1;
    }
}
