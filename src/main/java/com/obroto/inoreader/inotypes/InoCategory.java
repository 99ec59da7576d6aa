/*
 * Holds a category id, label, unread count and selection flag; the two-argument constructor fills
 * only id and label.
 */
package com.obroto.inoreader.inotypes;

public class InoCategory {
    public String id = "";
    public String label = "";
    public boolean selected;
    public int unread_count;

    public InoCategory() {
    }

    public InoCategory(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
