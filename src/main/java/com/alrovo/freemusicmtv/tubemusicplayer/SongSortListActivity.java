/*
 * Shows a grid of songs narrowed by three rows of filter chips for country, "sexy" and style, all
 * taken from the OnlineRecomandModel singleton. onCreate builds the views first and then the data,
 * because the filter setup writes into the chip containers, the label and the adapter that
 * initView creates. Each row keeps one chosen name in a field. Tapping a chip updates that field
 * and reruns initFilterData with all three names; it scans the model's song map for exact matches
 * on every field and hands the result to ListAdapter. Tapping a cell's image opens that entry
 * through the model.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.MusicInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.HorizonFilterItemView;
import com.next.stream.musicplayer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongSortListActivity extends AppCompatActivity implements View.OnClickListener{

    private GridView gridView;
    private ImageView back;
    private TextView title;
    private ListAdapter adapter;

    private ScrollView scrollView;
    /**
     * Song map fetched anew from the model on every filter pass; its keys serve only to look up
     * the values.
     */
    private HashMap<String, MusicInfoItem> mMusicLists;
    private List<MusicInfoItem> musiclist;
    private List<String> countryList;
    private List<String> sexyList;
    private List<String> styleList;
    private LinearLayout mCountry;
    private LinearLayout mSexy;
    private LinearLayout mStyle;
    /**
     * Chosen value of each filter row. It starts as the row's first entry and stays null if that
     * row's list is empty.
     */
    private String countryName;
    private String sexyName;
    private String styleName;

    private TextView mSortName;

    /**
     * Lint's NewApi warning is silenced because setStatusBarColor, an API 21 call, only runs
     * behind the LOLLIPOP check below.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_sort_list);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }
        // initView must come first: initData adds chips to mCountry, mSexy and mStyle, and
        // initFilterData writes to mSortName and adapter, all of which would still be null
        // otherwise.
        initView();
        initData();
    }

    private void initData() {
        // Model data is initialised before the three filter lists are read from it.
        OnlineRecomandModel.getInstance().initData();
        countryList = OnlineRecomandModel.getInstance().getCountryFilterList();
        sexyList = OnlineRecomandModel.getInstance().getSexyFilterList();
        styleList = OnlineRecomandModel.getInstance().getMusicStyleFilterList();

        // One chip per country. The first is created in its selected state and seeds countryName,
        // so the first pass has a value for every row that has at least one entry. The sex and
        // style loops below repeat this pattern for their own rows.
        for (int i = 0; i < countryList.size(); i++) {
            final HorizonFilterItemView layout = new HorizonFilterItemView(SongSortListActivity.this);
            if (i == 0) {
                layout.setItemInfo(countryList.get(i).toString(), countryList.get(i).toString(), true);
                countryName = countryList.get(i).toString();
            } else {
                layout.setItemInfo(countryList.get(i).toString(), countryList.get(i).toString(), false);
            }
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setPadding(10, 0, 17, 0);
            layout.setTag(i);
            // The listener captures its own final chip, so each click reads that chip's title
            // rather than an index.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryName = layout.getTitle();
                    // Clears every chip in the country row before marking the tapped one, keeping
                    // a single marked chip in this row; the other rows' chips and names are
                    // untouched.
                    for (int j = 0; j < mCountry.getChildCount(); j++) {
                        HorizonFilterItemView itemview = (HorizonFilterItemView) mCountry.getChildAt(j);
                        itemview.setTextCol(false);
                    }
                    layout.setTextCol(true);
                    // Reruns the filter with the other two rows' current names, e.g. picking a
                    // second country while the sex and style rows still hold their first entries.
                    initFilterData(countryName,sexyName,styleName);
                }
            });
            mCountry.addView(layout);
        }

        for (int i = 0; i < sexyList.size(); i++) {
            final HorizonFilterItemView layout = new HorizonFilterItemView(SongSortListActivity.this);
            if (i == 0) {
                layout.setItemInfo(sexyList.get(i).toString(), sexyList.get(i).toString(), true);
                sexyName = sexyList.get(i).toString();
            } else {
                layout.setItemInfo(sexyList.get(i).toString(), sexyList.get(i).toString(), false);
            }
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setPadding(10, 0, 17, 0);
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sexyName = layout.getTitle();
                    for (int j = 0; j < mSexy.getChildCount(); j++) {
                        HorizonFilterItemView itemview = (HorizonFilterItemView) mSexy.getChildAt(j);
                        itemview.setTextCol(false);
                    }
                    layout.setTextCol(true);
                    initFilterData(countryName,sexyName,styleName);
                }
            });
            mSexy.addView(layout);
        }


        for (int i = 0; i < styleList.size(); i++) {
            final HorizonFilterItemView layout = new HorizonFilterItemView(SongSortListActivity.this);
            if (i == 0) {
                layout.setItemInfo(styleList.get(i).toString(), styleList.get(i).toString(), true);
                styleName = styleList.get(i).toString();
            } else {
                layout.setItemInfo(styleList.get(i).toString(), styleList.get(i).toString(), false);
            }
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setPadding(10, 0, 17, 0);
            layout.setTag(i);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    styleName = layout.getTitle();
                    for (int j = 0; j < mStyle.getChildCount(); j++) {
                        HorizonFilterItemView itemview = (HorizonFilterItemView) mStyle.getChildAt(j);
                        itemview.setTextCol(false);
                    }
                    layout.setTextCol(true);
                    initFilterData(countryName,sexyName,styleName);
                }
            });
            mStyle.addView(layout);
        }

        // First pass, using the first entry of each row.
        initFilterData(countryName,sexyName,styleName);
    }

    /**
     * Builds the result from scratch on each call: an item is kept only if its country, sex and
     * style strings all equal the chosen ones exactly. The label reads the fields rather than the
     * parameters, which hold the same values at every call here. For names "A", "B" and "C" it
     * shows "A-B-C", and a null name prints as "null".
     */
    private void initFilterData(String country,String sexy,String style) {
        mSortName.setText(countryName + "-" + sexyName +"-"+styleName);

        mMusicLists = OnlineRecomandModel.getInstance().getMusicLists();
        musiclist = new ArrayList<MusicInfoItem>();
        // HashMap gives no iteration order, so the grid follows the map's internal order, not the
        // order entries were added.
        for (String key:mMusicLists.keySet()) {
            // The comparison is case sensitive, and a null chosen name matches nothing because
            // equals(null) is false.
            if (mMusicLists.get(key).getCountry().equals(country)){
                if (mMusicLists.get(key).getSexy().equals(sexy)){
                     if(mMusicLists.get(key).getMusicStyle().equals(style)){
                         MusicInfoItem item = mMusicLists.get(key);
                         musiclist.add(item);
                     }
                }
            }
        }
        // An empty match still reaches setData below after the toast, so the grid is emptied
        // rather than left showing the previous result.
        if (musiclist.size() <= 0){
            Toast.makeText(SongSortListActivity.this, getString(R.string.edit_song), Toast.LENGTH_SHORT).show();
        }
        // Replaces the adapter's data with the new list each time.
        adapter.setData(musiclist);
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.setFocusable(true);
        mCountry = (LinearLayout) findViewById(R.id.country);
        mSexy = (LinearLayout) findViewById(R.id.sexy);
        mStyle = (LinearLayout) findViewById(R.id.style);
        mSortName = (TextView) findViewById(R.id.sort_name);

        // The title view is looked up here but given no text in this activity.
        title = (TextView) findViewById(android.support.compat.R.id.title);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setFocusable(false);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Binds MusicInfoItem entries into play_list_item cells; only the image of each cell responds
     * to taps.
     */
    class ListAdapter extends CustomAdapter<MusicInfoItem> {

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(SongSortListActivity.this).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(getItem(position).getImgTitle());
            // The colour is set on every bind, so each cell's title uses lightblack whatever the
            // layout defines.
            viewHolder.title.setTextColor(getResources().getColor(R.color.lightblack));
            final String imageurl = getItem(position).getImgUrl();
            // With an empty image URL Glide is skipped, and a reused holder drops the previous
            // item's image for the placeholder.
            if (!TextUtils.isEmpty(imageurl)) {
                Glide.with(SongSortListActivity.this)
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
            // The listener sits on the image, not the whole cell. Because position is final, the
            // click looks up the item at that position when tapped.
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish() only closes the activity after this handler returns, so
                    // openLinkByType below still runs for playlist items as well.
                    if (getItem(position).getItemType().equals("playlist")) {
                        finish();
                    }
                    // Passes the item's URL, type and title read at click time, plus the image URL
                    // captured at bind time.
                    OnlineRecomandModel.getInstance().openLinkByType(OnlineRecomandModel.getInstance().getFragment(),
                            getApplicationContext(), getItem(position).getUrl(),
                            getItem(position).getItemType(), true, getItem(position).getImgTitle(), imageurl);
                }
            });

        }


        /**
         * Holds the cell's image and title views, found once per inflated cell so each bind avoids
         * repeated lookups.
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
