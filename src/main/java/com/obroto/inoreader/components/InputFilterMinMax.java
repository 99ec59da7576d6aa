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
     * The bounds may be given in either order.
     */
    private boolean isInRange(int min, int max, int input) {
        if (max > min) return input >= min && input <= max;
        return input >= max && input <= min;
    }

    @Override
    public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd) {

        int input;

        // The new characters are tested in place of the range dStart to dEnd of the existing
        // text. An empty result is allowed; other unparsable results are rejected.
        String text = spanned.toString();
        String result = text.substring(0, dStart) + cs.subSequence(start, end) + text.substring(dEnd);
        if (result.isEmpty()) return null;

        try { input = Integer.parseInt(result); }

        catch (NumberFormatException nfe) { return ""; }

        if (isInRange(min, max, input)) return null;

        return "";
    }
}
