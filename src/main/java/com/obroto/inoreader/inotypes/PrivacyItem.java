package com.obroto.inoreader.inotypes;

public class PrivacyItem {
    public String addInfo = "";
    public boolean checked;
    public String title = "";
    public int type;

    public PrivacyItem() {
    }
}
