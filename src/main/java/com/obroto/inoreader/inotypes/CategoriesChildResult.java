/*
 * Result holder: a success flag, a preference string and a list of CategoriesChild entries that
 * starts empty.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class CategoriesChildResult {
    public ArrayList<CategoriesChild> CategoriesChild = new ArrayList<>();
    public String root_preference = "";
    public boolean success;

    public CategoriesChildResult() {
    }
}
