/*
 * Builds its dialog from FMPlaylistManager's current play queue each time it is created. A missing
 * or empty queue gives a message; otherwise there is one text row per item, "title - uploader"
 * when the uploader is known.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.info_list;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ArrayAdapter;

import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.next.stream.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the live play queue, the playing item marked with "▶ ". A tap plays that item.
 */
public class PlayQueueFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PlayQueue queue = FMPlaylistManager.getInstance().getPlayQueue();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.play_queue);
        if (queue == null || queue.size() == 0) {
            return builder.setMessage(R.string.no_items).create();
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < queue.size(); i++) {
            PlayQueueItem item = queue.getItem(i);
            String row = item.getTitle();
            if (!TextUtils.isEmpty(item.getUploader())) {
                row += " - " + item.getUploader();
            }
            // Only the row at getIndex gets the marker, e.g. index 2 of a five-item queue marks
            // the third row.
            rows.add(i == queue.getIndex() ? "▶ " + row : row);
        }
        builder.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index is moved before the queue is handed over, so the background
                        // player gets the whole queue pointing at the tapped row.
                        queue.setIndex(which);
                        NavigationHelper.playOnBackgroundPlayer(getContext(), queue);
                        dismiss();
                    }
                });
        return builder.create();
    }
}
