/*
 * Home screen after login. Every time it is created, it asks MyApplication to check the backend
 * for a newer app version.
 */
package com.calvotra.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvotra.MyApplication;

/**
 * The home screen after login. It checks for a newer version of the app when it opens.
 */
public class Shows extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.checkUpdate(this);
    }
}
