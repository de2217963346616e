package com.calvotra.Activity;

import androidx.appcompat.app.AppCompatActivity;

/** The user's profile, opened from Episodes and from the "Refer Now" button of a refused download. */
public class MyProfile extends AppCompatActivity {
}
