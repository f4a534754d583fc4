/*
 * Shows one saved song list (the loved songs, the play history, or a named playlist) that it reads
 * from FMPlaylistManager, and lets the user play or delete songs. onCreate builds a title bar and
 * a RecyclerView in code, then initData picks the list from the intent's "listtype" and "listname"
 * extras and hands it to PlaylistAdapter. The adapter puts a header at row 0 with play-all
 * buttons, and one row per song after it, so row n shows song n-1. Each row's more button opens a
 * panel from showStreamDialog, whose choices either play through NavigationHelper or delete the
 * song via delItem. getPlayQueue turns the adapter's current list into a PlaylistPlayQueue for
 * every play-from-here action.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.alrovo.freemusicmtv.tubemusicplayer.info_list.PanelItem;
import com.alrovo.freemusicmtv.tubemusicplayer.info_list.PanelItemDataBuilder;
import com.alrovo.freemusicmtv.tubemusicplayer.info_list.PanelManager;
import com.alrovo.freemusicmtv.tubemusicplayer.info_list.onPanelItemClickListener;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.SinglePlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.DensityUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.Localization;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.next.stream.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public class MineSongListActivity extends AppCompatActivity{
    private PlaylistAdapter adapter;
    private RecyclerView itemsList;
    /**
     * The activity itself, used by the adapter as the context for inflating song rows.
     */
    private MineSongListActivity mContext;
    /**
     * Name from the "listname" extra; it fills the bar title and the header title, and names the
     * playlist that delItem removes from.
     */
    private String mPlaylistName;
    /**
     * These header views stay null until the adapter creates the header holder, which calls
     * getListHeader; the header binding in onBindViewHolder reads them after that.
     */
    private View playlistCtrl;
    private View headerPlayAllButton;
    private View headerPopupButton;
    private View headerBackgroundButton;
    private TextView headerStreamCount;
    private TextView headerTitleView;
    private View headerRootLayout;
    private ImageView topBg;
    private ImageView album;
    private ImageView back;
    private TextView title;
    /**
     * Value of the "listtype" extra; "love" and "history" pick the built-in lists and any other
     * value means a named playlist, both when loading and when deleting.
     */
    private String type;

    /**
     * The theme is applied before super.onCreate so that every view built afterwards uses it.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ThemeHelper.setTheme(this);
        super.onCreate(savedInstanceState);

        // The status bar can only be tinted from API 21 on, so older devices keep the theme's
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
        }
        mContext=this;

        // initView must run first, because initData writes into the title view and sets the
        // adapter on the list that initView creates.
        initView();

        initData();
    }

    /**
     * Chooses the song list from the intent extras and attaches the adapter. With no extras, items
     * stays null and the adapter shows only the header, with a count of 0.
     */
    private void initData() {
        List<FMPlaylistManager.PlaylistItem> items=null;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            intent.getExtras().getString("listindex");
            String name = intent.getExtras().getString("listname");
            type=intent.getExtras().getString("listtype");
            // For example, listtype "history" loads FMPlaylistManager's last-played list, and a
            // type such as "custom" looks up the playlist named by listname.
            if(type.equals("love"))
            {
              items=FMPlaylistManager.getInstance().getLovePlayList();
            }
            else if(type.equals("history")){
                items=FMPlaylistManager.getInstance().getLastPlayList();
            }else{
                items=FMPlaylistManager.getInstance().getPlayListByName(name);
            }
            mPlaylistName=name;
            title.setText(name);
        }
        adapter = new PlaylistAdapter(items);
        itemsList.setAdapter(adapter);
    }

    /**
     * Builds the screen in code as a vertical stack: a 60dp bar with a back arrow and a centred
     * title on top, and the inflated fragment_playlist layout, which holds the RecyclerView, below
     * it.
     */
    private void initView() {
        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayout mainLayout =new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout rootView = (RelativeLayout)inflater.inflate(R.layout.fragment_playlist,null,false);
        itemsList=(RecyclerView)rootView.findViewById(R.id.items_list);
        itemsList.setLayoutManager(getListLayoutManager());
        RelativeLayout headerLayout=new RelativeLayout(this);
        // The bar's height is converted from dp to pixels, so it has the same physical size at
        // every screen density.
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(getApplicationContext(),60)));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.dark_youtube_primary_color));
        title=new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        title.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        back=new ImageView(this);
        // The back arrow is 20dp square, centred vertically, and sits 6dp from the left edge of
        // the bar.
        int size=DensityUtil.dp2px(getApplicationContext(),20);
        int margin=DensityUtil.dp2px(getApplicationContext(),6);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(size,size);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin=margin;
        back.setLayoutParams(params);
        Drawable lef=getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
        back.setImageDrawable(lef);
        headerLayout.addView(back);
        headerLayout.addView(title);
        mainLayout.addView(headerLayout);
        mainLayout.addView(rootView);
        setContentView(mainLayout);
        // The back arrow only closes this activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Kept as a separate protected method so a subclass can swap in another layout manager. The
     * default is a vertical list.
     */
    protected RecyclerView.LayoutManager getListLayoutManager() {
        return new LinearLayoutManager(this);
    }


    /**
     * Inflates the header view and caches its title, count, images and buttons in fields for the
     * header binding to use. Each call replaces the cached views with the newly inflated ones.
     */
    protected View getListHeader() {
        headerRootLayout = getLayoutInflater()
                .inflate(R.layout.playlist_header_person,null,false);

        topBg = (ImageView)headerRootLayout.findViewById(R.id.top_bg);
        album=(ImageView)headerRootLayout.findViewById(R.id.album);
        headerTitleView = (TextView) headerRootLayout.findViewById(R.id.playlist_title_view);
        headerStreamCount = (TextView) headerRootLayout.findViewById(R.id.playlist_stream_count);

        playlistCtrl = headerRootLayout.findViewById(R.id.playlist_control);
        headerPlayAllButton = headerRootLayout.findViewById(R.id.playlist_ctrl_play_all_button);
        headerPopupButton = headerRootLayout.findViewById(R.id.playlist_ctrl_play_popup_button);
        headerBackgroundButton = headerRootLayout.findViewById(R.id.playlist_ctrl_play_bg_button);
        return headerRootLayout;
    }

    /**
     * Opens an action panel for one song. The panel offers play here, play in popup, enqueue in
     * popup, play in background, enqueue in background, and delete, in the order the items are
     * added.
     */
    protected void showStreamDialog(final FMPlaylistManager.PlaylistItem item) {
        final Context context = getApplicationContext();
        // Without a context or its resources none of the labels can be read, so the panel is not
        // shown.
        if(context == null || context.getResources() == null) {
            return;
        }

        PanelItemDataBuilder panelItemDataBuilder = new PanelItemDataBuilder<PanelItem>();

        PanelItem playPanelItem0 = new PanelItem();
        playPanelItem0.itemId = "startPlayHere";
        playPanelItem0.itemName = context.getResources()
                .getString(R.string.start_here_on_main);
        playPanelItem0.itemIconId = R.drawable.play_now;
        playPanelItem0.itemDetail = "";
        panelItemDataBuilder.addItem(playPanelItem0);

        PanelItem playPanelItem1 = new PanelItem();
        playPanelItem1.itemId = "startPlayHerePopup";
        playPanelItem1.itemName = context.getResources()
                .getString(R.string.start_here_on_popup);
        playPanelItem1.itemIconId = R.drawable.popup_video_now;
        playPanelItem1.itemDetail = "";
        panelItemDataBuilder.addItem(playPanelItem1);

        PanelItem playPanelItem2 = new PanelItem();
        playPanelItem2.itemId = "playPopUp";
        playPanelItem2.itemName = context.getResources()
                .getString(R.string.enqueue_on_popup);
        playPanelItem2.itemIconId = R.drawable.popup_video_later;
        playPanelItem2.itemDetail = "";
        panelItemDataBuilder.addItem(playPanelItem2);

        PanelItem playPanelItem3 = new PanelItem();
        playPanelItem3.itemId = "startPlayHereBackground";
        playPanelItem3.itemName = context.getResources()
                .getString(R.string.start_here_on_background);
        playPanelItem3.itemIconId = R.drawable.play_music_now;
        playPanelItem3.itemDetail = "";
        panelItemDataBuilder.addItem(playPanelItem3);

        PanelItem playPanelItem5 = new PanelItem();
        playPanelItem5.itemId = "playBackground";
        playPanelItem5.itemName = context.getResources()
                .getString(R.string.enqueue_on_background);
        playPanelItem5.itemIconId = R.drawable.play_music_later;
        playPanelItem5.itemDetail = "";
        panelItemDataBuilder.addItem(playPanelItem5);

        PanelItem playPanelItem4 = new PanelItem();
        playPanelItem4.itemId = "del";
        playPanelItem4.itemName = context.getResources()
                .getString(R.string.delete);
        playPanelItem4.itemIconId = R.drawable.del_item_primary;
        playPanelItem4.itemDetail = "";
        panelItemDataBuilder.addItem(playPanelItem4);

        // The panel title is the song's title.
        panelItemDataBuilder.setPanelTitle(item.title);

        final Activity activity=this;
        panelItemDataBuilder.setPanelItemListener(new onPanelItemClickListener<PanelItem>() {
            @Override
            public void onItemClick(PanelItem item1) {

                String id = item1.itemId;

                // The position is looked up again on each click. A song missing from the list (-1)
                // becomes index 0.
                int index = Math.max(adapter.getIndexByItem(item), 0);

                // The single-song item is built for both enqueue choices. The play-here choices
                // instead queue the whole list from getPlayQueue, starting at this song's index.
                StreamInfoItem infoItem = new StreamInfoItem(0,item.url,item.title,StreamType.VIDEO_STREAM);
                infoItem.setDuration(item.duration);
                infoItem.setUploaderName(item.uploader);
                infoItem.thumbnail_url = item.picUrl;


                if(id == "playBackground") {
                    NavigationHelper.enqueueOnBackgroundPlayer(context, new SinglePlayQueue(infoItem));
                } else if(id == "playPopUp") {
                    NavigationHelper.enqueueOnPopupPlayer(activity, new SinglePlayQueue(infoItem));
                } else if(id == "startPlayHere") {
                    NavigationHelper.playOnMainPlayer(context, getPlayQueue(item,index));
                } else if(id == "startPlayHereBackground") {
                    NavigationHelper.playOnBackgroundPlayer(context,getPlayQueue(item,index));
                } else if(id == "startPlayHerePopup") {
                    NavigationHelper.playOnPopupPlayer(activity, getPlayQueue(item,index));
                } else if(id == "del") {
                    // Delete uses the same index that was looked up for the play choices.
                    delItem(index,item);
                }
            }
        });
        PanelManager mPanelManager=new PanelManager(this,panelItemDataBuilder);
        mPanelManager.show();
    }

    /**
     * Removes the song by URL from the store that matches the list type, then removes the row at
     * index from the adapter's list. notifyDataSetChanged rebinds every row, including the header,
     * so the song count updates too.
     */
    private void delItem(int index, FMPlaylistManager.PlaylistItem item) {
        if(type.equals("love")){
            FMPlaylistManager.getInstance().removeLoveItem(item.url);
        }else if(type.equals("history")){
            FMPlaylistManager.getInstance().removeHistoryItem(item.url);
        }else{
            FMPlaylistManager.getInstance().removePlaylistSongItem(item.url,mPlaylistName);
        }
        adapter.getPlaylist().remove(index);
        adapter.notifyDataSetChanged();
    }


    /**
     * Converts every song in the adapter's current list into a StreamInfoItem and returns a queue
     * that starts at index. For example, with three songs and the second one chosen, index is 1
     * and the queue holds all three songs.
     */
    public PlayQueue getPlayQueue(FMPlaylistManager.PlaylistItem item,int index) {
        List<FMPlaylistManager.PlaylistItem> list = adapter.getPlaylist();
        List<InfoItem> infoItems=new ArrayList<>();
        for(FMPlaylistManager.PlaylistItem item1:list){
            StreamInfoItem info=new StreamInfoItem(0,item1.url,item1.title, StreamType.VIDEO_STREAM);
            info.setThumbnailUrl(item1.picUrl);
            info.setUploaderName(item1.uploader);
            info.setDuration(item1.duration);
            infoItems.add(info);
        }
        // A null item gives a null queue, which the header buttons check for when the list is
        // empty.
        return item==null?null:new PlaylistPlayQueue(0,item.url,"",infoItems,index);
    }

    /**
     * Adapter with a header: position 0 is the header (view type 0), and each position p ≥ 1 shows
     * playlist[p-1] (view type 1).
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private List<FMPlaylistManager.PlaylistItem> playlist=new ArrayList<>();

        /**
         * The given list is kept as the same object, not copied, so delItem's removal through
         * getPlaylist changes the list this adapter displays. A null list is allowed.
         */
        public PlaylistAdapter(List<FMPlaylistManager.PlaylistItem> playlist){
            this.playlist=playlist;
        }


        /**
         * View type 1 inflates a song row and type 0 builds the header. getItemViewType only
         * returns these two, so the exception is reached only for any other type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if(viewType == 1){
                holder = new MineSongListActivity.PlaylistAdapter.VHItem(LayoutInflater.
                        from(mContext).inflate(R.layout.list_stream_item,parent,false));
            }else if(viewType == 0) {
                // getListHeader also fills the activity's header fields, which the header binding
                // below depends on.
                holder = new MineSongListActivity.PlaylistAdapter.VHHeader(getListHeader());
            }else {
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof MineSongListActivity.PlaylistAdapter.VHItem){
                // getItem shifts the position by one to skip the header, so position 3 shows the
                // third song.
                FMPlaylistManager.PlaylistItem item=getItem(position);
                if(item!=null){
                    ((VHItem) holder).songArtist.setText(item.uploader);
                    ((VHItem) holder).songTitle.setText(item.title);
                    Glide.with(MineSongListActivity.this)
                            .load(item.picUrl)
                            .thumbnail(0.1f)//缩略图设置为原图的0.1f
                            .placeholder(R.drawable.music_bg_blue)
                            .error(R.drawable.music_bg_blue)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//设置图片本地缓存
                            .into(((VHItem) holder).musicPicView);
                    ((VHItem) holder).getItemView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnlineRecomandModel.getInstance().openLinkByType(OnlineRecomandModel.getInstance().getFragment(),getApplicationContext(),getItem(position).url,getItem(position).itemType,true,getItem(position).title,getItem(position).picUrl);

                        }
                    });
                    ((VHItem) holder).itemMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showStreamDialog(getItem(position));
                        }
                    });
                    // Songs with no known duration (0 or less) hide the duration label. Others
                    // show it again, since a recycled holder may have hidden it.
                    if(item.duration>0){
                    ((VHItem) holder).itemDurationView.setText(Localization.getDurationString(item.duration));
                    ((VHItem) holder).itemDurationView.setVisibility(View.VISIBLE);
                    }else{
                        ((VHItem) holder).itemDurationView.setVisibility(View.GONE);
                    }

                }
            }else if(holder instanceof MineSongListActivity.PlaylistAdapter.VHHeader){
                // The count is set twice, here and after the images load. Both read the current
                // song count, the rows less the header, which is 0 for a null playlist.
                headerStreamCount.setText(getResources().getQuantityString(R.plurals.videos,getItemCount()-1,getItemCount()-1));
                // The album image gets the playlist cover placeholder, blurred with radius 25 and
                // then centre-cropped.
                Glide.with(MineSongListActivity.this)
                        .load("")
                        .placeholder(R.mipmap.playlist_album_cover)
                        .bitmapTransform(new BlurTransformation(getApplicationContext(), 25),new CenterCrop(getApplicationContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//设置图片本地缓存
                        .into(album);
                // The top background uses the first song's picture when the list has one, blurred
                // and cropped in the same way.
                String url="";
                if(playlist!=null){
                    // Position 1 is the first song, playlist[0]. getItem returns null for an empty
                    // list.
                    FMPlaylistManager.PlaylistItem item=getItem(1);
                    if(item!=null){
                        url=item.picUrl;
                    }
                }
                Glide.with(MineSongListActivity.this)
                        .load(url)
                        .placeholder(R.mipmap.play_controller_bg_def)
                        .bitmapTransform(new BlurTransformation(getApplicationContext(), 25),new CenterCrop(getApplicationContext()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)//设置图片本地缓存
                        .into(topBg);
                headerStreamCount.setText(getResources().getQuantityString(R.plurals.videos,getItemCount()-1,getItemCount()-1));
                headerTitleView.setText(mPlaylistName);
                // All three header buttons queue the whole list starting from its first song, and
                // do nothing when the list is empty, because getPlayQueue then returns null.
                headerPlayAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayQueue queue=getPlayQueue(getItem(1),0);
                        if(queue!=null){
                            NavigationHelper.playOnMainPlayer(MineSongListActivity.this,queue);
                        }
                    }
                });
                headerPopupButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       PlayQueue queue=getPlayQueue(getItem(1),0);
                        if(queue!=null){
                            NavigationHelper.playOnPopupPlayer(MineSongListActivity.this,queue);
                        }
                    }
                });
                headerBackgroundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayQueue queue=getPlayQueue(getItem(1),0);
                        if(queue!=null){
                            NavigationHelper.playOnBackgroundPlayer(MineSongListActivity.this,queue);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One extra row is counted for the header. For example, 3 songs give 4 rows, and a
            // null list gives 1.
            return playlist ==null?1: playlist.size()+1;
        }

        @Override
        public int getItemViewType(int position) {
            if(isPositionHeader(position))
                return 0; // header
            else
                return 1; // list item
        }

        /**
         * Finds the song with List.indexOf, so matching follows the item's equals. Returns -1 when
         * the song is not in the list.
         */
        public int getIndexByItem(FMPlaylistManager.PlaylistItem item){
            int index=playlist.indexOf(item);
            return index;
        }

        public List<FMPlaylistManager.PlaylistItem> getPlaylist() {
            return playlist;
        }

        private boolean isPositionHeader(int position){
            return position == 0;
        }


        /**
         * Maps an adapter position to a list index by subtracting one for the header. Returns null
         * when the list is null or empty.
         */
        private FMPlaylistManager.PlaylistItem getItem(int position) {
            return playlist!=null&&playlist.size()>0? playlist.get(position - 1) : null;
        }

        /**
         * The header needs no cached views of its own; its views are kept in the activity's
         * fields.
         */
        class VHHeader extends RecyclerView.ViewHolder{
            public VHHeader(View itemView) {
                super(itemView);
            }
        }

        /**
         * Caches the views of one song row so binding does not look them up again.
         */
        class VHItem extends RecyclerView.ViewHolder{
            ImageView itemMoreButton;
            ImageView musicPicView;
            TextView songTitle;
            TextView songArtist;

            /**
             * Gives the row's root view to the binding code, which sets the click listener for the
             * whole row on it.
             */
            public View getItemView() {
                return itemView;
            }

            private final TextView itemDurationView;

            public VHItem(View itemView) {
                super(itemView);
                itemMoreButton=(ImageView) itemView.findViewById(R.id.itemMoreButton);
                musicPicView=(ImageView) itemView.findViewById(R.id.itemThumbnailView);
                songTitle=(TextView) itemView.findViewById(R.id.itemVideoTitleView);
                songArtist=(TextView) itemView.findViewById(R.id.itemUploaderView);
                itemDurationView = (TextView) itemView.findViewById(R.id.itemDurationView);
            }
        }


    }
}
