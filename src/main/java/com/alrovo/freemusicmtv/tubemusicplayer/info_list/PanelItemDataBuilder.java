/*
 * Holds a panel's title, its items in the order added and an optional click listener, for
 * PanelManager to read when it shows the dialog. getItems returns the live list, so items added
 * after a get still appear in it.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.info_list;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a PanelManager shows: the title, the items in order, and the listener a tap calls.
 */
public class PanelItemDataBuilder<T> {
    private final List<T> items = new ArrayList<>();
    private String panelTitle;
    private onPanelItemClickListener<T> panelItemListener;

    public void addItem(T item) {
        items.add(item);
    }

    public void setPanelTitle(String panelTitle) {
        this.panelTitle = panelTitle;
    }

    public void setPanelItemListener(onPanelItemClickListener<T> panelItemListener) {
        this.panelItemListener = panelItemListener;
    }

    public List<T> getItems() {
        return items;
    }

    public String getPanelTitle() {
        return panelTitle;
    }

    public onPanelItemClickListener<T> getPanelItemListener() {
        return panelItemListener;
    }
}
