package com.example.navigation;

import androidx.appcompat.app.AppCompatActivity;

// The app's main screen, opened by Splash once the first run is over.
public class MainActivity extends AppCompatActivity
{
}
