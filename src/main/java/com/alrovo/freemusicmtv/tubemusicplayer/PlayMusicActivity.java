/*
 * Drives the full-screen now-playing view for the player held by FMPlaylistManager. onCreate
 * builds the views and their listeners through initView and setTools, then shows any track passed
 * in the intent extras. The mUpdateProgress runnable re-runs about every 500 ms: it reads
 * position, duration, playing flag and current queue item from the BasePlayer, then pushes them
 * into the seek bar, time labels, cover, title and animations through updatePlayState and
 * updatePlayInfo. The int field state records which animation routine ran last, and
 * updatePlayState uses it to pick the next one. When no BasePlayer exists yet, the buttons start a
 * stored queue in the background and act on it after a delay.
 */
package com.alrovo.freemusicmtv.tubemusicplayer;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.android.exoplayer2.Player;
import com.alrovo.freemusicmtv.tubemusicplayer.info_list.PlayQueueFragment;
import com.alrovo.freemusicmtv.tubemusicplayer.player.BasePlayer;
import com.alrovo.freemusicmtv.tubemusicplayer.player.FMPlaylistManager;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlayQueueItem;
import com.alrovo.freemusicmtv.tubemusicplayer.playlist.PlaylistPlayQueue;
import com.alrovo.freemusicmtv.tubemusicplayer.util.FMSharePreferenceUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.util.NavigationHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThemeHelper;
import com.alrovo.freemusicmtv.tubemusicplayer.util.ThreadUtil;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.CircleImageView;
import com.alrovo.freemusicmtv.tubemusicplayer.widget.ListViewDialog;
import com.next.stream.musicplayer.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.bramenix.circularprogress.CircularProgressView;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamType;

public class PlayMusicActivity extends AppCompatActivity
{
	private CircularProgressView load;
	private LinearLayout	mMusicTool;
	private ImageView	mBack;
	private ImageView	mMore;
	private ImageView	mRelativeMusic; //相关推荐
	private ImageView	mPlayAdd;
	private CircleImageView mFinger;
	private ImageView       mAlbumPic;
	private FrameLayout 	mAlbumLayout;
	private ImageView	albumArt;
	private ImageView	mPlayDis;
	private ImageView	mPlayingmode;
	private ImageView	mControl;
	private ImageView	mNext;
	private ImageView	mPre;
	private ImageView	mPlaylist;
	private ImageView	mMv;
	private ImageView	mFav;

	private PlayerSeekBar mProgress;
	private ImageView mNeedle;   	//指针
	private TextView mTitle;
	private TextView relativemusicshow; //相关推荐
	private ObjectAnimator mRotateAnim;              //封面旋转动画
	private ObjectAnimator mNeedleAnim;              //指针动画
	private GestureDetector mGestureDetector;
	/**
	 * Filled by stopAnimation from the rotation's current play time just before cancelling, and
	 * read by playAnimation so the cover turns on from the same angle instead of snapping back to
	 * 0.
	 */
	private long mAnimationTime;//播放动画过程值
	private TextView	mTimePlayed;//已经播放
	private TextView	mDuration;//时长
	/**
	 * 3 until a play routine first runs, 1 after play or resume, 2 after pause; updatePlayState
	 * maps 3 to play, 2 to resume and 1 to pause.
	 */
	public int state;
	private  WeakReference<View> mViewWeakReference   = new WeakReference<>(null);
	/**
	 * The item the screen shows. Button handlers, updatePlayInfo and the polling runnable
	 * overwrite it, and the more, favourite, add, MV and cover actions read it.
	 */
	private PlayQueueItem mPlayQueueItem;

	/**
	 * Set from FMPlaylistManager.isFavUrl for the shown item each time updateLoveStatus runs, and
	 * flipped locally by the favourite button.
	 */
	private boolean isFav=false;//是不是喜欢
	/**
	 * Local toggle for the play-mode button; it starts false whatever repeat mode the player
	 * already has.
	 */
	private boolean isPlayOne=false;//单个播放
	private boolean isNextOrPreSetPage = false;

