/*
 * Shows play/pause, back and forward buttons and a progress bar for a
 * MediaController.MediaPlayerControl. setMediaPlayer sets the bar's maximum to the track duration,
 * in milliseconds. The bar does not read the player's position; a CountDownTimer moves it, and
 * each tick sets progress to duration minus the time left. The field timeRemaining is shared by
 * the seek handlers, the timer callbacks, play/pause and destroyPlayer, and each new timer counts
 * down from it. Until a player is set, every button does nothing.
 */
package org.draravo.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.support.percent.PercentFrameLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import org.draravo.R;
import org.draravo.utils.MediaPlayerStopListener;

public class AudioControlView extends PercentFrameLayout {

    /**
     * Added to each remaining time computed from the duration, so every timer built from it runs
     * this many milliseconds longer.
     */
    private static final int TIMER_FUDGE_MS = 0;
    /**
     * Step of the back and forward buttons, in milliseconds.
     */
    private static final int BACK_FWD_INTERVAL_MS = 10000;
    /**
     * Tick period in milliseconds, so the bar updates about three times a second.
     */
    private static final int COUNT_DOWN_INTERVAL = 300;

    private ProgressBar progressBar;
    private ImageView mediaBtn;
    private ImageView backBtn;
    private ImageView fwdBtn;
    private MediaController.MediaPlayerControl mediaPlayerControl;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds the next timer will count down. onTick keeps it current, so a paused track
     * resumes its countdown from where the bar stopped.
     */
    private long timeRemaining;

    private MediaPlayerStopListener mediaPlayerStopListener;


    public AudioControlView(Context context) {
        super(context);

        init();
    }

    public AudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AudioControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // Attaches the layout's views to this view, so the findViewById calls below find them.
        inflate(getContext(), R.layout.widget_audio_control, this);

        progressBar = findViewById(R.id.audio_media_progress_bar);
        mediaBtn = findViewById(R.id.audio_media_btn);
        backBtn = findViewById(R.id.audio_back_btn);
        fwdBtn = findViewById(R.id.audio_fwd_btn);

