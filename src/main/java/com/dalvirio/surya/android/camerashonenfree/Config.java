/*
 * Maps each icon index to a drawable id; the ICON_ constants are those indices, and
 * ICON_TRANSPARENT's slot holds -1.
 */
package com.dalvirio.surya.android.camerashonenfree;

public class Config {
    public static int[] mImageResId = {
        R.drawable.icon,
        R.drawable.icon2,
        R.drawable.icon3,
        -1
    };
    static public final int ICON_DEFAULT = 0;
    static public final int ICON_NUMBER_TWO = 1;
    static public final int ICON_NUMBER_THREE = 2;
    static public final int ICON_TRANSPARENT = 3;
}
