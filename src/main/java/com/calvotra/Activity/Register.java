package com.calvotra.Activity;

import androidx.appcompat.app.AppCompatActivity;

/** The sign-up screen that Login's register button opens. */
public class Register extends AppCompatActivity {
}
