/*
 * Stand-in for the colour picker library that the source calls under these short names, which no
 * registry serves. It really picks: a dialog of colour swatches, one chosen with a tap and handed to
 * the positive button's listener.
 */
package com.c.a.a;

import android.content.DialogInterface;

/** Called by the positive button with the chosen colour and every swatch's colour. */
public interface a_2 {

    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
