/*
 * Shows the model's play-track list as a grid of titled cover images, and finishes when the back
 * icon is tapped. Setup runs in the same order as the FM list screen: theme, layout, status bar
 * color on Lollipop and later, then views before data. Tapping a cell forwards the item to
 * OnlineRecomandModel.openLinkByType, first finishing this screen when the item's type is
 * "playlist".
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
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.GridViewCannotScroll;
import com.next.stream.musicplayer.R;

public class HotListActivity extends AppCompatActivity {
    /**
     * The cast in initView requires the gridview in activity_hotlist to be a GridViewCannotScroll,
     * or it fails with ClassCastException.
     */
    private GridViewCannotScroll gridView;
    private ListAdapter adapter;
    private ImageView back;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }

        // initData calls adapter.setData, so the adapter created in initView must exist first.
        initView();
        initData();

    }

    private void initData() {
        // The model is initialized before getPlayTrackList is read, so the grid gets the list the
        // model built.
        OnlineRecomandModel.getInstance().initData();
        adapter.setData(OnlineRecomandModel.getInstance().getPlayTrackList());
    }

    private void initView(){
        gridView=(GridViewCannotScroll)findViewById(R.id.gridview);
        adapter=new ListAdapter();
        gridView.setAdapter(adapter);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotListActivity.this.finish();
            }
        });
    }
    class ListAdapter extends CustomAdapter<MusicInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The two-argument inflate with a null root returns the row unattached, so its root
            // layout_ attributes are not resolved against the grid.
            return new ListAdapter.ViewHolder(LayoutInflater.from(HotListActivity.this).inflate(R.layout.play_list_item,null));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ListAdapter.ViewHolder viewHolder = (ListAdapter.ViewHolder) holder;
            // The item is fetched once for binding, but the click listener reads getItem(position)
            // again at click time, so it acts on whatever data is at that position then.
            MusicInfoItem item = getItem(position);
            // Only the displayed title is trimmed; the click passes the untrimmed title to the
            // model.
            viewHolder.title.setText(item.getImgTitle().trim());

            String imageurl =item.getImgUrl() ;

            // When there is no image URL, no load is started and the view shows the placeholder.
            if (!TextUtils.isEmpty(imageurl)) {
                // Glide shows a tenth-size thumbnail first, skips the fade-in, and uses one
                // drawable for both placeholder and error.
                Glide.with(HotListActivity.this).load(imageurl)
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.music_bg_blue)
                        .error(R.drawable.music_bg_blue)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存到磁盘
                        .into(viewHolder.img);

            } else {
                Glide.clear(viewHolder.img);
                viewHolder.img.setImageResource(R.drawable.music_bg_blue);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For "playlist" items this screen is finished before the link is opened;
                    // openLinkByType still runs afterwards in every case, and other types leave
                    // this screen on the back stack.
                    if (getItem(position).getItemType().equals("playlist")){
                        HotListActivity.this.finish();
                    }
                    OnlineRecomandModel.getInstance().openLinkByType(OnlineRecomandModel.getInstance().getFragment(),HotListActivity.this.getApplicationContext(),
                            getItem(position).getUrl(), getItem(position).getItemType(), true,
                            getItem(position).getImgTitle(), getItem(position).getImgUrl());
                }
            });
        }

        /**
         * Looks up the cover image and title views once per inflated row so rebinding reuses them.
         */
        class ViewHolder extends CustomAdapter.CustomViewHolder{
            ImageView img;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                img=(ImageView)itemView.findViewById(R.id.play_item_img);
                title=(TextView)itemView.findViewById(R.id.play_item_title);
            }
        }
    }
}
