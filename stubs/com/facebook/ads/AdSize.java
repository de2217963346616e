/*
 * Stand-in for the Audience Network ad sizes, which are not served here.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
