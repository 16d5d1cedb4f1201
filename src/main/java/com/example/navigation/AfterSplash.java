package com.example.navigation;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// The first run's screen after the splash. It records that the first run is over, so that
// Splash's check() opens MainActivity from then on.
public class AfterSplash extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences.Editor editor = getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
        editor.putBoolean("check", true);
        editor.apply();
    }
}
