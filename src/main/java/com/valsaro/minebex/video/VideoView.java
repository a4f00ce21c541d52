/*
 * Wraps an IjkVideoView in a FrameLayout with a first-frame cover image, playback controls, mute,
 * download and full-screen toggles. Together these make an embeddable player that reports play,
 * pause, error and finish strings to a StatusListener. A headless LifecycleFragment attached to
 * the host activity drives pause, resume and release, and registers a connectivity receiver that
 * warns on lost or non-Wi-Fi networks. Player state lives in shared flags: showFirstFrame, paused,
 * prepared and completed. The control listeners, the player callbacks and setPlayStatus read and
 * update these flags to choose between a fresh start and a resume. Full screen works by moving the
 * view itself from its original parent into the activity's decor view and back.
 */
package com.valsaro.minebex.video;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaro.android.hbvideoplayer.media.MinebexMediaControllerView;
import com.valsaro.android.hbvideoplayer.media.IjkVideoView;
import com.valsaro.android.hbvideoplayer.media.RotationView;
import com.valsaro.android.hbvideoplayer.media.ProcessUpdateListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.NetUtils;
import com.valsaro.minebex.utils.MessageHandler;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.weex.R;
import com.taobao.weex.ui.view.gesture.WXGesture;
import com.taobao.weex.ui.view.gesture.WXGestureObservable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放．
 *
 */
public class VideoView extends FrameLayout implements MessageHandler.MessageHandlerCallback, WXGestureObservable {
  private static final String TAG = VideoView.class.getSimpleName();
  private Context context;
  /**
   * 播放的位置.
   */
  private long curPosition = 0;
  /**
   * Total length in milliseconds, taken from the player in onPrepared. getProcess and setProcess
   * convert between it and a fraction.
   */
  private long duration = 0;
  /**
   * 是否准备完成.
   */
  private boolean prepared = false;
  /**
   * 播放按钮是否已经点击过.
   */
  private boolean playClicked = false;
  /**
   * 播放是否出错.
   */
  private boolean errorOccurred = false;
  /**
   * 用于展示第一帧的ImageView
   */
  private ImageView firstFrameView;
  /**
   * 是否仍在展示第一帧（尚未开始播放）
   */
  private boolean showFirstFrame = true;
  /**
   * 暂停标志符
   */
  private boolean paused = false;
  /**
   * complete标志符
   */
  private boolean completed = false;

  /**
   * Only read here. resumePlayback acts only while it is 0.
   */
  private int vpIndex = 0;
  /**
   * 全屏按钮
   */
  private ImageView fullScreenButton;
  private View videoContainer;
  /**
   * The parent the view had when first attached. It is kept across re-attachment to the decor view
   * so full screen can be undone.
   */
  private ViewGroup parentContainer;

