/*
 * Mutable holder of five item strings: folder, channel, id, title and URL, each starting empty.
 */
package com.obroto.inoreader.inotypes;

public class InoContext {
    public String folder_id = "";
    public String item_channel = "";
    public String item_id = "";
    public String item_title = "";
    public String item_url = "";

    public InoContext() {
    }
}
