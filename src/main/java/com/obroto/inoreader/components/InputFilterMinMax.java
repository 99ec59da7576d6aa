package com.obroto.inoreader.components;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {

    private int min;
    private int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    /**
     * The bounds may be given in either order. A max below 2 forces the other bound to 2, so (5,
     * 1) accepts only 1 to 2.
     */
    private boolean isInRange(int min, int max, int input) {
        if (max < 2) min = 2;
        if (max > min) return input >= min && input <= max;
        return input >= max && input <= min;
    }

    @Override
    public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {

        int input;

        // The new characters are always tested as if appended to the existing text, whatever
        // dStart is. Unparsable results are rejected.
        try { input = Integer.parseInt(spanned.toString() + cs.toString()); }

        catch (NumberFormatException nfe) { return ""; }

        if (isInRange(min, max, input)) return null;

        return "";
    }
}
