package com.alrovo.freemusicmtv.tubemusicplayer.info_list;

/**
 * One action of a PanelManager panel: itemId is the key the listener dispatches on, itemName and
 * itemIconId are what the row shows.
 */
public class PanelItem {
    public String itemId;
    public String itemName;
    public int itemIconId;
    /**
     * PanelManager does not show this field.
     */
    public String itemDetail;
}
