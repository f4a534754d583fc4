/*
 * Shows a grid of popular artists from OnlineRecomandModel.getArtistList(), reusing the hot-list
 * layout with its back button and title. onCreate applies the theme and builds the views before
 * loading, because initData writes into the adapter that initView creates. Tapping a cell passes
 * the item's url, its own itemType, its title and its image url to the model's openLinkByType,
 * together with the fragment manager the model supplies.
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
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CommonInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.GridViewCannotScroll;
import com.next.stream.musicplayer.R;

public class SingerListActivity extends AppCompatActivity {
    private TextView title;
    private GridViewCannotScroll gridView;
    private ListAdapter adapter;
    private ImageView back;
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }
        initView();
        initData();
    }

    private void initData(){
        // The model is reloaded before the artist list is read. There is no refresh control here,
        // so this runs once per activity creation.
        OnlineRecomandModel.getInstance().initData();
        adapter.setData(OnlineRecomandModel.getInstance().getArtistList());
    }

    private void initView(){
        title=(TextView)findViewById(R.id.title);
        title.setText(getString(R.string.popular_idol_singer));
        gridView = (GridViewCannotScroll) findViewById(R.id.gridview);
        adapter = new ListAdapter();
        gridView.setAdapter(adapter);
        back=(ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    class ListAdapter extends CustomAdapter<CommonInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the artist cell layout without a parent view.
            return new ViewHolder(LayoutInflater.from(SingerListActivity.this).inflate(R.layout.play_list_item_artist, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.title.setText(getItem(position).title);
            final String imageurl=getItem(position).imageUrl;
            // An empty image url shows the placeholder in place of a recycled cell's previous image.
            if(!TextUtils.isEmpty(imageurl)){
                // Loads a tenth-size thumbnail first and caches both the original and resized
                // images on disk. The blue drawable shows while loading and on error.
                Glide.with(SingerListActivity.this).load(imageurl).thumbnail(0.1f).placeholder(R.drawable.music_bg_blue).error(R.drawable.music_bg_blue).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
            }else{
                Glide.clear(holder.img);
                holder.img.setImageResource(R.drawable.music_bg_blue);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // url, type and title are read from the adapter at click time using the
                    // captured position, while imageurl was captured when the cell was bound. The
                    // link type comes from each item's itemType rather than a fixed value.
                    OnlineRecomandModel.getInstance().openLinkByType(OnlineRecomandModel.getInstance().getFragment(), getApplicationContext(), adapter.getItem(position).url, adapter.getItem(position).itemType ,true,adapter.getItem(position).title,imageurl);
                }
            });
        }

        class ViewHolder extends CustomAdapter.CustomViewHolder {
            ImageView img;
            TextView title;

            public ViewHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.play_item_img);
                title = itemView.findViewById(R.id.play_item_title);
            }
        }
    }
}
