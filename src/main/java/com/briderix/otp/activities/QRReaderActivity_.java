package com.briderix.otp.activities;

import android.content.Context;
import android.os.Bundle;

import app.binding.ViewFinder;

import com.viafirma.otp.R;

public final class QRReaderActivity_ extends QRReaderActivity {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_qr_reader);
    }

    @Override
    public void bind(ViewFinder finder) {
        qrReaderView = finder.findView(R.id.qrReaderView);
        startScanning();
    }

    public static class IntentBuilder_ extends ScreenBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, QRReaderActivity_.class);
        }
    }
}
