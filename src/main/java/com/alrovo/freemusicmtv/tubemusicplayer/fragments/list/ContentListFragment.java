/*
 * Builds one list screen from four arguments saved in the fragment's Bundle: a type, a service id,
 * a URL and a name. onCreate reads them and starts the load at once. A worker fills a local list
 * and name, and a second Runnable then moves them into items and name. The view, built separately,
 * reads those two fields for the header and rows, so whichever of load and view comes second
 * decides when the data shows. The header's buttons and the rows' taps read items at click time to
 * start playback or open a stream.
 */
package com.alrovo.freemusicmtv.tubemusicplayer.fragments.list;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrovo.freemusicmtv.tubemusicplayer.BaseFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.OnlineRecomandModel;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.Localization;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThreadUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.next.stream.musicplayer.R;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.channel.ChannelInfo;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * One list screen for a playlist, search results, a channel or a video detail: a header with the
 * name, the count and the play-all buttons, then a row per stream. The streams are loaded from the
 * service on a worker thread; a failed load leaves the list empty.
 */
public class ContentListFragment extends BaseFragment {
    /**
     * These values travel as the Bundle's "type"; an Intent without EXTRA_CONTENT_TYPE arrives as
     * 0, which is TYPE_PLAYLIST.
     */
    public static final int TYPE_PLAYLIST = 0;
    public static final int TYPE_SEARCH = 1;
    public static final int TYPE_CHANNEL = 2;
    public static final int TYPE_VIDEO_DETAIL = 3;

    private int type;
    private int serviceId;
    private String url;
    private String name;
    /**
     * Never null: it starts empty and is replaced as a whole by the loaded list, not filled in
     * place.
     */
    private List<InfoItem> items = new ArrayList<>();
    private ListAdapter adapter;

    /**
     * For a search, url is null and name is the query.
     */
    public static ContentListFragment newInstance(int type, int serviceId, String url, String name) {
        ContentListFragment fragment = new ContentListFragment();
        Bundle args = new Bundle();
        // Arguments are kept when the fragment is recreated, so onCreate can rebuild its fields
        // from them after a restore.
        args.putInt("type", type);
        args.putInt("serviceId", serviceId);
        args.putString("url", url);
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        type = args.getInt("type");
        serviceId = args.getInt("serviceId");
        url = args.getString("url");
        name = args.getString("name");
        // Loaded once per fragment: coming back from the back stack only rebuilds the view.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        RecyclerView itemsList = (RecyclerView) rootView.findViewById(R.id.items_list);
        itemsList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ListAdapter();
        itemsList.setAdapter(adapter);
        setTitle();
    }

