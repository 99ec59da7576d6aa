/*
 * Result holder: a success flag, a preference string and a list of Categories that starts empty.
 */
package com.obroto.inoreader.inotypes;

import java.util.ArrayList;

public class CategoriesResult {
    public ArrayList<Categories> Categories = new ArrayList<>();
    public String root_preference = "";
    public boolean success;

    public CategoriesResult() {
    }
}
