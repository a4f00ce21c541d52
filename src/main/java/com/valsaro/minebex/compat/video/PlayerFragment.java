/*
 * Plays one video configured entirely by the fragment arguments. onCreateView reads path, type,
 * start position, autoplay, async and ratio, wires an IjkVideoView to its controller, and starts
 * playback for type 0 or when autoplay is set. The position is saved on pause and the player
 * released on destroy. The window's status and navigation bars switch between transparent and
 * normal as orientation or display mode changes. A sound button toggles the volume between silence
 * and the media-stream level. A download button asks the activity for storage permission, then
 * saves the video on a single-thread executor into the camera folder and announces it to the media
 * scanner.
 */
package com.valsaro.minebex.compat.video;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valsaro.android.hbvideoplayer.media.MinebexMediaControllerView;
import com.valsaro.android.hbvideoplayer.media.BufferingStatusListener;
import com.valsaro.android.hbvideoplayer.media.IjkVideoView;
import com.valsaro.android.hbvideoplayer.util.VideoPlayerHelper;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.netlibrary.download.Downloader;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.NetUtils;
import com.valsaro.minebex.utils.PermissionUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.beishop.bdbase.PermissionCallback;
import com.valsaro.beishop.bdbase.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放fragment，包含播放器和控制器。
 */
public class PlayerFragment extends Fragment implements PermissionCallback {

    /**
     * Set in onCreateView; the lifecycle callbacks below use it without null checks, so they rely
     * on the view having been created.
     */
    private IjkVideoView videoView;
    private MinebexMediaControllerView controllerView;
    private String videoPath;
    /**
     * Captured in onPrepared and null until the first prepare completes, which is why the sound
     * toggle checks it before each call.
     */
    private IMediaPlayer mediaPlayer;
    private ImageView soundSwitcher;
    private AudioManager audioManager;
    /**
     * Flips on each sound-button tap; false pairs with a silenced player, so the next tap applies
     * the stream volume and sets it to true, and onPrepared resets it to false when it silences
     * the player.
     */
    private boolean muted;
    // 下载线程池
    private ExecutorService executor;
    // 播放位置
    private int position = 0;

    /**
     * Walks the candidate playback paths: onCreateView takes the first one and onError takes the
     * next one on each error.
     */
    private Iterator<String> pathIterator = null;

    /**
     * onCreateView reads path, title, type, type_text, position, auto_play, async and ratio from
     * this bundle; missing numbers and booleans fall back to the defaults given there, missing
     * strings become null.
     */
    public static PlayerFragment newInstance(Bundle bundle) {
        PlayerFragment playerFragment = new PlayerFragment();
        playerFragment.setArguments(bundle);
        return playerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, container, false);
        // A type other than 0 stops automatic start unless auto_play is set, and makes onPrepared
        // seek to the saved position.
        final int extra_type = getArguments().getInt("type", 0);
        String type = getArguments().getString("type_text");
        // Start offset handed to seekTo in onPrepared; onPause later overwrites it with the
        // current position, or with 0 once playback has completed.
        position = getArguments().getInt("position", 0);
        final boolean autoPlay = getArguments().getBoolean("auto_play", false);
        final boolean async = getArguments().getBoolean("async", false);
        // The default 0.5625 equals 9/16, the ratio of a 16:9 frame.
        final float ratio = getArguments().getFloat("ratio", 0.5625f);

        List<String> paths = new ArrayList<>();
        // Only this single path feeds the list, and the videoPath field used for downloads is set
        // only when the argument exists.
        String path = getArguments().getString("path");
        if (path != null) {
            videoPath = path;

            paths.add(path);
        }

        // This local shadows the field and is what playback starts with; it is empty when no path
        // argument was given.
        String videoPath;
        if (paths != null) {
            pathIterator = paths.iterator();
            if (pathIterator.hasNext()) {
                videoPath = pathIterator.next();
            } else {
                videoPath = "";
            }
        } else {
            videoPath = "";
        }

        controllerView = root.findViewById(R.id.media_controller_view);
        controllerView.setTitle(getArguments().getString("title"));
        controllerView.setType(extra_type);
        controllerView.setTypeText(type);
        // 设置视频初始宽高比
        controllerView.setVideoRatio(ratio);