    private void setTitle() {
        // activity is set only in onAttach, and the host may have no action bar; either gap just
        // skips the title.
        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(name);
        }
    }

    private void loadData() {
        // The first Runnable writes only to these locals, not to items or name, and the second
        // moves them over; loadedName is a one-slot array because an anonymous class can only
        // capture final variables.
        final List<InfoItem> result = new ArrayList<>();
        final String[] loadedName = {name};
        ThreadUtil.post(0, new Runnable() {
            @Override
            public void run() {
                try {
                    // A type outside the four constants leaves result empty and the name
                    // unchanged.
                    if (type == TYPE_PLAYLIST) {
                        result.addAll(PlaylistInfo.getInfo(url).getRelatedItems());
                    } else if (type == TYPE_SEARCH) {
                        // A search sends name as the query; url is not used for this type.
                        result.addAll(SearchInfo.getInfo(name).getRelatedItems());
                    } else if (type == TYPE_CHANNEL) {
                        ChannelInfo info = ChannelInfo.getInfo(url);
                        // A channel's own name replaces the one passed in, e.g. for a channel
                        // opened from an Intent, whose passed name was empty.
                        loadedName[0] = info.getName();
                        result.addAll(info.getRelatedItems());
                    } else if (type == TYPE_VIDEO_DETAIL) {
                        // The stream itself heads the list, followed by its related streams.
                        StreamInfo info = StreamInfo.getInfo(url);
                        // The stream is turned into a StreamInfoItem with thumbnail, duration and
                        // uploader, so the row binder treats it like its related streams.
                        StreamInfoItem self = new StreamInfoItem(info.getServiceId(), info.getUrl(), info.getName(), info.getStreamType());
                        self.setThumbnailUrl(info.getThumbnailUrl());
                        self.setDuration(info.getDuration());
                        self.setUploaderName(info.getUploaderName());
                        loadedName[0] = info.getName();
                        result.add(self);
                        result.addAll(info.getRelatedStreams());
                    }
                } catch (IOException | ExtractionException e) {
                    // Logged as a warning and swallowed; the screen then shows only its header,
                    // with a count of 0.
                    Log.w(TAG, "could not load " + url, e);
                    result.clear();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Handed over by reference rather than copied.
                items = result;
                name = loadedName[0];
                // The view may be gone (detached, or on the back stack); initViews shows the
                // items when it is built again.
                if (getView() == null || adapter == null) {
                    return;
                }
                // Redraws the header too, so its title and count follow the loaded data.
                adapter.notifyDataSetChanged();
                setTitle();
            }
        });
    }

    private PlayQueue getPlayQueue() {
        // Returning null for an empty list makes each play button do nothing; otherwise the queue
        // gets its own copy of items and starts at index 0, the first row below the header.
        return items.isEmpty() ? null : new PlaylistPlayQueue(serviceId, url, "", new ArrayList<>(items), 0);
    }

    class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // View type 0 is given only to position 0, per getItemViewType.
            if (viewType == 0) {
                return new VHHeader(inflater.inflate(R.layout.playlist_header_person, parent, false));
            }
            return new VHItem(inflater.inflate(R.layout.list_stream_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof VHHeader) {
                bindHeader((VHHeader) holder);
                return;
            }
            VHItem vh = (VHItem) holder;
            // Row positions are shifted by the header: position 1 shows items[0], and position
            // items.size() shows the last item.
            final InfoItem item = items.get(position - 1);
            vh.title.setText(item.getName());
            long duration = 0;
            String uploader = "";
            // Other item kinds, such as channels or playlists in search results, keep duration 0
            // and an empty uploader.
            if (item instanceof StreamInfoItem) {
                duration = ((StreamInfoItem) item).getDuration();
                uploader = ((StreamInfoItem) item).getUploaderName();
            }
            vh.uploader.setText(uploader);
            // A duration of 0 or less hides the label, and GONE lets the row's layout close around
            // it.
            if (duration > 0) {
                vh.duration.setText(Localization.getDurationString(duration));
                vh.duration.setVisibility(View.VISIBLE);
            } else {
                vh.duration.setVisibility(View.GONE);
            }
            Glide.with(ContentListFragment.this)
                    .load(item.getThumbnailUrl())
                    .placeholder(R.drawable.music_bg_blue)
                    .error(R.drawable.music_bg_blue)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.thumbnail);
            // A recycled row gets a fresh listener on every bind, so a tap opens the item now
            // shown, not the one the row was first built for.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Played as a home "stream" item is.
                    OnlineRecomandModel.getInstance().openLinkByType(getFragmentManager(), getContext(), item.getUrl(), "stream", false, item.getName(), item.getThumbnailUrl());
                }
            });
        }

        private void bindHeader(VHHeader vh) {
            vh.title.setText(name);
            // Picks the plural form by count, e.g. in English 1 takes the "one" form while 0 or 12
            // take "other".
            vh.count.setText(getResources().getQuantityString(R.plurals.videos, items.size(), items.size()));
            Glide.with(ContentListFragment.this)
                    .load("")
                    .placeholder(R.mipmap.playlist_album_cover)
                    .bitmapTransform(new BlurTransformation(getContext(), 25), new CenterCrop(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.album);
            // The first item's thumbnail, blurred with radius 25 and then center-cropped, backs
            // the header.
            Glide.with(ContentListFragment.this)
                    .load(items.isEmpty() ? "" : items.get(0).getThumbnailUrl())
                    .placeholder(R.mipmap.play_controller_bg_def)
                    .bitmapTransform(new BlurTransformation(getContext(), 25), new CenterCrop(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vh.topBg);
            // Each button builds its queue at click time, so it plays the items loaded by then,
            // and nothing if the load has not finished or failed.
            vh.playAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayQueue queue = getPlayQueue();
                    if (queue != null) {
                        NavigationHelper.playOnMainPlayer(activity, queue);
                    }
                }
            });
            vh.playPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayQueue queue = getPlayQueue();
                    if (queue != null) {
                        NavigationHelper.playOnPopupPlayer(activity, queue);
                    }
                }
            });
            vh.playBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayQueue queue = getPlayQueue();
                    if (queue != null) {
                        NavigationHelper.playOnBackgroundPlayer(activity, queue);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so an empty list still shows the header with a count
            // of 0.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        class VHHeader extends RecyclerView.ViewHolder {
            final ImageView topBg;
            final ImageView album;
            final TextView title;
            final TextView count;
            final View playAll;
            final View playPopup;
            final View playBackground;

            VHHeader(View itemView) {
                super(itemView);
                topBg = (ImageView) itemView.findViewById(R.id.top_bg);
                album = (ImageView) itemView.findViewById(R.id.album);
                title = (TextView) itemView.findViewById(R.id.playlist_title_view);
                count = (TextView) itemView.findViewById(R.id.playlist_stream_count);
                playAll = itemView.findViewById(R.id.playlist_ctrl_play_all_button);
                playPopup = itemView.findViewById(R.id.playlist_ctrl_play_popup_button);
                playBackground = itemView.findViewById(R.id.playlist_ctrl_play_bg_button);
            }
        }

        class VHItem extends RecyclerView.ViewHolder {
            final ImageView thumbnail;
            final TextView title;
            final TextView uploader;
            final TextView duration;

            VHItem(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.itemThumbnailView);
                title = (TextView) itemView.findViewById(R.id.itemVideoTitleView);
                uploader = (TextView) itemView.findViewById(R.id.itemUploaderView);
                duration = (TextView) itemView.findViewById(R.id.itemDurationView);
                // The per-row menu is not offered on these screens.
                itemView.findViewById(R.id.itemMoreButton).setVisibility(View.GONE);
            }
        }
    }
}
