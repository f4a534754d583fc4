/*
 * Turns a PanelItemDataBuilder into a list dialog: each show call builds a fresh adapter over the
 * builder's item list and a new AlertDialog, with rows drawn as plain TextViews.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.info_list;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrovo.freemusicmtv.tubemusicplayer.util.DensityUtil;

/**
 * Shows a builder's items as a list dialog, each row the item's icon and name. A tap closes the
 * dialog and hands the item to the builder's listener.
 */
public class PanelManager {
    private final Activity activity;
    private final PanelItemDataBuilder<PanelItem> builder;

    public PanelManager(Activity activity, PanelItemDataBuilder<PanelItem> builder) {
        this.activity = activity;
        this.builder = builder;
    }

    public void show() {
        final int padding = DensityUtil.dp2px(activity, 16);
        // The resource id 0 goes unused because getView builds its own rows instead of inflating
        // one.
        final ArrayAdapter<PanelItem> adapter = new ArrayAdapter<PanelItem>(activity, 0, builder.getItems()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is, since every row here is a TextView built below.
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(activity);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(padding, padding, padding, padding);
                    row.setCompoundDrawablePadding(padding);
                    row.setTextSize(16);
                }
                PanelItem item = getItem(position);
                row.setText(item.itemName);
                // The icon goes on the left, and the zeros mean no drawable on the other sides.
                row.setCompoundDrawablesWithIntrinsicBounds(item.itemIconId, 0, 0, 0);
                return row;
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(builder.getPanelTitle())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the listener runs, and with no listener a
                        // tap only closes it.
                        dialog.dismiss();
                        if (builder.getPanelItemListener() != null) {
                            builder.getPanelItemListener().onItemClick(adapter.getItem(which));
                        }
                    }
                })
                .show();
    }
}
