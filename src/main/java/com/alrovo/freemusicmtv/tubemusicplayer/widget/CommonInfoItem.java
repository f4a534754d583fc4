package com.alrovo.freemusicmtv.tubemusicplayer.widget;

/**
 * A plain link entry (artist, ranking or top item): where it points, its picture, type and title.
 */
public class CommonInfoItem {
    /**
     * All fields start null; readers must cope with an entry left partly filled.
     */
    public String url;
    public String imageUrl;
    public String itemType;
    public String title;
}
