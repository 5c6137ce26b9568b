package com.briderix.otp.activities;

import android.content.Context;
import android.os.Bundle;

import app.binding.ViewFinder;

import com.viafirma.otp.R;

public final class HowItWorksActivity_ extends HowItWorksActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_how_it_works);
    }

    @Override
    public void bind(ViewFinder finder) {
        toolbar = finder.findView(R.id.toolbar);
        viewPager = finder.findView(R.id.viewPager);
        pageIndicator = finder.findView(R.id.pageIndicator);
        onMenuItem(android.R.id.home, this::onBackClick);
        setupPager();
    }

    public static class IntentBuilder_ extends ScreenBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, HowItWorksActivity_.class);
        }
    }
}
