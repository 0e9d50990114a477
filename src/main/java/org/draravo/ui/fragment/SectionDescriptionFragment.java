/*
 * Shows a section's description with clickable links and an audio toggle icon. Clicking the icon
 * streams the section's AudioUrl through a new MediaPlayer that sends Platform and Token headers.
 * The fragment is the MediaPlayerControl for the activity's AudioControlView, which it fetches and
 * tints on each resume, so that view drives start, pause and seek through this fragment's player.
 * The section survives recreation as JSON in the saved state. onPause pauses playback and
 * unregisters the noisy-audio receiver; onDestroy releases the player.
 */
package org.draravo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;

import java.util.HashMap;
import java.util.Map;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.widget.AudioControlView;

public class SectionDescriptionFragment extends BaseFragment implements MediaController.MediaPlayerControl {

    /**
     * Key for the section's JSON in the saved state.
     */
    private static final String STATE_SECTION = "Desc:State:Section";
    /**
     * Set by newInstance; after recreation it is null until onCreate parses it back from saved
     * state.
     */
    private Section section;

    /**
     * Created and registered in onResume only on phones and only for sections with audio.
     */
    BroadcastReceiver audioBroadcastReceiver;
    /**
     * Owned by the activity and fetched again on every onResume by setupMediaPlayer.
     */
    AudioControlView audioControlView;
    /**
     * Created anew on each toggle click; null when no player exists or after release.
     */
    MediaPlayer mediaPlayer;
    /**
     * Carries the delayed release posted on completion; start and each new click remove its
     * pending callbacks.
     */
    Handler releaseHandler = new Handler();

    @BindView(R.id.tablet_section_description) TextView descView;
    @BindView(R.id.tablet_audio_toggle_icon) ImageView tabletAudioToggleIcon;

    public SectionDescriptionFragment() { }

