/*
 * The constructor builds the whole layout in code: a title, a row with a name field and a create
 * button, and a list fed with the playlist manager's names. Creating a playlist refills the
 * adapter from the manager, so the new name shows at once. Tapping a name adds each given item to
 * that playlist, shows a toast naming it and dismisses. The items list is kept as given and read
 * only when a name is tapped.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.DensityUtil;
import com.next.stream.musicplayer.R;

import java.util.List;

/**
 * "Add to playlist": a name field with a button that makes a new playlist, then the named
 * playlists. Choosing one adds the items to it (the manager skips null items) and closes.
 */
public class ListViewDialog extends Dialog {
    private final List<PlayQueueItem> mItems;
    private final ArrayAdapter<String> mAdapter;

    public ListViewDialog(Context context, int themeResId, List<PlayQueueItem> items) {
        super(context, themeResId);
        mItems = items;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = getContext(); // the themed context
        // Padding of 12 dp, converted for this screen's density and used on all four sides of the
        // root.
        int padding = DensityUtil.dp2px(context, 12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.add_to_playlist);
        title.setTextSize(18);
        root.addView(title);

        LinearLayout newRow = new LinearLayout(context);
        final EditText name = new EditText(context);
        name.setHint(R.string.playlist_name_hint);
        name.setSingleLine(true);
        // Width 0 with weight 1 lets the field take all the row width the button leaves free.
        newRow.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button create = new Button(context);
        create.setText(R.string.new_playlist);
        newRow.addView(create);
        root.addView(newRow);

        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                FMPlaylistManager.getInstance().getPlayListNames());
        ListView list = new ListView(context);
        list.setAdapter(mAdapter);
        root.addView(list);

        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = name.getText().toString().trim();
                // A blank or spaces-only name creates nothing and leaves the field as typed.
                if (TextUtils.isEmpty(newName)) {
                    return;
                }
                FMPlaylistManager.getInstance().createPlayList(newName);
                name.setText("");
                // Clearing, then re-adding, replaces the shown names with the manager's current
                // list rather than appending only the new one, so the order follows the manager.
                mAdapter.clear();
                mAdapter.addAll(FMPlaylistManager.getInstance().getPlayListNames());
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds exactly the names shown, so the position maps straight to the
                // tapped playlist's name.
                String playlist = mAdapter.getItem(position);
                for (PlayQueueItem item : mItems) {
                    // The same playlist name is passed for every item, so all of them go into one
                    // playlist.
                    FMPlaylistManager.getInstance().addToPlayList(playlist, item);
                }
                Toast.makeText(getContext(), getContext().getString(R.string.added_to_playlist, playlist),
                        Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        setContentView(root);
    }
}
