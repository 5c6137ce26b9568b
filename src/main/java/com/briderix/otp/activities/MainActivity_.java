package com.briderix.otp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.binding.ViewFinder;

import com.viafirma.otp.R;

public final class MainActivity_ extends MainActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_main, R.menu.about);
    }

    @Override
    public void bind(ViewFinder finder) {
        toolbar = finder.findView(R.id.toolbar);
        finder.findView(R.id.enterKeyButton).setOnClickListener(v -> openEnterKey());
        finder.findView(R.id.scanQrButton).setOnClickListener(v -> openQrReader());
        onMenuItem(R.id.action_about, this::openAbout);
        setupMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17162) {
            onEnterKeyResult(resultCode, data);
        } else if (requestCode == 31337) {
            onQrResult(resultCode, data);
        }
    }

    public static class IntentBuilder_ extends ScreenBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }
    }
}
