package com.obroto.inoreader.httpreq;

import android.text.Html;

public class JsonInoItem {

    /** A tag's name as shown: the server sends it HTML-escaped (&amp; …); null stays null. */
    public static String fix_tag_name(String name) {
        if (name == null) return null;
        return Html.fromHtml(name).toString();
    }
}
