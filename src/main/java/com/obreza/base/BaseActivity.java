package com.obreza.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's activities.
 */
public class BaseActivity extends AppCompatActivity {
}
