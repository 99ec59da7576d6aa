/*
 * Holds a text range with boxed color and type, all three null until set.
 */
package com.obroto.inoreader.inotypes;

public class InoHighlightedSection {
    public Integer color;
    public InoRange range;
    public Integer type;

    public InoHighlightedSection() {
    }
}
