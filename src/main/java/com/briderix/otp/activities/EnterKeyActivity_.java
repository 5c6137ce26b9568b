package com.briderix.otp.activities;

import android.content.Context;
import android.os.Bundle;

import app.binding.ViewFinder;

import com.viafirma.otp.R;

public final class EnterKeyActivity_ extends EnterKeyActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_enter_key, R.menu.about);
    }

    @Override
    public void bind(ViewFinder finder) {
        toolbar = finder.findView(R.id.toolbar);
        secretField = finder.findView(R.id.secretField);
        userNameField = finder.findView(R.id.userNameField);
        confirmButton = finder.findView(R.id.confirmButton);
        confirmButton.setOnClickListener(v -> onSubmitClick());
        secretField.addTextChangedListener(this);
        userNameField.addTextChangedListener(this);
        onMenuItem(R.id.action_about, this::openAbout);
        onMenuItem(android.R.id.home, this::onCancel);
        setupViews();
    }

    public static class IntentBuilder_ extends ScreenBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, EnterKeyActivity_.class);
        }
    }
}