        videoView = root.findViewById(R.id.video_view);
        videoView.setMediaController(controllerView);
        videoView.setRatio(0);
        // 设置是否异步
        videoView.setAsync(async);
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        controllerView.reset();

        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                controllerView.setBuffering(false);
                // Kept so the sound toggle can change this player's volume later.
                mediaPlayer = mp;

                //当播放类型不是默认播放类型时，进行跳转
                if (extra_type != 0) {
                    videoView.seekTo(position);
                }

                // 播放器prepared默认为静音状态
                mediaPlayer.setVolume(0, 0);
                muted = false;
            }
        });

        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                // 出错时尝试下一个播放地址
                boolean isDone = false;
                // The list holds at most one entry and onCreateView already took it, so this finds
                // no further path and false is returned; true would report the error as handled by
                // switching source.
                if (pathIterator != null && pathIterator.hasNext()) {
                    videoView.setVideoPath(pathIterator.next());
                    isDone = true;
                }
                return isDone;
            }
        });

        // Buffering events drive the controller's loading indicator; onPrepared also clears it.
        videoView.setOnBufferingStatusListener(new BufferingStatusListener() {
            @Override
            public void onBufferingStart() {
                controllerView.setBuffering(true);
            }

            @Override
            public void onBufferingEnd() {
                controllerView.setBuffering(false);
            }
        });


        //如果是默认类型的播放或者autoPlay
        if (extra_type == 0 || autoPlay) {
            videoView.start();

        }

        audioManager = (AudioManager) AppGlobals.getApplication().getSystemService(Context.AUDIO_SERVICE);
        soundSwitcher = root.findViewById(R.id.iv_sound_switcher);
        soundSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the media stream levels. Example: 5 of a maximum of 7 gives 0.714 on both
                // channels.
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                // 播放器初始化时为静音，因此为了正常的交互，初始为静音状态
                if (!muted) {
                    float volume = currentVolume * 1.0f / maxVolume;
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(volume, volume);
                    }
                    soundSwitcher.setImageResource(R.drawable.ic_video_sound_on);
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(0, 0);
                    }
                    soundSwitcher.setImageResource(R.drawable.ic_video_sound_off);
                }

                // The flag flips after the volume change, so taps alternate between the two
                // branches even while mediaPlayer is still null and only the icon changes.
                muted = !muted;
            }

        });

        root.findViewById(R.id.media_controller_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission check is delegated to the hosting activity, which reports back
                // through onGranted, onDenied or onNeverAskAgain; nothing happens if the activity
                // does not implement PermissionRequester.
                if (getActivity() != null && getActivity() instanceof PermissionRequester) {
                    ((PermissionRequester)getActivity()).startPermissionCheck(PlayerFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView is null before the view exists or after it is destroyed; display mode 1 lets the
        // controller fit system windows, matching the non-full-screen case in onAttach.
        if (getView() != null) {
            controllerView.setFitsSystemWindows(VideoPlayerHelper.getDisplayMode(getActivity()) == 1);
            getView().requestLayout();
        }
    }

    @Override
    public void onPause() {
        videoView.pause();
        // A finished video stores 0 so the next start begins from the top rather than at the end.
        position = videoView.isCompleted() ? 0 : videoView.getCurrentPosition();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        videoView.stopPlayback();
        videoView.release(true);
        position = 0;
        if (executor != null) {
            // A shut-down executor lets a running download finish but accepts no new tasks, which
            // DownloadTask checks before queueing its media scan.
            executor.shutdown();
            executor = null;
        }
        super.onDestroy();
    }


    /**
     * Status bar color saved in onAttach and restored by updateSystemBars when leaving full
     * screen.
     */
    private int originalStatusBarColor = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Window window = getActivity().getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // Read before updateSystemBars below, which may overwrite the color with transparent.
            originalStatusBarColor = window.getStatusBarColor();
        }
        // Display mode 1 is treated as the non-full-screen layout here and in onResume.
        updateSystemBars((VideoPlayerHelper.getDisplayMode(getActivity()) != 1), window);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape counts as full screen: the controller then draws under the system bars and the
        // bars become transparent.
        boolean full_screen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        controllerView.setFitsSystemWindows(!full_screen);
        updateSystemBars(full_screen, getActivity().getWindow());
    }

    /**
     * From API 21 the bars get explicit colors: transparent in full screen, otherwise the saved
     * status color and a black navigation bar. On API 19 and 20 only the translucent flags are
     * available, so full screen sets them; below 19 nothing changes.
     */
    private void updateSystemBars(boolean fullScreen, Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(fullScreen ? Color.TRANSPARENT : originalStatusBarColor);
            window.setNavigationBarColor(fullScreen ? Color.TRANSPARENT : Color.BLACK);
        } else if (Build.VERSION.SDK_INT >= 19) {
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
    }

    @Override
    public void onGranted() {
        // Wi-Fi downloads at once, a cellular connection first asks for confirmation, and with
        // neither connected only a toast is shown.
        if (NetUtils.isWifiConnected(AppGlobals.getApplication())) {
            startDownload();
        } else if (NetUtils.isMobileConnected(AppGlobals.getApplication())){
            new AlertDialog.Builder(getActivity())
                    .setTitle("温馨提示")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownload();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage("当前为蜂窝网络，确定下载视屏吗？")
                    .create()
                    .show();
        } else {
            ToastUtils.show("请检查网络连接");
        }
    }

    public void startDownload() {
        // Created lazily; its single thread runs several downloads one after another in the order
        // they were requested.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Reads the videoPath field, which stays null without a path argument, in which case no
        // task is queued and no toast appears.
        if (!TextUtils.isEmpty(videoPath)) {
            ToastUtils.show("开始下载");
            // The executor is passed along so the success callback can queue the media scan on the
            // same thread.
            executor.execute(new DownloadTask(executor, videoPath));
        }


    }

    @Override
    public void onDenied() {
        // Denial and never-ask-again both show the same storage-permission tip.
        PermissionUtils.showPermissionTip(getActivity(), R.string.string_permission_external_storage);
    }

    @Override
    public void onNeverAskAgain() {
        PermissionUtils.showPermissionTip(getActivity(), R.string.string_permission_external_storage);
    }

    /**
     * Announces a downloaded file to the media scanner so gallery apps can list it, then shows the
     * completion toast from onPostExecute on the main thread.
     */
    private static class MediaScanTask extends AsyncTask<Void, Void, Void> {

        private File file;

        public MediaScanTask(File file) {
            this.file = file;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                System.currentTimeMillis();
                // Exceptions are caught here, so onPostExecute still shows the completion toast if
                // the broadcast fails.
                AppGlobals.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                System.currentTimeMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void ret) {
            showCompletionToast(ret);
        }

        protected void showCompletionToast(Void ret) {
            ToastUtils.show("下载完成");
        }
    }

    /**
     * Downloads one URL to a new file in the public camera folder; the file is handed to the media
     * scanner only on success.
     */
    private static class DownloadTask implements Runnable {

        private ExecutorService executor;
        private String url;

        public DownloadTask(ExecutorService executor, String url) {
            this.url = url;
            this.executor = executor;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(url)) {
                final String path = generateSavePath();
                final File mediaFile = new File(path);
                Downloader downloader = new Downloader();
                downloader.download(url, path, new Downloader.NetworkCallback() {
                    @Override
                    public void onSuccess() {
                        if (executor != null) {
                            // After onDestroy has shut the executor down it would reject new
                            // tasks, so the scan goes to AsyncTask's shared pool instead.
                            new MediaScanTask(mediaFile).executeOnExecutor(executor.isShutdown() ? AsyncTask.THREAD_POOL_EXECUTOR : executor);
                            AppLogger.info("onDownloadSuccess", "成功");
                        }

                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.show("下载失败");
                        AppLogger.info("onDownloadFailed", "失败");
                    }

                    @Override
                    public void onProgress(float percent) {
                    }
                });
            }
        }

        /**
         * 生成以时间戳命名的视频保存路径
         */
        private String generateSavePath() {
            File dir = new File(getCameraDirectory());

            if (!dir.exists()) {
                dir.mkdirs();
            }

            long time = System.currentTimeMillis();
            String p = toString();
            String timeStamp = p.substring(p.indexOf("@"));
            String path = dir.getAbsolutePath() + File.separator + time + timeStamp + ".mp4";
            AppLogger.info("generateImgPath", path);
            return path;
        }

        public static String getCameraDirectory() {
            // Resolves to the Camera subfolder of the public DCIM directory on external storage.
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        }
    }
}
