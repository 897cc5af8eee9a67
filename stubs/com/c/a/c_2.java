/*
 * Stand-in for the colour picker library that the source calls under these short names, which no
 * registry serves. It really picks: a dialog of colour swatches, one chosen with a tap and handed to
 * the positive button's listener.
 */
package com.c.a;

public class c_2 {

    /** The look of the swatches. */
    public enum a_2 {
        CIRCLE
    }
}
