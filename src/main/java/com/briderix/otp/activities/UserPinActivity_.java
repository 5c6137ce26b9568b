package com.briderix.otp.activities;

import android.content.Context;
import android.os.Bundle;

import app.binding.ViewFinder;

import com.viafirma.otp.R;

public final class UserPinActivity_ extends UserPinActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userName = getIntent().getStringExtra("user");
        onCreate(savedInstanceState, R.layout.activity_user_pin, R.menu.about, R.menu.remove);
    }

    @Override
    public void bind(ViewFinder finder) {
        accountNameView = finder.findView(R.id.accountNameView);
        pinView = finder.findView(R.id.pinView);
        countdownIndicator = finder.findView(R.id.countdownIndicator);
        pinContainer = finder.findView(R.id.pinContainer);
        showPinButton = finder.findView(R.id.showPinButton);
        toolbar = finder.findView(R.id.toolbar);
        onMenuItem(R.id.action_about, this::openAbout);
        onMenuItem(R.id.action_remove, this::confirmRemove);
        setupView();
    }

    public static class IntentBuilder_ extends ScreenBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, UserPinActivity_.class);
        }

        public IntentBuilder_ user(String user) {
            return putExtra("user", user);
        }
    }
}
