/*
 * Serializable mutable holder for one entry with feed URLs, texts, counts and flags. Every string
 * starts empty, and with no serialVersionUID declared, changing the fields changes the serialized
 * form.
 */
package com.obroto.inoreader.inotypes;

public class CategoriesChild implements java.io.Serializable {
    public int articlesPerWeek;
    public String bigImageUrl = "";
    public String description = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public boolean selected;
    public boolean subscribedForFeed;
    public int subscribers;
    public String title = "";
    public int visual;
    public String xmlUrl = "";

    public CategoriesChild() {
    }
}
