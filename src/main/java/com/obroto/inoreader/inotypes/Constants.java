package com.obroto.inoreader.inotypes;

public class Constants {
    /** Size in pixels of the blogger avatar the image proxy is asked for. */
    public static final int BLOGGER_IMAGE_SIZE = 80;

    // Tags set on the rule editor's buttons and fields.
    public static final String TAG_BUT_ACTION_TYPE = "but_action_type";
    public static final String TAG_BUT_ACTION_PARAMS = "but_action_params";
    public static final String TAG_BUT_ACTION_CONNECT = "but_action_connect";
    public static final String TAG_BUT_ADD_ACTION = "but_add_action";
    public static final String TAG_BUT_ADD_CONDITION = "but_add_condition";
    public static final String TAG_BUT_MATCH_FIELD = "but_match_field";
    public static final String TAG_BUT_MATCH_LANG = "but_match_lang";
    public static final String TAG_BUT_MATCH_TYPE = "but_match_type";
    public static final String TAG_EDIT_ACTION = "edit_action";
}
