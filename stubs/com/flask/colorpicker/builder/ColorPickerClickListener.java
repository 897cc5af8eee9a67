/*
 * Stand-in for the colour picker library, which no registry serves. It really picks: a dialog of
 * colour swatches, one chosen with a tap and handed to the positive button's listener.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Called by the positive button with the chosen colour and every swatch's colour. */
public interface ColorPickerClickListener {

    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
