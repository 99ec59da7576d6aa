/*
 * Holds a titled option with an integer type, a checked flag and extra info. The four-argument
 * constructor sets all four fields.
 */
package com.obroto.inoreader.inotypes;

public class PrivacyItem {
    public String addInfo = "";
    public boolean checked;
    public String title = "";
    public int type;

    public PrivacyItem() {
    }

    public PrivacyItem(String title, int type, boolean checked, String addInfo) {
        this.title = title;
        this.type = type;
        this.checked = checked;
        this.addInfo = addInfo;
    }
}