        initBtnListeners();
        initProgress();
    }

    private void initBtnListeners() {
        mediaBtn.setOnClickListener((view) -> {
            if (mediaPlayerControl == null) {
                return;
            }

            // If a playing track reports that it cannot pause, it keeps playing. A stopped track
            // starts with a timer built from timeRemaining.
            if (mediaPlayerControl.isPlaying()) {
                if (mediaPlayerControl.canPause()) {
                    toggleViewForPlayStatus(false);
                }
            } else {
                toggleViewForPlayStatus(true);
            }
        });

        backBtn.setOnClickListener((view) -> {
            if (mediaPlayerControl == null) {
                return;
            }

            int currentPos = mediaPlayerControl.getCurrentPosition();
            currentPos -= BACK_FWD_INTERVAL_MS;
            // Clamped so that seeking back within the first ten seconds lands on 0 instead of a
            // negative position.
            if (currentPos < 0) {
                currentPos = 0;
            }

            // Example: with duration 60000 and position 25000, the seek goes to 15000 and leaves
            // 45000 ms. A CountDownTimer's length is fixed when it is built, so the old timer is
            // cancelled and replaced.
            timeRemaining = mediaPlayerControl.getDuration() - currentPos + TIMER_FUDGE_MS;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = getCountDownTimer(timeRemaining);

            // Progress is set at once; after bindProgress the bar's units match seekTo positions.
            progressBar.setProgress(currentPos);
            mediaPlayerControl.seekTo(currentPos);

            // While paused the timer waits for play, which restarts it from timeRemaining.
            if (mediaPlayerControl.isPlaying()) {
                countDownTimer.start();
            }
        });

        fwdBtn.setOnClickListener((view) -> {
            if (mediaPlayerControl == null) {
                return;
            }

            int currentPos = mediaPlayerControl.getCurrentPosition();
            currentPos += BACK_FWD_INTERVAL_MS;
            // Clamped to the end: at 55000 of 60000 the target 65000 becomes 60000, which leaves 0
            // ms for the timer.
            if (currentPos > mediaPlayerControl.getDuration()) {
                currentPos = mediaPlayerControl.getDuration();
            }

            timeRemaining = mediaPlayerControl.getDuration() - currentPos + TIMER_FUDGE_MS;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = getCountDownTimer(timeRemaining);

            progressBar.setProgress(currentPos);
            mediaPlayerControl.seekTo(currentPos);

            // While paused the timer waits for play, which restarts it from timeRemaining.
            if (mediaPlayerControl.isPlaying()) {
                countDownTimer.start();
            }
        });
    }

    private void initProgress() {
        // Placeholder range used while no player is bound or after destroyPlayer.
        progressBar.setMax(1000);
        progressBar.setProgress(0);
    }

    private void bindProgress() {
        if (mediaPlayerControl == null) {
            initProgress();
            return;
        }

        // The full duration, so the next play counts down from the start of the track.
        timeRemaining = mediaPlayerControl.getDuration() + TIMER_FUDGE_MS;
        progressBar.setMax((int) timeRemaining);
        progressBar.setProgress(0);
    }

    private CountDownTimer getCountDownTimer(long interval) {
        return new CountDownTimer(interval, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                int newProgress = 0;
                if (mediaPlayerControl != null) {
                    // Example: with duration 60000 and 44700 ms left, progress is 15300. It is
                    // clamped to 0..duration because the timer can run longer than the track.
                    newProgress = mediaPlayerControl.getDuration() - (int) millisUntilFinished;
                    if (newProgress < 0) {
                        newProgress = 0;
                    } else if (newProgress > mediaPlayerControl.getDuration()) {
                        newProgress = mediaPlayerControl.getDuration();
                    }
                }

                progressBar.setProgress(newProgress);
                // Saved so that pausing and then resuming continues from this point.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                if (mediaPlayerControl != null) {
                    // Once the timer runs out, the next play starts a full-length countdown; the
                    // bar keeps its last value until then.
                    timeRemaining = mediaPlayerControl.getDuration() + TIMER_FUDGE_MS;
                }
            }
        };
    }

    /**
     * Callers must first check that mediaPlayerControl is not null, since it is used here without
     * a guard. Playing cancels any old timer, starts a new one from timeRemaining and shows the
     * pause icon. Pausing cancels the timer and leaves timeRemaining at the last tick's value.
     */
    private void toggleViewForPlayStatus(boolean isPlaying) {
        if (isPlaying) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = getCountDownTimer(timeRemaining);
            countDownTimer.start();

            mediaPlayerControl.start();
            mediaBtn.setImageResource(R.drawable.ic_pause_white_24dp);
        } else {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            mediaPlayerControl.pause();
            mediaBtn.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }
    }

    /**
     * Binding a player, or null, resets the bar: null restores the placeholder range, and a player
     * sets the maximum to its duration with progress 0.
     */
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.mediaPlayerControl = player;
        bindProgress();
    }

    public void setMediaPlayerStopListener(MediaPlayerStopListener listener) {
        this.mediaPlayerStopListener = listener;
    }

    public void setProgressColor(int color) {
        // Needs the progress drawable to be a LayerDrawable with an android.R.id.progress layer.
        // Otherwise the cast throws ClassCastException or fillDrawable is null. SRC_ATOP tints
        // only the fill layer's drawn pixels and leaves the track layer as it is.
        LayerDrawable layers = (LayerDrawable) progressBar.getProgressDrawable();
        Drawable fillDrawable = layers.findDrawableByLayerId(android.R.id.progress);
        fillDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Does nothing when no player is bound.
     */
    public void start() {
        if (mediaPlayerControl != null) {
            mediaPlayerControl.start();
            toggleViewForPlayStatus(true);
        }
    }

    public void pause() {
        // Ignored when the player reports that it cannot pause, which matches the media button.
        if (mediaPlayerControl != null && mediaPlayerControl.canPause()) {
            mediaPlayerControl.pause();
            toggleViewForPlayStatus(false);
        }
    }

    public boolean isPlaying() {
        if (mediaPlayerControl == null) {
            return false;
        }

        return mediaPlayerControl.isPlaying();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A closed screen keeps no timer running that holds this view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Asks the listener, if one is set, to release the player, then stops the timer and returns
     * the bar to its placeholder range. The bound player reference stays set.
     */
    public void destroyPlayer() {
        if (mediaPlayerStopListener != null) {
            mediaPlayerStopListener.destroyMediaPlayer();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Cleared so no old remaining time carries over; setMediaPlayer sets it again from the
        // duration.
        timeRemaining = 0;
        initProgress();
    }
}