  /**
   * Layout params used to put the view back into parentContainer when leaving full screen.
   */
  private ViewGroup.LayoutParams layoutParamsCache;
  /**
   * 用于播放视频
   */
  private IjkVideoView ijkVideoView;
  private IMediaPlayer mediaPlayer;
  private MessageHandler messageHandler;
  private int screenWidth;
  private RotationView bufferProgressBar;
  private String videoUrl;
  private TextView toastView;
  private ImageView soundSwitcher;
  private boolean soundOff = false;
  /**
   * Last known volume as a 0 to 1 fraction of the music stream's maximum. It is restored on
   * unmute, and 0 means it has not been measured yet.
   */
  private float soundVolume;
  private MinebexMediaControllerView controller;
  private boolean fullScreen = false;
  private ToggleStatusListener toggleListener;
  private boolean receiverRegistered = false;
  private NetStatusReceiver netStatusReceiver;
  private WXGesture gesture;
  /**
   * On a connectivity broadcast, a disconnected network shows an error toast and a connected
   * non-Wi-Fi network shows the in-view network tip.
   */
  private class NetStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if(TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())){
        //判断是否连接状态
        NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        if(info != null ){
          if(info.getState() != NetworkInfo.State.CONNECTED){
            ToastUtils.showToast("网络连接错误");
          }else if(info.getType() != ConnectivityManager.TYPE_WIFI){
            showNetworkTip();
          }
        }
      }
    }
  }
  private VideoLifecycleListener lifecycleListener = new VideoLifecycleListener() {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      registerNetReceiver();
      Log.i(TAG, "onCreate: ");
    }

    @Override
    public void onStart() {
      Log.i(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
      // Resumes only if playback has started and the user did not pause it, so a user's pause
      // survives leaving and returning to the activity.
      if (!paused && !showFirstFrame) {
        resumePlayback(true);
      }
      Log.i(TAG, "resume: ");
    }

    @Override
    public void onPause() {
      pausePlayback();
      Log.i(TAG, "pause: ");
    }

    @Override
    public void onStop() {
      Log.i(TAG, "onStop: ");
    }

    @Override
    public void onDestroy() {
      // Called from the fragment's onDestroyView. It stops the player and removes the receiver so
      // neither outlives the view.
      releasePlayer();
      unregisterNetReceiver();
      Log.i(TAG, "destroy: ");
    }
  };

  // 消息: 1 显示网络提示, 2 隐藏网络提示, 3 出错后恢复播放
  @Override public void handleMessage(final Message msg) {
    switch (msg.what) {
      case 3:
        messageHandler.removeMessages(3);
        resumeAfterError();
        break;
      case 1:
        messageHandler.removeMessages(1);
        toastView.setVisibility(View.VISIBLE);
        // Message 1 shows the tip and queues message 2 to hide it after 5000 ms. Removing pending
        // duplicates first keeps at most one of each queued.
        messageHandler.sendEmptyMessageDelayed(2, 5000);
        break;
      case 2:
        messageHandler.removeMessages(2);
        toastView.setVisibility(View.GONE);
        break;
    }
  }

  public VideoView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public VideoView(Context context) {
    this(context, null);
  }

  public VideoView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  private void init(Context context) {
    this.context = context;
    screenWidth = VideoUtils.getScreenWidth(context);
    messageHandler = new MessageHandler(this);
    View view = View.inflate(context, R.layout.beidian_layout_video, null);

    bufferProgressBar = (RotationView) view.findViewById(R.id.media_controller_buffer_pb);
    firstFrameView = (ImageView) view.findViewById(R.id.first_frame_iv);
    controller = (MinebexMediaControllerView) view.findViewById(R.id.media_controller_view);
    fullScreenButton = (ImageView) view.findViewById(R.id.media_controller_full_screen);

    videoContainer = view.findViewById(R.id.fl_video);
    toastView = (TextView) view.findViewById(R.id.video_toast);

    controller.setFullScreenButtonListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The field is flipped first and setFullScreen stores the value again. If there is no
        // parent container, the flag flips while the layout stays as it is.
        fullScreen = !fullScreen;
        setFullScreen(fullScreen);
      }
    });
    controller.setOnButtonClickListener(new com.valsaro.android.hbvideoplayer.media.ButtonClickListener() {
      @Override public void onPlayClick() {
        // The first click leaves the cover image and opens the video. Later clicks only resume the
        // existing player.
        if (showFirstFrame) {
          showFirstFrame = false;
          startPlayback();
        } else {
          resumePlayback(true);
        }
        paused = false;
      }

      @Override public void onPauseClick() {
        paused = true;
        ijkVideoView.pause();
        notifyStatus("pause");
      }
    });
    controller.setControllerStatusListener(new com.valsaro.android.hbvideoplayer.media.ControllerStatusListener() {
      @Override public void onHide() {
        if (toggleListener != null) {
          toggleListener.onToggleStatus("hidden");
        }
      }

      @Override public void onShow() {
        if (toggleListener != null) {
          toggleListener.onToggleStatus("show");
        }
      }
    });
    // Two sizes are given to the play/pause drawables, in the order play then pause.
    assert controller != null;
    controller.setType(1);
    controller.setTypeText(null);
    controller.setPlayPauseButtonDrawables(
        new int[] { R.drawable.ic_video_play, R.drawable.ic_video_pause });
    controller.setAdjustEnable(false);
    controller.setIsConsumeTouch(true);
    controller.setTitle("video");
    controller.setType(1);
    controller.setFitsSystemWindows(true);
    controller.applyConfig();

    ijkVideoView = (IjkVideoView) view.findViewById(R.id.video_view);

    ijkVideoView.setMediaController(controller);
    ijkVideoView.setRatio(0);
    ijkVideoView.setAsync(true);

    //设置错误监听
    ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG, "onError: ");
        switch (what) {
          case -10000:
            errorOccurred = true;
            // Keeps the earlier position if one is already stored, so repeated errors do not
            // overwrite it with a later reading.
            if (curPosition == 0) {
              curPosition = getCurPosition();
            }
            break;
          default:
            break;
        }
        notifyStatus("error");
        return true;
      }
    });

    // On Wi-Fi the video starts muted: soundOff is applied in onPrepared once a player exists.
    if (NetUtils.isWifi(com.valsaro.minebex.AppGlobals.getApplication())) {
      soundOff = true;
    }
    //设置准备监听
    ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
      @Override public void onPrepared(IMediaPlayer mp) {
        // Only the first prepare after a start is handled. onCompletion clears prepared so the
        // next playback is handled again.
        if (!prepared) {
          errorOccurred = false;

          controller.showLoading(false);
          mediaPlayer = mp;
          prepared = true;
          if (soundOff) {
            mediaPlayer.setVolume(0, 0);
            soundSwitcher.setImageResource(R.drawable.ic_pdt_video_sound_off);
          }
          duration = mediaPlayer.getDuration();
          Log.i(TAG, "总长度: " + mp.getDuration());
        }
      }
    });
