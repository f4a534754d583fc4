/*
 * Callback interface handing one clicked item of type T to its listener.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.info_list;

public interface onPanelItemClickListener<T> {
    void onItemClick(T item);
}
