/*
 * Stand-in for the colour picker library, which no registry serves. It really picks: a dialog of
 * colour swatches, one chosen with a tap and handed to the positive button's listener.
 */
package com.flask.colorpicker;

public class ColorPickerView {

    /** The look of the swatches. */
    public enum WHEEL_TYPE {
        CIRCLE
    }
}