	StreamInfo info = null;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		ThemeHelper.setTheme(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_activity_playing);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			//状态栏背景色
			window.setStatusBarColor(getResources().getColor(R.color.dark_youtube_primary_color));
		}
		// initView runs first and may pick a track from the manager; the extras below then replace
		// that choice with the track that was passed in.
		initView();
		Intent intent = getIntent();
		if (intent.getExtras() != null)
		{
			String title = intent.getExtras().getString("title");
			String picUrl = intent.getExtras().getString("picUrl");
			String url = intent.getExtras().getString("url");
			// The StreamInfo is built from the url and title extras only, so picUrl is loaded into
			// the cover and background separately below.
			StreamInfo streamInfo = new StreamInfo(0, url, StreamType.VIDEO_STREAM, "ll", title, 10);
			mPlayQueueItem = new PlayQueueItem(streamInfo);
			updatePlayInfo(mPlayQueueItem);
			// These loads come after updatePlayInfo, so they target the same image views later and
			// replace its thumbnail requests with picUrl.
			updateAlbum(picUrl);
			updateAlbumBg(picUrl);
		}
	}
	private void initView(){
		load = (CircularProgressView) findViewById(R.id.load);
		relativemusicshow = (TextView) findViewById(R.id.relative_music_show);
		mAlbumLayout = (FrameLayout) findViewById(R.id.headerView);
		mMusicTool = (LinearLayout) findViewById(R.id.music_tool);
		mFinger = (CircleImageView) findViewById(R.id.finger);
		mFinger.setVisibility(View.GONE);
		mBack = (ImageView) findViewById(R.id.back);
		mMore = (ImageView) findViewById(R.id.moremenu);
		mRelativeMusic = (ImageView) findViewById(R.id.playing_relative_music);
		mPlayAdd = (ImageView) findViewById(R.id.playing_add);
		mAlbumPic = (ImageView) findViewById(R.id.album_pic);
		albumArt = (ImageView) findViewById(R.id.albumArt);
		mPlayDis = (ImageView) findViewById(R.id.play_dis);
		mPlayingmode = (ImageView) findViewById(R.id.playing_mode);
		mControl = (ImageView) findViewById(R.id.playing_play);
		mNext = (ImageView) findViewById(R.id.playing_next);
		mPre = (ImageView) findViewById(R.id.playing_pre);
		mPlaylist = (ImageView) findViewById(R.id.playing_playlist);
		mMv = (ImageView) findViewById(R.id.playing_mv);
		mFav = (ImageView) findViewById(R.id.playing_fav);
		mTimePlayed = (TextView) findViewById(R.id.music_duration_played);
		mDuration = (TextView) findViewById(R.id.music_duration);
		mProgress = (PlayerSeekBar) findViewById(R.id.play_seek);
		mNeedle = (ImageView) findViewById(R.id.needle);
		mTitle = (TextView) findViewById(android.support.compat.R.id.title);
		// The needle swings between -15 and 0 degrees over 200 ms; play, resume and pause call
		// reverse before start or end to choose the swing direction.
		mNeedleAnim = ObjectAnimator.ofFloat(mNeedle, "rotation", -15f, 0);
		mNeedleAnim.setDuration(200);
		mNeedleAnim.setRepeatMode(ObjectAnimator.REVERSE);
		mNeedleAnim.setInterpolator(new LinearInterpolator());
		// The starting value 3 makes the first updatePlayState call run play().
		state=3;
		//旋转封面
		mRotateAnim = ObjectAnimator.ofFloat(mAlbumPic, "rotation", 0f, 360f);
		// Repeat count -1 means infinite, so the cover turns one full circle every 10 s until it
		// is cancelled.
		mRotateAnim.setDuration(10000);
		mRotateAnim.setInterpolator(new LinearInterpolator());
		mRotateAnim.setRepeatCount(-1);
		mRotateAnim.setRepeatMode(ObjectAnimator.RESTART);

		mAlbumPic.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mNeedle.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The bar works in tenths of a percent (0–1000), which matches 1000 * position / duration
		// in mUpdateProgress and i * length / 1000 in the seek listener.
		mProgress.setIndeterminate(false);
		mProgress.setProgress(1);
		mProgress.setMax(1000);
		setTools();

		//判断是否有正在播放的歌曲
		BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
		// With no player, only the label data is filled in and nothing starts playing; with a
		// player, the polling loop takes over the display.
		if (mBasePlayer == null)
		{
			PlayQueue playQueue = FMPlaylistManager.getInstance().getLatestPlayQueue();
			// 说明没有播放，那么直接返回上一次的播放列表，但是不播放
			if (playQueue != null)
			{
				PlayQueueItem playQueueItem = playQueue.getItem();
				updatePlayInfo(playQueueItem);
			} else
			{
				// 没有最近的在线播放列表，读取最后播放的本地音乐
				FMPlaylistManager.getInstance().initLastLocalMusic();
				PlayQueueItem playQueueItem = FMPlaylistManager.getInstance().getLastPlayQueueItem();
				// 没有最近播放的本地音乐时随机选一首
				if (playQueueItem == null)
				{
					// Even the random pick may be null, and updatePlayInfo handles that by showing
					// the loading placeholders.
					playQueueItem = FMPlaylistManager.getInstance().getRamdonMusic();
				}
				updatePlayInfo(playQueueItem);
			}
		} else
		{
			// 说明正在播放音乐，那么不管在在线播放还是后台播放，这里需要更新播放状态
			mProgress.removeCallbacks(mUpdateProgress);
			// Removing before posting keeps a single copy of the runnable queued.
			mProgress.post(mUpdateProgress);
		}
	}
	/**
	 * The hint is shown only while there is an item to open, so tapping it always has a target.
	 */
	private void startFingerApha()
	{
		if(mPlayQueueItem!=null){
			mFinger.setVisibility(View.VISIBLE);
			AlphaAnimation alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(PlayMusicActivity.this, R.anim.alpha);
			mFinger.startAnimation(alphaAnimation);
		}else{
			mFinger.setVisibility(View.GONE);
		}

	}
	@Override
	protected void onResume()
	{
		super.onResume();
		//手指提示，点击过一次后不再显示
		if (!FMSharePreferenceUtil.getBooleanValue("clickMVDetail", false))
		{
			startFingerApha();
		} else
		{
			mFinger.setVisibility(View.GONE);
		}
		// 重新启动进度更新
		mProgress.removeCallbacks(mUpdateProgress);
		// This restarts the loop after it may have stopped, for example when the seek bar was not
		// visible on an earlier run.
		mProgress.post(mUpdateProgress);
	}

	private void updateAlbumBg(String uri){
		// The background gets a blur of radius 25 and a centre crop, and the placeholder shows
		// while it loads.
		Glide.with(this)
				.load(uri)
				.placeholder(R.mipmap.play_controller_bg_def)
				.bitmapTransform(new BlurTransformation(this, 25), new CenterCrop(this))
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(albumArt);
	}
	private void updateAlbum(String uri){
		// The cover first shows a 10%-size thumbnail. The placeholder and error images cover loads
		// that are slow or fail.
		Glide.with(this)
				.load(uri)
				.thumbnail(0.1f)
				.placeholder(R.mipmap.play_controller_bg_def)
				.error(R.mipmap.play_controller_bg_def)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(mAlbumPic);
	}

	public void updateTitle(String title){
		mTitle.setText(title);
	}

	private void setTools(){
		setSeekBarListener();

		// 返回键
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// 更多键
		mMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens the detail page under service id 0 for the shown item's url; it does
				// nothing when no item is shown.
				if (mPlayQueueItem != null)
				{
					NavigationHelper.openVideoDetail(PlayMusicActivity.this, 0, mPlayQueueItem.getUrl());
				}
			}
		});
		//播放模式
		mPlayingmode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The icon and flag flip even without a player; the repeat mode is applied only if
				// a BasePlayer exists at the moment of the tap.
				if (isPlayOne){
					mPlayingmode.setImageResource(R.drawable.play_icn_loop_prs);
					isPlayOne=false;
					BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
					if (mBasePlayer != null)
					{
						mBasePlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
						Toast.makeText(PlayMusicActivity.this, getResources().getString(R.string.loop_one_song_tips), Toast.LENGTH_SHORT).show();
					}
				}else {
					BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
					if (mBasePlayer != null)
					{
						mBasePlayer.setRepeatMode(Player.REPEAT_MODE_ONE);
						Toast.makeText(PlayMusicActivity.this, getResources().getString(R.string.loop_one_song_tips), Toast.LENGTH_SHORT).show();
					}
					mPlayingmode.setImageResource(R.drawable.play_icn_one_loop);
					isPlayOne=true;
				}
			}
		});
		//相关推荐
		mRelativeMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				load.setVisibility(View.VISIBLE);
				relativemusicshow.setVisibility(View.VISIBLE);
				if (relativemusicshow != null && mPlayQueueItem != null){
					relativemusicshow.setText(getString(R.string.play_similar_songs)+mPlayQueueItem.title);
				}
				Toast.makeText(PlayMusicActivity.this, getString(R.string.play_similar_songs), Toast.LENGTH_SHORT).show();

				if (mPlayQueueItem == null)
				{
					return;
				}

				// The first runnable fetches the related streams of the song tapped on, kept here
				// as the field changes while it runs, and starts them in the background player.
				// Extraction errors are only printed. The second runnable shows the queue dialog
				// after a further 6000 ms, once the screen is back if it has stopped, and not at
				// all if it has closed.
				final PlayQueueItem tapped = mPlayQueueItem;
				ThreadUtil.post(1, new Runnable() {
					@Override
					public void run() {
						try {
							//请求相关歌曲，放入新的播放列表并后台播放
							StreamInfo streamINfo = StreamInfo.getInfo(tapped.getUrl());
							List<InfoItem> streamInfos = streamINfo.getRelatedStreams();
							final PlayQueue playQueue = new PlaylistPlayQueue(0, tapped.getUrl(), "", streamInfos, 0);
							NavigationHelper.playOnBackgroundPlayer(getApplicationContext(), playQueue);
						} catch (IOException e) {
							e.printStackTrace();
						} catch (ExtractionException e) {
							e.printStackTrace();
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						Toast.makeText(PlayMusicActivity.this, getString(R.string.load_music), Toast.LENGTH_SHORT).show();
						ThreadUtil.postDelayed(2, new Runnable() {
							@Override
							public void run() {
								load.setVisibility(View.GONE);
								if (getSupportFragmentManager().isDestroyed()) return;
								//播放列表弹框
								PlayQueueFragment playQueueFragment = new PlayQueueFragment();
								// commitAllowingStateLoss lets the dialog be added even if the
								// activity's state has already been saved.
								getSupportFragmentManager().beginTransaction().add(playQueueFragment, "relative").commitAllowingStateLoss();
							}
						}, 6000);
					}
				});

			}
		});
		//添加
		mPlayAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The add-to-playlist dialog receives the shown item wrapped in a one-element
				// list.
				List<PlayQueueItem> items = new ArrayList<>();
				items.add(mPlayQueueItem);
				ListViewDialog dialog = new ListViewDialog(PlayMusicActivity.this, R.style.dialog, items);
				dialog.show();
			}
		});

		//手指提示，点击过一次后不再显示
		mFinger.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mPlayQueueItem!=null)
				{
					NavigationHelper.openVideoDetail(PlayMusicActivity.this, 0, mPlayQueueItem.getUrl());
					Toast.makeText(PlayMusicActivity.this, getString(R.string.open_mv_detail), Toast.LENGTH_SHORT).show();
					// Persisting the flag makes onResume hide the hint from now on.
					FMSharePreferenceUtil.putBooleanValue("clickMVDetail", true);
					mFinger.setVisibility(View.GONE);
				}
				else
				{
					Toast.makeText(PlayMusicActivity.this, getString(R.string.no_music_playlist), Toast.LENGTH_SHORT).show();
				}

			}
		});
		//上一首
		mPre.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
				if (mBasePlayer != null)
				{
					//播放
					play();
					mBasePlayer.onPlayPrevious();
					mPlayQueueItem = mBasePlayer.getPlayQueue().getItem();
				} else
				{
					// 没有播放器时先启动最近的播放列表，再延迟切换
					mPlayQueueItem = delayToSwitchMusic(false);
				}
				updatePlayInfo(mPlayQueueItem);
			}
		});
		//继续
		mControl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
				if (mBasePlayer != null)
				{
					// Toggles the player. The UI is flipped separately by updatePlayState below,
					// which goes by state rather than the player.
					mBasePlayer.onVideoPlayPause();
					mPlayQueueItem = mBasePlayer.getPlayQueue().getItem();
					updatePlayInfo(mPlayQueueItem);
				} else
				{
					// 如果没有播放在线，那么进行判断，如果存在最近播放在线歌曲，那么就播放，不然就播放最后的本地音乐
					PlayQueue playQueue = FMPlaylistManager.getInstance().getLatestPlayQueue();
					// The manager's current queue takes priority over the latest stored one; only
					// the latest-queue branch updates the labels here.
					PlayQueue currentPlayQueue = FMPlaylistManager.getInstance().getPlayQueue();
					if (currentPlayQueue != null)
					{
						NavigationHelper.playOnBackgroundPlayer(getApplicationContext(), currentPlayQueue);
					} else if (playQueue != null)
					{
						NavigationHelper.playOnBackgroundPlayer(getApplicationContext(), playQueue);
						PlayQueueItem queueItem = playQueue.getItem();
						updatePlayInfo(queueItem);
					} else
					{
						// No item is set here, so the screen catches up only once mUpdateProgress
						// finds a BasePlayer.
						FMPlaylistManager.getInstance().playLastPlayingLocalMusic();
					}
				}
				// Example: with state 1 (playing look) a tap runs pause() and sets state to 2, and
				// the next tap runs resume() and sets it back to 1.
				updatePlayState();
			}
		});
		//下一首
		mNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
				if (mBasePlayer != null)
				{
					play();
					mBasePlayer.onPlayNext();
					PlayQueue playQueue = mBasePlayer.getPlayQueue();
					mPlayQueueItem = playQueue.getItem();
					updatePlayInfo(mPlayQueueItem);
				} else
				{
					mPlayQueueItem = delayToSwitchMusic(true);
					updatePlayInfo(mPlayQueueItem);
				}
			}
		});
		mPlaylist.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				//播放列表
				PlayQueueFragment playQueueFragment = new PlayQueueFragment();
				// Unlike the related-songs flow, this shows the queue fragment as a dialog
				// straight away.
				playQueueFragment.show(getSupportFragmentManager(), "playlistframent");
			}
		});
		mMv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mPlayQueueItem != null)
				{
					// Opens the popup player on the manager's queue. It also dismisses the finger
					// hint the same way a tap on the hint does.
					NavigationHelper.playOnPopupPlayer(PlayMusicActivity.this, FMPlaylistManager.getInstance().getPlayQueue());
					if (mFinger.getVisibility() == View.VISIBLE)
					{
						Toast.makeText(PlayMusicActivity.this, getString(R.string.open_mv_detail), Toast.LENGTH_SHORT).show();
						FMSharePreferenceUtil.putBooleanValue("clickMVDetail", true);
						mFinger.setVisibility(View.GONE);
					}
				} else
				{
					Toast.makeText(PlayMusicActivity.this, getString(R.string.no_music_playlist), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//喜欢音乐事件
		mFav.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The icon and flag flip even with no item; the stored favourites change only when
				// an item exists.
				if (isFav)
				{
					mFav.setImageResource(R.mipmap.play_rdi_icn_love);
					isFav = false;
					if (mPlayQueueItem != null)
					{
						FMPlaylistManager.getInstance().removeLoveItem(mPlayQueueItem.getUrl());
					}
				} else
				{
					mFav.setImageResource(R.mipmap.play_rdi_icn_love_collect);
					isFav = true;
					if (mPlayQueueItem != null)
					{
						// 获取曲目的title,片标志,和频道名称
						String url = mPlayQueueItem.getUrl();
						String picUrl = mPlayQueueItem.getThumbnailUrl();
						String title = mPlayQueueItem.getTitle();
						long duration = mPlayQueueItem.getDuration();
						String uploader = mPlayQueueItem.getUploader();
						FMPlaylistManager.getInstance().insertLoveItem(title, url, picUrl, duration, uploader);
					}
				}
			}
		});
		//专辑封面事件
		mAlbumPic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mPlayQueueItem != null)
				{
					int id = mPlayQueueItem.getServiceId();
					String url = mPlayQueueItem.getUrl();
					NavigationHelper.openVideoDetail(getApplicationContext(), id, url);
				}
			}
		});
		//专辑封面手势事件
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
					{
						boolean result = false;
						// A vertical fling faster than 1400 pixels per second, up or down, closes
						// the screen; slower flings are left to the default handling.
						if (Math.abs(velocityY) > 1400)
						{
							finish();
							result = true;
						} else
						{
							result = super.onFling(e1, e2, velocityX, velocityY);
						}
						return result;
					}
				});
		mAlbumPic.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				mGestureDetector.onTouchEvent(motionEvent);
				// Returning false leaves the event unconsumed, so the cover's click listener still
				// opens the detail page on a tap.
				return false;
			}
		});
	}

	//根据播放状态更新ui
	private void updatePlayState(){
		// The choice goes by the last routine run, not by the player, so each call moves the look
		// to the other state: 3 to 1, 2 to 1, 1 to 2.
		if(state == 3){
			play();
		}else if(state == 2){
			resume();
		}else if(state == 1){
			pause();
		}
	}

	/**
	 * Starts the latest stored queue in the background and returns its current item. If a player
	 * exists 3000 ms later, it moves to the next or previous track, switches the look to playing
	 * and refreshes the labels. With no stored queue it does nothing and returns null, so the
	 * caller shows the loading state.
	 */
	private PlayQueueItem delayToSwitchMusic(final boolean isSwitchNext)
	{
		PlayQueue playQueue = FMPlaylistManager.getInstance().getLatestPlayQueue();
		PlayQueueItem playQueueItem = null;
		if (playQueue != null)
		{
			NavigationHelper.playOnBackgroundPlayer(getApplicationContext(), playQueue);
			playQueueItem = playQueue.getItem();
			play();
			ThreadUtil.postDelayed(2, new Runnable()
			{
				@Override
				public void run()
				{
					BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
					if (mBasePlayer != null)
					{
						if (isSwitchNext)
						{
							mBasePlayer.onPlayNext();
						} else
						{
							mBasePlayer.onPlayPrevious();
						}
						play();
						mPlayQueueItem = mBasePlayer.getPlayQueue().getItem();
						updatePlayInfo(mPlayQueueItem);
					}
				}
			}, 3000);
		}
		return playQueueItem;
	}

	/**
	 * mUpdateProgress calls this at the end of each run. The removeCallbacks here cancels the post
	 * the runnable just made and replaces it, so one run stays pending 500 ms out.
	 */
	private void updatePlayInfo(PlayQueueItem item){
		mPlayQueueItem = item;
		// With no item, the cover, background, title and heart are reset to their loading look,
		// and the loop keeps retrying every 500 ms until a player supplies an item.
		if(item == null){
			updateAlbum("");
			updateAlbumBg("");
			updateTitle("loading");
			updateLoveStatus("");
			mProgress.removeCallbacks(mUpdateProgress);
			mProgress.postDelayed(mUpdateProgress, 500);
		}else{
			mProgress.removeCallbacks(mUpdateProgress);
			updateTitle(item.getTitle());
			updateLoveStatus(item.getUrl());
			updateAlbum(item.getThumbnailUrl());
			updateAlbumBg(item.getThumbnailUrl());
			BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
			if(mBasePlayer != null){
				// The player reports milliseconds; dividing by 1000 gives the seconds that
				// makeShortTimeString expects.
				mDuration.setText(makeShortTimeString(this, mBasePlayer.getPlayer().getDuration() / 1000));
			}else{
				mDuration.setText(makeShortTimeString(this, 0));
			}
			mProgress.postDelayed(mUpdateProgress, 500);
		}
	}

	private void updateLoveStatus(String url){
		isFav=FMPlaylistManager.getInstance().isFavUrl(url);
		if(isFav){
			mFav.setImageResource(R.mipmap.play_rdi_icn_love_collect);
		}else{
			mFav.setImageResource(R.mipmap.play_rdi_icn_love);
		}
	}

	//持续时间
	 public static String makeShortTimeString(final Context context, long secs)
	{
		long hours, mins;

		// Example: 3725 s gives hours 1, then 125 s left, so mins 2 and secs 5. The long format is
		// chosen because hours is not 0, and it is formatted with (1, 2, 5).
		hours = secs / 3600;
		secs %= 3600;
		mins = secs / 60;
		secs %= 60;

		// The same three values (hours, mins, secs) are passed to both format resources; the short
		// one is used only when hours is 0.
		final String durationformat = context.getResources().getString(
				hours == 0 ? R.string.durationformatshort : R.string.durationformatlong);
		return String.format(durationformat, hours, mins, secs);
	}

	//让其每0.5播放的时间改变
 	       private Runnable mUpdateProgress = new Runnable()
       {
        @Override
         public void run()
               {
                       // If the bar is gone or hidden, the run does nothing and posts nothing, so
                       // the loop stays stopped until onResume or updatePlayInfo posts it again.
                       if (mProgress != null && mProgress.getVisibility() == View.VISIBLE)
                     {
                     	 boolean mIsPlaying = false;

						   BasePlayer mBasePlayer = FMPlaylistManager.getInstance().getBasePlayer();
						   if (mBasePlayer != null)
						   {
							   mIsPlaying = mBasePlayer.isPlaying();
							   long position = mBasePlayer.getPlayer().getCurrentPosition();
							   long duration = mBasePlayer.getPlayer().getDuration();
							   // Only a positive duration below this bound moves the bar. Example:
							   // position 90000 and duration 240000 give 1000 * 90000 / 240000 =
							   // 375. The product is computed in long before the division.
							   if (duration > 0 && duration < 627080716L)
							   {
								   mProgress.setProgress((int)(1000 * position / duration));
								   mTimePlayed.setText(makeTimeString(position));
							   }
							   mPlayQueueItem = mBasePlayer.getPlayQueue().getItem();
						   }
                         // Brings the look in line with the player: while playing, any state other
                         // than 1 runs play or resume; while not playing, state 1 runs pause.
                         if (mIsPlaying)
                           {
                               if (state != 1)
                             {
                                 updatePlayState();
                            }
                            mProgress.postDelayed(mUpdateProgress, 500);
                       } else
                         {
                                 if (state == 1)
                               {
                                   updatePlayState();
                               }
                            mProgress.removeCallbacks(mUpdateProgress);
                            mProgress.postDelayed(mUpdateProgress, 500);
                        }
                       updatePlayInfo(mPlayQueueItem);
                   }
           }
     };

	//时长转换
	public static String makeTimeString(long milliSecs)
	{
		// Example: 754000 ms gives m 12 and s 34, so "12:34"; 65000 ms gives "01:05". Minutes are
		// not folded into hours, so 3900000 ms gives "65:00".
		StringBuffer sb = new StringBuffer();
		long m = milliSecs / (60 * 1000);
		sb.append(m < 10 ? "0" + m:m);
		sb.append(":");
		long s = (milliSecs % (60 * 1000)) / 1000;
		sb.append(s < 10 ? "0" + s:s);
		return sb.toString();
	}

	//seekbar 监听
	private void setSeekBarListener()
	{
	        if (null != mProgress)
            {
         	  mProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
				{
					int progress = 0;
					@Override
					public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser)
					{
						BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
						double length = 0;
						if (mBasePlayer != null)
						{
							length = mBasePlayer.getPlayer().getDuration();
						}
						// Maps the tenth-of-a-percent bar value to milliseconds. Example: i = 500
						// with a 240000 ms track gives 120000. With no player, length stays 0 and
						// the result is 0.
						int positaion = (int) (i * length / 1000);
						// Only a drag seeks the player; setProgress calls from mUpdateProgress
						// arrive with fromUser false and are ignored here.
						if (fromUser)
						{
							if (mBasePlayer != null)
							{
								mBasePlayer.getPlayer().seekTo(positaion);
							}
							mTimePlayed.setText(makeTimeString(positaion));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar)
					{
						// Remembered so that onStopTrackingTouch can put the bar back when there
						// is no player to seek.
						progress = seekBar.getProgress();
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar)
					{
						BasePlayer mBasePlayer  =  FMPlaylistManager.getInstance().getBasePlayer();
						if (mBasePlayer != null)
						{
							if (!mBasePlayer.isPlaying())
							{
							}
						} else
						{
							mProgress.setProgress(progress);
						}
					}
				});
			}
	}

	//播放
	private void play(){
		// Any running rotation is stopped first so its angle is saved, then restarted from that
		// angle; the look then counts as playing (state 1).
		mControl.setImageResource(R.mipmap.play_rdi_btn_pause);
		if(null != mNeedleAnim){
			mNeedleAnim.reverse();
			mNeedleAnim.start();
		}
		if(null!=mRotateAnim){
			if (mRotateAnim.isRunning())
			{
				stopAnimation();
			}
			playAnimation();
			state = 1;
		}
	}
	//继续
	private void resume(){
		// Unlike play, this does not stop a running rotation before restarting it from the saved
		// time.
		mControl.setImageResource(R.mipmap.play_rdi_btn_pause);
        if (null != mNeedleAnim)
         {
            mNeedleAnim.reverse();
            mNeedleAnim.start();
        }
        if (null  != mRotateAnim)
        {
               playAnimation();
             state = 1;
          }
     }
    //暂停
   private void pause(){
          mControl.setImageResource(R.mipmap.play_rdi_btn_play);
         if (null != mNeedleAnim)
          {
            	mNeedleAnim.reverse();
             mNeedleAnim.end();
        }
         if (null != mRotateAnim)
        {
               // stopAnimation saves the angle before cancelling, so a later resume continues from
               // that point; the look then counts as paused (state 2).
               stopAnimation();
              state = 2;
         }
     }

    @Override
     protected void onDestroy()
    {
        super.onDestroy();
        // Drops the pending progress run so it does not touch this activity's views after
        // destruction.
        mProgress.removeCallbacks(mUpdateProgress);
    }

     @Override
     public void finish()
     {
        super.finish();
           if (relativemusicshow != null)
           {
                relativemusicshow.setVisibility(View.INVISIBLE);
            }
        // Enter animation 0 with the close animation for the leaving screen replaces the default
        // finish transition.
        overridePendingTransition(0, R.anim.activity_close);
     }

	private void stopAnimation()
	{

		if (null != mRotateAnim)
		{
			// The play time must be read before cancel. Example: 2500 ms into the 10000 ms cycle
			// is 90 degrees, and that angle is where playAnimation resumes.
			mAnimationTime = mRotateAnim.getCurrentPlayTime();
			mRotateAnim.cancel();
		}
	}

	private void playAnimation()
	{
		if (null != mRotateAnim)
		{
			mRotateAnim.start();
			// The seek comes after start, because start would otherwise begin the cycle again from
			// 0 degrees.
			mRotateAnim.setCurrentPlayTime(mAnimationTime);
		}
	}
}
