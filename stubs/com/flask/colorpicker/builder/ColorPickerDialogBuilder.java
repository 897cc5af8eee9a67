/*
 * Stand-in for the colour picker library, which no registry serves. It really picks: a dialog of
 * colour swatches, one chosen with a tap and handed to the positive button's listener.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;

/**
 * Builds the picker. Each swatch carries its colour as its tag; the chosen one shows at full
 * strength and the others faded. The first swatch is chosen until the user taps another.
 */
public class ColorPickerDialogBuilder {

    private Context context;
    private String title;
    private int density = 12;
    private String positiveText, negativeText;
    private ColorPickerClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private int selectedColor;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The wheel type is ignored in this stub, which always lays out a grid of round swatches; the
     * library uses this setting to choose how its colour wheel is drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        return this;
    }

    /** How many swatches the dialog shows. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    /**
     * This stub builds a grid of evenly spaced hues at fixed saturation and brightness, and
     * density sets how many swatches there are, for example 12 hues 30 degrees apart. The library
     * instead draws a colour wheel whose detail depends on density.
     */
    public AlertDialog build() {
        final Integer[] colors = new Integer[density];
        final GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 0.8f, 0.9f});
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            View swatch = new View(context);
            swatch.setBackground(circle);
            swatch.setTag(colors[i]);
            swatch.setAlpha(i == 0 ? 1f : 0.3f);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            grid.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = (Integer) v.getTag();
                    for (int j = 0; j < grid.getChildCount(); j++) {
                        grid.getChildAt(j).setAlpha(grid.getChildAt(j) == v ? 1f : 0.3f);
                    }
                }
            });
        }
        selectedColor = colors[0];

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(grid)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveListener.onClick(dialog, selectedColor, colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
