/*
 * A FrameLayout that holds the video as a child and draws its own bars over it: a top bar with
 * title and type label, a bottom bar with play/pause, seek bar, time, download and full-screen
 * buttons, and a centred spinner. The bars are added once, either after XML inflation or when
 * IjkVideoView.setMediaController hands over the player. A one-second loop runs while the view is
 * attached, pulling position and duration from the player into the seek bar, the time text, the
 * play icon and ProcessUpdateListener. A tap on ACTION_DOWN toggles the bars, and showing them
 * starts a 3 s timer that hides them again.
 */
package com.valsaro.android.hbvideoplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsaro.minebex.base.R;

import java.util.Locale;

/**
 * Video controller laid over the video (an IjkVideoView placed inside it): title and type label on
 * top; play/pause, progress, time, download and full-screen buttons at the bottom; a buffering
 * spinner in the middle. A tap shows the bars, which hide again after 3 s. Its height follows the
 * video ratio (height / width) when one is set.
 */
public class MinebexMediaControllerView extends FrameLayout {

    /**
     * HIDE_DELAY is how long in ms the bars stay after showing or after a seek drag ends;
     * PROGRESS_INTERVAL is the ms between progress refreshes.
     */
    private static final int HIDE_DELAY = 3000;
    private static final int PROGRESS_INTERVAL = 1000;

    private IjkVideoView player;
    private final LinearLayout topBar;
    private final LinearLayout bottomBar;
    private final TextView titleView;
    private final TextView typeView;
    private final ImageView playPauseButton;
    private final SeekBar seekBar;
    private final TextView timeView;
    private final ImageView fullScreenButton;
    private final RotationView bufferView;
    /**
     * Index 0 is the icon shown while paused, index 1 the icon shown while playing.
     */
    private int[] playPauseDrawables = {android.R.drawable.ic_media_play, android.R.drawable.ic_media_pause};
    /**
     * Height divided by width; 0 or less leaves the height to the layout params.
     */
    private float videoRatio;
    private int type;
    /**
     * When true, onTouchEvent claims every touch so none passes on to views below.
     */
    private boolean consumeTouch;
    private boolean showing;
    private ButtonClickListener buttonClickListener;
    private ControllerStatusListener statusListener;
    private ProcessUpdateListener processUpdateListener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Re-posts itself, so it runs as long as the view stays attached: started in
     * onAttachedToWindow and stopped in onDetachedFromWindow, which must stay paired or the loop
     * outlives the view.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public MinebexMediaControllerView(Context context) {
        this(context, null);
    }

    public MinebexMediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels, for example 16 px at density 2.0.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        topBar = new LinearLayout(context);
        topBar.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Zero width with weight 1 gives the title all the width the type label leaves over.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        typeView = new TextView(context);
        typeView.setTextColor(Color.WHITE);
        topBar.addView(typeView);

        bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setPadding(pad, pad, pad, pad);
        playPauseButton = new ImageView(context);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        bottomBar.addView(playPauseButton);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is false for the setProgress calls made by updateProgress, so the
                // periodic refresh never seeks the player.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // The hide timer is paused while the user drags and restarted when the drag ends.
                removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                postDelayed(hideRunnable, HIDE_DELAY);
            }
        });
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        bottomBar.addView(timeView);
        ImageView downloadButton = new ImageView(context);
        downloadButton.setId(R.id.media_controller_download);
        downloadButton.setImageResource(android.R.drawable.stat_sys_download);
        downloadButton.setPadding(pad, 0, 0, 0);
        bottomBar.addView(downloadButton);
        fullScreenButton = new ImageView(context);
        fullScreenButton.setId(R.id.media_controller_full_screen);
        fullScreenButton.setImageResource(R.drawable.ic_video_suofang);
        fullScreenButton.setPadding(pad, 0, 0, 0);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOrientation();
            }
        });
        bottomBar.addView(fullScreenButton);

        // The spinner is built here but added to the layout only in addBars.
        bufferView = new RotationView(context);
        bufferView.setId(R.id.media_controller_buffer_pb);
        bufferView.setImageResource(android.R.drawable.ic_popup_sync);
        bufferView.setVisibility(GONE);
        // Sets the first look and shows the bars, which also starts the hide timer.
        reset();
    }

    /** The bars go on top of the children declared inside this view (the video). */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addBars();
    }

    /**
     * The topBar parent check means this runs only once, whether reached from onFinishInflate or
     * setMediaPlayer. Adding the bars after the video child keeps them drawn above it.
     */
    private void addBars() {
        if (topBar.getParent() != null) {
            return;
        }
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addView(bufferView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Package-private: reached through IjkVideoView.setMediaController, which supplies the player
     * the progress loop reads.
     */
    void setMediaPlayer(IjkVideoView player) {
        this.player = player;
        addBars();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(progressRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressRunnable);
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced from the width, e.g. width 1080 with ratio 0.5625 gives exactly 607
        // px.
        if (videoRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * videoRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN toggles the bars; the return value decides whether the rest of the
        // gesture comes here, and without consumeTouch the default View answer applies.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (showing) {
                hide();
            } else {
                show();
            }
        }
        return consumeTouch || super.onTouchEvent(event);
    }

    /**
     * Any earlier hide timer is removed first, so the bars always stay a full HIDE_DELAY after the
     * latest show.
     */
    private void show() {
        topBar.setVisibility(VISIBLE);
        bottomBar.setVisibility(VISIBLE);
        showing = true;
        if (statusListener != null) {
            statusListener.onShow();
        }
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, HIDE_DELAY);
    }

    private void hide() {
        topBar.setVisibility(GONE);
        bottomBar.setVisibility(GONE);
        showing = false;
        if (statusListener != null) {
            statusListener.onHide();
        }
    }

    private void togglePlayPause() {
        if (player == null) {
            return;
        }
        // The choice is based on the player's real state, not the icon. With a listener set,
        // playback is left to it; updateProgress then refreshes the icon without waiting for the
        // next tick.
        boolean playing = player.isPlaying();
        if (buttonClickListener != null) {
            if (playing) {
                buttonClickListener.onPauseClick();
            } else {
                buttonClickListener.onPlayClick();
            }
        } else if (playing) {
            player.pause();
        } else {
            player.start();
        }
        updateProgress();
    }

    /** Default full-screen action: turns the screen between portrait and landscape. */
    private void toggleOrientation() {
        // Does nothing when the context is not an Activity, e.g. a wrapped context.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.setRequestedOrientation(
                    activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void updateProgress() {
        int position = player != null ? player.getCurrentPosition() : 0;
        int duration = player != null ? player.getDuration() : 0;
        // The seek bar's range is the duration in ms, so a dragged value can go straight to
        // seekTo. Before preparation both values are 0.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeView.setText(formatTime(position) + "/" + formatTime(duration));
        boolean playing = player != null && player.isPlaying();
        playPauseButton.setImageResource(playPauseDrawables[playing ? 1 : 0]);
        if (processUpdateListener != null && player != null) {
            processUpdateListener.onProcessUpdate(position, duration);
        }
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 125 s and "02:05", and 3725000 ms gives
     * "62:05".
     */
    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Type 0 is a plain video; other types show their type text in the top bar. */
    public void setType(int type) {
        this.type = type;
        // The label shows only for a type other than 0 and only when it has text, so the order of
        // setType and setTypeText does not matter.
        typeView.setVisibility(type != 0 && !TextUtils.isEmpty(typeView.getText()) ? VISIBLE : GONE);
    }

    public void setTypeText(String text) {
        typeView.setText(text);
        // Re-runs setType so the label's visibility follows the new text.
        setType(type);
    }

    public void setVideoRatio(float ratio) {
        videoRatio = ratio;
        requestLayout();
    }

    /** Back to the start: position 0, play icon, no spinner, bars shown. */
    public void reset() {
        seekBar.setMax(0);
        seekBar.setProgress(0);
        timeView.setText(formatTime(0) + "/" + formatTime(0));
        playPauseButton.setImageResource(playPauseDrawables[0]);
        // The spinner is hidden and the bars shown, which restarts the hide timer.
        showLoading(false);
        show();
    }

    public void setBuffering(boolean buffering) {
        showLoading(buffering);
    }

    public void showLoading(boolean loading) {
        bufferView.setVisibility(loading ? VISIBLE : GONE);
    }

    public void setFullScreenButtonListener(OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setControllerStatusListener(ControllerStatusListener listener) {
        statusListener = listener;
    }

    public void setProcessUpdateListener(ProcessUpdateListener listener) {
        processUpdateListener = listener;
    }

    /** drawables[0] is shown while paused, drawables[1] while playing. */
    public void setPlayPauseButtonDrawables(int[] drawables) {
        // Used by updateProgress at the next refresh; call applyConfig to show the new icon at
        // once.
        playPauseDrawables = drawables;
    }

    /** Whether the user may drag the progress bar to seek. */
    public void setAdjustEnable(boolean enable) {
        seekBar.setEnabled(enable);
    }

    /** Whether touches on the video stop here instead of reaching the views below. */
    public void setIsConsumeTouch(boolean consume) {
        consumeTouch = consume;
    }

    /** Applies the settings made so far to the buttons and shows the bars. */
    public void applyConfig() {
        // Refreshes the icon and time from the player at once, then shows the bars with a fresh
        // hide timer.
        updateProgress();
        show();
    }
}
