package com.obreza.activities;

import android.content.Intent;
import android.os.Bundle;

import com.obreza.R;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.base.BaseActivity;

/**
 * The launcher. Opens ParentActivity when the stored login flag says a user is logged in, else
 * LandingPage, and closes itself.
 */
public class SplashScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        if (Boolean.parseBoolean(AppUtils.getStoredString(PrefKeys.isLoggedIn, this))) {
            startActivity(new Intent(this, ParentActivity.class));
        } else {
            startActivity(new Intent(this, LandingPage.class));
        }
        finish();
    }
}
