/*
 * Shows the model's daily song list in a grid of play_list_item cells and opens an entry when its
 * cell is tapped. onCreate builds the views before loading data, since initData hands the list to
 * the adapter created in initView. Binding and click handling match SongSortListActivity's adapter
 * with two differences: the whole cell takes the tap, not just its image, and the title colour is
 * left to the layout.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.GridViewCannotScroll;
import com.next.stream.musicplayer.R;

public class TodayActivity extends AppCompatActivity {

    private GridViewCannotScroll gridView;
    private ImageView back;
    private TextView title;
    private ListAdapter adapter;

    /**
     * NewApi lint is silenced because setStatusBarColor, added in API 21, runs only inside the
     * LOLLIPOP check.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }
        // Order matters: initData calls adapter.setData, and adapter is only assigned in initView.
        initView();
        initData();
    }

    private void initData() {
        // Model data is initialised before getDayliSong is read. The list goes straight to the
        // adapter with no filtering or sorting here.
        OnlineRecomandModel.getInstance().initData();
        adapter.setData(OnlineRecomandModel.getInstance().getDayliSong());
    }

    private void initView() {
        title = (TextView) findViewById(android.support.compat.R.id.title);
        title.setText(getString(R.string.recommendation));
        gridView = (GridViewCannotScroll) findViewById(R.id.gridview);
        adapter = new ListAdapter();
        gridView.setAdapter(adapter);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adapter over MusicInfoItem entries; each bind sets the title and image and installs a fresh
     * click listener on the cell.
     */
    class ListAdapter extends CustomAdapter<MusicInfoItem> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(TodayActivity.this).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(getItem(position).getImgTitle());
            final String imageurl = getItem(position).getImgUrl();
            // An empty image URL skips Glide, and a reused holder shows the placeholder instead of
            // the previous item's image.
            if (!TextUtils.isEmpty(imageurl)) {
                Glide.with(TodayActivity.this)
                        .load(imageurl)
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.img);
            } else {
                Glide.clear(viewHolder.img);
                viewHolder.img.setImageResource(R.drawable.music_bg_blue);
            }

            final String videoId = getItem(position).getUrl();
            // The whole cell is clickable. The final position is used to re-read the item when
            // tapped.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only closes the activity after this handler returns, so a playlist
                    // entry is still opened by the call below.
                    if (getItem(position).getItemType().equals("playlist")) {
                        finish();
                    }
                    OnlineRecomandModel.getInstance().openLinkByType(OnlineRecomandModel.getInstance().getFragment(),
                            getApplicationContext(),getItem(position).getUrl(),
                            getItem(position).getItemType(),true,getItem(position).getImgTitle(),imageurl);
                }
            });

        }


        /**
         * Caches the image and title views of one inflated cell so binds do not repeat the
         * lookups.
         */
        class ViewHolder extends CustomViewHolder {
            ImageView img;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.play_item_img);
                title = (TextView) itemView.findViewById(R.id.play_item_title);
            }

        }
    }

}
