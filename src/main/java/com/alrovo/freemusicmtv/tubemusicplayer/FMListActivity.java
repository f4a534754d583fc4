/*
 * Shows the FM list from OnlineRecomandModel as a grid of cells, each with a title and a cover
 * image, and finishes when the back icon is tapped. onCreate sets the theme and layout, then
 * initView builds the grid and its adapter before initData fills the adapter. Tapping a cell hands
 * the item's link, type, title and image URL to OnlineRecomandModel.openLinkByType, which decides
 * what to open.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.next.stream.musicplayer.R;

public class FMListActivity extends AppCompatActivity{
    private GridView gridView;
    private FMListActivity.ListAdapter adapter;
    private ImageView back;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it is in effect when
        // the layout is inflated.
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        // setStatusBarColor exists only from API 21 (Lollipop), so older devices keep the theme's
        // status bar; the NewApi suppression on the method covers this guarded call.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }

        // initView must run first, because initData calls adapter.setData and adapter is null
        // until initView creates it.
        initView();
        initData();

    }

    private void initData() {
        // The model is initialized before its FM list is read, so the adapter gets the list the
        // model built.
        OnlineRecomandModel.getInstance().initData();
        adapter.setData(OnlineRecomandModel.getInstance().getFMList());
    }

    private void initView(){
        gridView=(GridView)findViewById(R.id.gridview);
        adapter=new FMListActivity.ListAdapter();
        gridView.setAdapter(adapter);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FMListActivity.this.finish();
            }
        });
    }
    class ListAdapter extends CustomAdapter<MusicInfoItem>{
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent and attachToRoot false means the row's root layout_
            // attributes are not resolved against the grid.
            return new FMListActivity.ListAdapter.ViewHolder(LayoutInflater.from(FMListActivity.this).inflate(R.layout.play_list_item,null,false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            FMListActivity.ListAdapter.ViewHolder viewHolder = (FMListActivity.ListAdapter.ViewHolder) holder;
            viewHolder.title.setText(getItem(position).getImgTitle());

            String imageurl =getItem(position).getImgUrl() ;

            // An empty or null image URL skips Glide; the cell drops any earlier load and shows the
            // placeholder.
            if (!TextUtils.isEmpty(imageurl)) {
                // Glide shows a tenth-size thumbnail first, skips the fade-in, and uses the same
                // drawable for placeholder and error, so a failed load looks like a cell with no
                // image.
                Glide.with(FMListActivity.this).load(imageurl)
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

            // Only the URL is captured at bind time; type, title and image URL are read again
            // through getItem(position) when the click happens.
            final String  url= getItem(position).getUrl();
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The model's fragment and the application context, not this activity, are
                    // passed, with true as the fixed flag and the item's title and image URL.
                    OnlineRecomandModel.getInstance().openLinkByType(OnlineRecomandModel.getInstance().getFragment(),
                        FMListActivity.this.getApplicationContext(),
                        url, getItem(position).getItemType(), true, getItem(position).getImgTitle(),getItem(position).getImgUrl());
                }
            });
        }

        /**
         * Looks up the cover image and title views once per inflated play_list_item row so later
         * binds reuse them.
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