    public static SectionDescriptionFragment newInstance(Section section)
    {

        SectionDescriptionFragment fragment = new SectionDescriptionFragment();
        fragment.section = section;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A section set by the factory needs no restoring.
        if(section != null) return;

        if(savedInstanceState.containsKey(STATE_SECTION)) {
            // if we are going to restore something, restore section instance!
            Gson gson = SafetyNetApi.getGson();
            String sectionJson = savedInstanceState.getString(STATE_SECTION);
            section = gson.fromJson(sectionJson, Section.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_section_description, container, false);

        ButterKnife.bind(SectionDescriptionFragment.this, view);

        // Needs a non-null section here, from the factory or from restored state.
        descView.setText(section.Description);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses into
        // tappable links.
        Linkify.addLinks(descView, Linkify.ALL);

        // The toggle is offered only when the section has an audio URL.
        if(TextUtils.isEmpty(section.AudioUrl)) {
            tabletAudioToggleIcon.setVisibility(View.GONE);
        } else {
            tabletAudioToggleIcon.setVisibility(View.VISIBLE);
        }

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Saved only when non-null; otherwise onCreate finds no key and leaves the section null.
        if(section != null) {
            Gson gson = SafetyNetApi.getGson();
            String sectionJson = gson.toJson(section);
            outState.putString(STATE_SECTION, sectionJson);
        }

        super.onSaveInstanceState(outState);
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume so the shared control view points at this fragment again.
        setupMediaPlayer();

        if(!isTablet() && section != null && !TextUtils.isEmpty(section.AudioUrl)) {

            audioBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to move to the
                    // speaker, such as when headphones are unplugged, so playback is paused rather
                    // than played aloud.
                    if(intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

                        if(audioControlView != null && audioControlView.isPlaying()) {
                            audioControlView.pause();
                            setMediaToggleBtn(false);
                        }

                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // Registered on the application context, so onPause unregisters it on that same
            // context.
            getActivity().getApplicationContext()
                    .registerReceiver(audioBroadcastReceiver, filter);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The icon is reset to the off image even if nothing was playing.
        setMediaToggleBtn(false);

        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        if(audioBroadcastReceiver != null) {
            getActivity().getApplicationContext()
                    .unregisterReceiver(audioBroadcastReceiver);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releasing frees the player's native resources; the field is cleared so later control
        // calls see no player.
        if(mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @OnClick(R.id.tablet_audio_toggle_icon)
    void onToggleAudioClick()
    {
        // Ignores a click that arrives after the fragment is detached from its activity.
        if(getActivity() == null) return;
        handleAudioClick();
    }


    private void handleAudioClick()
    {
        try {

            // No URL means nothing happens; the icon is hidden in that case anyway.
            if(TextUtils.isEmpty(section.AudioUrl)) return;

            // Any previous player is released first so that only one player holds audio resources.
            // Each click therefore restarts playback from the beginning, and a pending release
            // of the previous player is dropped.
            releaseHandler.removeCallbacksAndMessages(null);
            if(mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
            Uri uri = Uri.parse(section.AudioUrl);
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Platform", "android");
            // Both headers go with the stream request; the token comes from the build
            // configuration.
            headerMap.put("Token", BuildConfig.SAFETYNET_API_TOKEN);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), uri, headerMap);
            // Once the stream is ready, the control view gets this fragment as its player, is
            // shown and started. With no control view, nothing shown here starts playback.
            mediaPlayer.setOnPreparedListener(player -> {
                // init controller UI
                if(audioControlView != null) {
                    audioControlView.setMediaPlayer(this);
                    audioControlView.setVisibility(View.VISIBLE);
                    audioControlView.start();
                }
            });

            // On completion the icon resets at once. The control view is hidden and the player is
            // released 2000 ms later, unless playback starts again first.
            mediaPlayer.setOnCompletionListener(player -> {
                releaseHandler.postDelayed(() -> {
                    if(audioControlView != null) {
                        audioControlView.pause();
                        audioControlView.setVisibility(View.GONE);
                    }
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }, 2000);
                setMediaToggleBtn(false);
            });

            // Returns at once; the prepared listener runs later, so errors during preparation
            // surface through the player rather than the catch below.
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            showErrorDialog(getConstant("ErrAudioPlayback"));
        }
    }

    private void setupMediaPlayer()
    {
        if(getActivity() == null) return;

        // Requires the hosting activity to be a BaseActivity, or the cast throws.
        audioControlView = ((BaseActivity) getActivity()).getAudioControlView();
        if(audioControlView == null) return;

        audioControlView.setMediaPlayer(SectionDescriptionFragment.this);

        if(section != null && !TextUtils.isEmpty(section.MainColor)) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException on text it cannot parse.
            int color = Color.parseColor(section.MainColor);
            audioControlView.setProgressColor(color);
        }
    }

    private void setMediaToggleBtn(boolean playing)
    {
        // The icon is null after unbinding, so late calls do nothing.
        if(tabletAudioToggleIcon == null) return;

        if(playing) {

            // Builds an android.resource URI from the package name and drawable id so Ion can load
            // the eq drawable into the icon.
            String resPath = "android.resource://" + getActivity().getPackageName() + "/" + R.drawable.eq;

            Ion.with(tabletAudioToggleIcon)
                    .load(resPath);

        } else {
            tabletAudioToggleIcon.setImageResource(R.drawable.ic_sound_off);
        }
    }

    @Override
    public void start()
    {
        // Only starts a player that is not already playing. Removing pending callbacks keeps a
        // release scheduled by an earlier completion from freeing the player just restarted.
        if(mediaPlayer != null && !mediaPlayer.isPlaying()) {
            releaseHandler.removeCallbacksAndMessages(null);
            mediaPlayer.start();
            setMediaToggleBtn(true);
        }

    }

    @Override
    public void pause()
    {
        // Pausing only when playing keeps the icon unchanged if nothing was playing.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            setMediaToggleBtn(false);
        }
    }

    @Override
    public int getDuration()
    {
        // Reports 0 when there is no player, so the control view sees an empty track.
        if(mediaPlayer != null) return mediaPlayer.getDuration();
        return 0;
    }

    @Override
    public int getCurrentPosition()
    {
        if(mediaPlayer != null) return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public void seekTo(int position)
    {
        if(mediaPlayer != null) mediaPlayer.seekTo(position);
    }

    @Override
    public boolean isPlaying()
    {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Always reports 0, so no buffering progress is shown.
     */
    @Override
    public int getBufferPercentage()
    {
        return 0;
    }

    @Override
    public boolean canPause()
    {
        return true;
    }

    @Override
    public boolean canSeekBackward()
    {
        return true;
    }

    @Override
    public boolean canSeekForward()
    {
        return true;
    }

    /**
     * Always 0; no audio session id is exposed.
     */
    @Override
    public int getAudioSessionId()
    {
        return 0;
    }
}
