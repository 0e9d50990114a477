/*
 * Full-screen video player. onCreate sets up the controller, registers the surface callback and
 * starts preparing the URL from the intent, sending the same Platform and Token headers as the
 * audio players. Playback starts by itself once the player is prepared. The surface callbacks
 * attach the display when the surface appears and detach it when it goes. The MediaPlayerControl
 * methods let MediaController drive the same player, and each one checks for null because
 * onDestroy releases the player and clears the field.
 */
package org.draravo.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.Map;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.app.SafetyNetApplication;

/**
 * Plays a video URL on a SurfaceView. Playback starts once the player is prepared; a tap on the
 * surface shows or hides the media controls. The player is released when the screen goes.
 */
public class VideoActivity extends BaseActivity implements SurfaceHolder.Callback, MediaController.MediaPlayerControl {

    /**
     * Only getIntent writes this extra, and onCreate reads it back.
     */
    private static final String EXTRA_VIDEO_URL = "Video:Url";

    /**
     * onCreate uses this field right after ButterKnife.bind, so it must be set by then.
     */
    SurfaceView surfaceView;
    /**
     * Shared by the surface callbacks and the controller methods; null after onDestroy or if
     * construction failed.
     */
    MediaPlayer mediaPlayer;
    MediaController mediaController;

    public static Intent getIntent(Context context, String videoUrl) {

        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);

        mediaController = new MediaController(this);
        // The controller drives this activity through the MediaPlayerControl methods below, and
        // those forward to mediaPlayer.
        mediaController.setMediaPlayer(this);
        // The anchor decides where the controller's bar is shown on screen.
        mediaController.setAnchorView(surfaceView);

        // The callbacks can run before or after preparation, since preparation happens on its own;
        // setDisplay works in either order.
        surfaceView.getHolder().addCallback(this);

        // The same headers the audio players send.
        Map<String, String> headers = new HashMap<>();
        headers.put("Platform", "android");
        // The token comes from BuildConfig and is sent with every request for the media URL.
        headers.put("Token", BuildConfig.SAFETYNET_API_TOKEN);

        try {
            mediaPlayer = new MediaPlayer();
            // The stream type has to be set before setDataSource, and this code does so.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // A missing extra makes Uri.parse throw, which the catch below only logs.
            mediaPlayer.setDataSource(this, Uri.parse(getIntent().getStringExtra(EXTRA_VIDEO_URL)), headers);
            // The prepared listener starts the player on its first prepare, so playback begins
            // without any user action.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            // prepareAsync returns at once; the player is not ready to play until the listener
            // above fires.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any setup failure is only logged, and the activity stays open with no playback.
            SafetyNetApplication.logThrowable(e);
        }
    }

    /**
     * The toggle follows the controller's own isShowing state, so this class keeps no flag for it.
     */
    void onSurfaceViewClick() {

        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mediaPlayer != null) {
            // Releasing the player frees the decoder, and clearing the field turns every later
            // controller or surface call into a no-op.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Attaching the surface lets the video frames draw on it; without this call only the
            // sound would play.
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            // Detaching stops the player from drawing into a surface that no longer exists.
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        // The isPlaying check avoids calling pause on a player that is not in a pausable state.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // Reports 0 while no player exists; the controller treats that as an unknown length.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        // The controller shows pause and both seek directions for any player, prepared or not.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Returns 0 when there is no player, meaning no audio session.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }
}
