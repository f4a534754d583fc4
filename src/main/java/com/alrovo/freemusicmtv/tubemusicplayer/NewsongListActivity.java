/*
 * Shows a grid of recommended songs built from the "top" JSON array of the singleton
 * OnlineRecomandModel; each cell shows an image and a title and opens its url through
 * NavigationHelper when tapped. onCreate applies the theme, builds the views and then loads the
 * data. initView must run first because initData writes into the adapter that initView creates. A
 * pull-to-refresh gesture reruns initData, which rebuilds the whole list from the model and stops
 * the refresh indicator.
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

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.alrovo.freemusicmtv.tubemusicplayer.adapter.CustomAdapter;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CommonInfoItem;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.GridViewCannotScroll;
import com.next.stream.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewsongListActivity extends AppCompatActivity {
    private TextView title;
    private GridViewCannotScroll gridView;
    /**
     * Created in initView and given a fresh list on every initData call.
     */
    private ListAdapter adapter;
    private ImageView back;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * Each load replaces this with a new list rather than appending to it, so a refresh never
     * duplicates items.
     */
    private List<CommonInfoItem> list;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // uses it.
        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotlist);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }
        initView();
        initData();
    }

    /**
     * Builds the list from the model's "top" array. A null array leaves the adapter untouched;
     * a running refresh ends either way.
     */
    private void initData() {
        OnlineRecomandModel mInstance = OnlineRecomandModel.getInstance();
        mInstance.initData();
        JSONArray recomandList = mInstance.getTop();
        if (recomandList != null) {
            list = new ArrayList<>();
            for (int i = 0; i < recomandList.length(); i++) {
                // optString returns an empty string for a missing key, so an entry without "pic"
                // ends up in the placeholder branch of onBindViewHolder.
                String url = recomandList.optJSONObject(i).optString("url");
                String imageUrl = recomandList.optJSONObject(i).optString("pic");
                String title = recomandList.optJSONObject(i).optString("title");
                CommonInfoItem musicItem = new CommonInfoItem();
                musicItem.title=title;
                musicItem.imageUrl=imageUrl;
                musicItem.url=url;
                list.add(musicItem);
            }
            adapter.setData(list);
        }
        if (materialRefreshLayout != null) {
            materialRefreshLayout.finishRefresh();
        }

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        // This is a fixed literal rather than a string resource, so it does not follow the device
        // locale.
        title.setText("今日のお勧めの曲");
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
        // Pulling down reruns initData, whose finishRefresh call stops the indicator once the list
        // is rebuilt.
        materialRefreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                initData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });

    }

    class ListAdapter extends CustomAdapter<CommonInfoItem> {
        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is inflated without a parent, so this call does not apply the layout
            // params of the item XML's root.
            return new ViewHolder(LayoutInflater.from(NewsongListActivity.this).inflate(R.layout.play_list_item, null, false));
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, final int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.title.setText(getItem(position).title);
            String imageurl = getItem(position).imageUrl;
            if (!TextUtils.isEmpty(imageurl)) {
                // Only a non-empty url reaches the loader, which uses the static imageLoader and
                // options shared through BaseFragment.
                BaseFragment.imageLoader.displayImage(imageurl, holder.img, BaseFragment.MUSICITEM_OPTIONS);
            } else {
                // Cancelling first stops a pending load for this recycled view's earlier item from
                // overwriting the placeholder.
                BaseFragment.imageLoader.cancelDisplayTask(holder.img);
                holder.img.setImageResource(R.drawable.music_bg_blue);
            }
            // The url is captured at each bind, so the click opens the item this cell currently
            // shows.
            final String url = getItem(position).url;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationHelper.openChannel(getApplicationContext(),0,url,true);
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
