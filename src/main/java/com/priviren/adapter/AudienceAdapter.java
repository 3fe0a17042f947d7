package com.priviren.adapter;

/**
 * The audience list's row kinds (ListViewAudienceAdapter): the count header and a user's seat.
 */
public class AudienceAdapter {
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_DEFAULT
    }
}