//设置缓冲监听
    ijkVideoView.setOnBufferingStatusListener(new com.valsaro.android.hbvideoplayer.media.BufferingStatusListener() {
      @Override public void onBufferingStart() {
        controller.showLoading(true);
      }

      @Override public void onBufferingEnd() {
        controller.showLoading(false);
      }
    });
    //播放完成
    ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(IMediaPlayer mp) {
        completed = true;
        // Clears prepared and restores the cover image, so the next play click goes through
        // startPlayback again.
        prepared = false;
        resetPlayback();
        notifyStatus("finish");
      }
    });

    bufferProgressBar.setVisibility(GONE);

    // Downloads straight away on Wi-Fi. On other networks it asks for confirmation first, and with
    // no network it only shows a toast.
    view.findViewById(R.id.media_controller_download).setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        if (!NetUtils.isNetworkConnected(context)) {
          ToastUtils.showToast("网络连接错误");
        } else if (NetUtils.isWifi(context)) {
          downloadVideo();
        } else {
          new AlertDialog.Builder(context).setTitle("温馨提示")
              .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  downloadVideo();
                  dialog.dismiss();
                }
              })
              .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                }
              })
              .setMessage("当前为非Wifi状态，确定下载视频吗？")
              .create()
              .show();
        }
      }
    });

    soundSwitcher = (ImageView) view.findViewById(R.id.iv_sound_switcher);
    soundSwitcher.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        if (soundOff) {
          if (mediaPlayer != null) {
            // Measures the stream volume only when none is cached, for example 6 of 15 gives 0.4.
            // Unmuting before the player is prepared changes nothing and leaves soundOff true.
            if (soundVolume == 0) {
              AudioManager audioManager =
                  (AudioManager) com.valsaro.minebex.AppGlobals.getApplication().getSystemService(Context.AUDIO_SERVICE);
              soundVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f
                  / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            }
            mediaPlayer.setVolume(soundVolume, soundVolume);
            soundSwitcher.setImageResource(R.drawable.ic_pdt_video_sound_on);
            soundOff = false;
          }
        } else {
          AudioManager audioManager =
              (AudioManager) com.valsaro.minebex.AppGlobals.getApplication().getSystemService(Context.AUDIO_SERVICE);
          int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
          int cur = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          // Stores the current stream volume as a fraction before muting, so unmuting restores it.
          soundVolume = cur * 1f / max;
          // 未准备好时由onPrepared按soundOff静音
          if (mediaPlayer != null) {
            mediaPlayer.setVolume(0, 0);
          }
          soundSwitcher.setImageResource(R.drawable.ic_pdt_video_sound_off);
          soundOff = true;
        }
      }
    });

    addView(view);
  }

  @Override
  public void registerGestureListener(WXGesture wxGesture) {
    gesture = wxGesture;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean result = super.dispatchTouchEvent(ev);
    // The non-short-circuit | makes sure the Weex gesture sees every event even when a child
    // already consumed it. The event counts as handled if either side handled it.
    return gesture != null ? (result | gesture.onTouch(this, ev)) : result;
  }

  public interface StatusListener {
    void onStatus(String stats);
  }

  public interface ToggleStatusListener {
    void onToggleStatus(String stats);
  }

  private StatusListener statusListener;

  public void setStatusListener(StatusListener statusListener) {
    this.statusListener = statusListener;
  }

  /**
   * Sends "play", "pause", "error" or "finish" to the listener, if one is set.
   */
  public void notifyStatus(String status) {
    if (statusListener != null) {
      statusListener.onStatus(status);
    }
  }

  public void setTogglePanelListener(ToggleStatusListener listener) {
    toggleListener = listener;
  }

  public void setRatio(int ratio){
    if (ijkVideoView != null){
      ijkVideoView.setRatio(ratio);
    }
  }

  /**
   * Does nothing until onAttachedToWindow has recorded the parent container. Entering full screen
   * removes the view from that parent and adds it to the activity's decor view at match-parent
   * size.
   */
  public void setFullScreen(boolean fullScreen) {
    if (parentContainer == null) {
      return;
    }
    if (fullScreen) {
      parentContainer.removeView(this);
      if (getActivity() != null) {
        if (VideoUtils.needsInsetAdjust(context)) {
          // With insets the ratio is (height minus two insets) over width; for 1920, 60 and 1080
          // that is 1800 / 1080, about 1.67.
          setVideoRatio((float) (VideoUtils.getScreenHeight(context) - VideoUtils.getInsetHeight(context) * 2)
              / VideoUtils.getScreenWidth(context));
        } else {
          setVideoRatio((float) VideoUtils.getScreenHeight(context) / VideoUtils.getScreenWidth(context));
        }
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        decorView.addView(this);
        setLayoutParams(new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
      }
      fullScreenButton.setImageResource(R.drawable.ic_video_suofang2);
    } else {
      if (getParent() != null && getParent() instanceof ViewGroup) {
        // 0.5625 is 9/16, the 16:9 ratio used in the embedded layout.
        setVideoRatio(0.5625f);
        ((ViewGroup) getParent()).removeView(this);
        // Re-adds the view with the layout params cached at attach time, so it returns to its
        // original size.
        parentContainer.addView(this, layoutParamsCache);
      }
      fullScreenButton.setImageResource(R.drawable.ic_video_suofang);
    }
    this.fullScreen = fullScreen;
  }

  /**
   * 初始化播放状态.
   */
  private void resetPlayback() {
    //初始化播放位置
    curPosition = 0;
    showFirstFrame = true;
    paused = false;
    firstFrameView.setVisibility(VISIBLE);
  }

  /**
   * 首次使用播放. 做初始化设置
   */
  private void startPlayback() {
    // Without a network it only shows a toast and leaves the flags as they are. Otherwise it
    // releases any previous player before opening the video, so every start begins from a clean
    // player.
    if (NetUtils.isNetworkConnected(com.valsaro.minebex.AppGlobals.getApplication())) {
      //开始播放
      playClicked = true;
      completed = false;
      ijkVideoView.release(true);
      ijkVideoView.openVideo();
      ijkVideoView.invalidate();
      ijkVideoView.start();
      firstFrameView.setVisibility(GONE);
      notifyStatus("play");
    } else {
      ToastUtils.showToast("请检查网络连接");
    }
  }

  /**
   * 需要传递数据进来.
   *
   * @param url 视频路径.
   */
  public void setVideoUrl(String url) {
    this.videoUrl = url;
    // An empty or null URL is stored but not passed to the player.
    if (!TextUtils.isEmpty(videoUrl)) {
      ijkVideoView.setVideoPath(videoUrl);
    }
  }

  public int getCurVpIndex() {
    return vpIndex;
  }

  public void setVideoRatio(float ratio) {
    controller.setVideoRatio(ratio);
    controller.requestLayout();
  }

  /**
   * 调用activity中生命周期的pause.
   */
  public void pausePlayback() {
    if (ijkVideoView.isPlaying()) {
      ijkVideoView.pause();
    }
  }
  public void resumePlayback(boolean force) {
    // Returns early unless force is set, vpIndex is 0 and the video has not completed. A completed
    // video is restarted through startPlayback instead.
    if (vpIndex != 0 || !force || completed) {
      return;
    }
    final Activity activity = (Activity) context;
    if (activity == null || activity.getWindow().getDecorView() == null) {
      return;
    }
    controller.setFitsSystemWindows(true);
    ijkVideoView.start();
    activity.getWindow().getDecorView().requestLayout();
  }

  /**
   * 调用activity中生命周期的destroy.
   */
  public void releasePlayer() {
    // Pending tip and error-resume messages are dropped so the handler does not touch views after
    // release.
    messageHandler.removeMessages(1);
    messageHandler.removeMessages(2);
    messageHandler.removeMessages(3);
    ijkVideoView.stopPlayback();
    ijkVideoView.release(true);
  }

  /**
   * 获取当前播放位置。
   *
   * @return 视频当前进度.
   */
  public long getCurPosition() {
    // Returns 0 until onPrepared has stored the player.
    if (mediaPlayer != null) {
      return mediaPlayer.getCurrentPosition();
    }
    return 0;
  }

  public String getProcess() {
    // Reports position over duration with two decimals, for example 30000 of 120000 ms gives
    // "0.25". Before the duration is known it returns "0".
    return duration > 0 ? new DecimalFormat("0.00").format(getCurPosition() * 1.0 / duration) : "0";
  }

  public void setProcess(String process) {
    try {
      // Turns a fraction string back into milliseconds, so "0.25" with a duration of 120000 seeks
      // to 30000. A non-numeric string is logged and ignored.
      seekTo((long) (Double.valueOf(process) * duration));
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  public void setFirstFrame(String url) {
    // Shows the video container and loads the cover image into the first-frame view.
    videoContainer.setVisibility(VISIBLE);
    ImageLoader.with(context).asBitmap().load(url).into(firstFrameView);
  }

  public void downloadVideo() {
    // Saves the current URL as a one-item download task. The dialog appears from onStart, tracks
    // progress through the callback, and closes with a toast in onFinish.
    if (!TextUtils.isEmpty(videoUrl)) {
      final SaveProgressDialog dialog = new SaveProgressDialog(context);
      List<String> list = new ArrayList<>();
      list.add(videoUrl);
      VideoDownloadTask videoDownloadTask = new VideoDownloadTask(context, list);
      videoDownloadTask.setCallback(new VideoUtils.ProgressCallback() {
        @Override public void onProgress(int progress) {
          dialog.updateProgress(progress);
        }
      });
      videoDownloadTask.setListener(new BaseSaveTask.SaveTaskCallback() {
        @Override public void onStart() {
          dialog.showIfNeeded();
        }

        @Override public void onFinish(boolean success) {
          dialog.dismissIfShowing();
          if (success) {
            ToastUtils.showToast("视频下载成功");
          } else {
            ToastUtils.showToast("视频下载失败");
          }
        }
      });
      videoDownloadTask.start();
    }
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  private void showNetworkTip() {
    // Skips the tip if it is already visible or if the network is Wi-Fi by now.
    if (toastView.getVisibility() == VISIBLE) {
      return;
    }
    Activity activity = VideoUtils.findActivity(context);
    if (activity != null && NetUtils.isWifi(activity)) {
      return;
    }
    messageHandler.sendEmptyMessage(1);
  }

  private void resumeAfterError() {
    Log.i(TAG, "errorResume: ");
    if (ijkVideoView != null && controller != null) {
      // Restarts the player from scratch, then seeks back to the position saved when the error
      // occurred.
      startPlayback();
      if (curPosition >= 0) {
        ijkVideoView.seekTo(curPosition);
      }
    }
  }

  public void seekTo(long curPosition) {
    if (curPosition >= 0 && ijkVideoView != null) {
      this.curPosition = curPosition;
      ijkVideoView.seekTo(curPosition);
    }
  }

  public boolean getIsPlayButtonClicked(){
    return playClicked;
  }

  public void setProcessUpdateListener(ProcessUpdateListener processUpdateListener) {
    if (controller != null) {
      controller.setProcessUpdateListener(processUpdateListener);
    }
  }

  public void setSoundOff(boolean soundOff) {
    this.soundOff = soundOff;
  }

  public void setPlayStatus(String status) {
    // "play" resumes a prepared player or otherwise starts fresh, skipping the cover. "pause"
    // pauses, and any other string is ignored.
    if ("play".equals(status)) {
      if (prepared) {
        resumePlayback(true);
      } else {
        showFirstFrame = false;
        startPlayback();
      }
    } else if ("pause".equals(status)) {
      pausePlayback();
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Runs again each time the view is re-attached, for example when moving into full screen. The
    // tagged fragment lookup stops a second fragment being added.
    if (getActivity() != null) {
      attachLifecycleFragment(getActivity());
    }
    // Only the first parent is kept, so moving into the decor view does not replace the container
    // to return to.
    if (parentContainer == null) {
      parentContainer = (ViewGroup) getParent();
    }
    layoutParamsCache = getLayoutParams();
  }

  private Activity getActivity() {
    return context instanceof Activity ? (Activity) context : null;
  }

  private void attachLifecycleFragment(Activity activity) {
    // One fragment per view, tagged with TAG and this view's identity hash, so every attached view
    // gets its own lifecycle calls. commitAllowingStateLoss runs later on the
    // main thread, so the listener set below is in place before the fragment's callbacks fire.
    FragmentManager fm = activity.getFragmentManager();
    String tag = TAG + "@" + System.identityHashCode(this);
    LifecycleFragment fragment = (LifecycleFragment) fm.findFragmentByTag(tag);
    if (fragment == null) {
      fragment = new LifecycleFragment();
      fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
    }
    fragment.setListener(lifecycleListener);
  }

  private void unregisterNetReceiver() {
    // The flag is cleared in finally, so a failed unregister is logged but does not block a later
    // registration.
    if(receiverRegistered){
      Activity activity = getActivity();
      if(netStatusReceiver != null && activity != null){
        try {
          activity.unregisterReceiver(netStatusReceiver);
        } catch (Exception e) {
          e.printStackTrace();
        }finally{
          receiverRegistered = false;
        }
      }
    }
  }

  public void registerNetReceiver() {
    // The flag keeps one receiver per view. Without an activity context nothing is registered.
    if(!receiverRegistered && getActivity() != null){
      netStatusReceiver = new NetStatusReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      getActivity().registerReceiver(netStatusReceiver,intentFilter);
      receiverRegistered = true;
    }
  }
}
