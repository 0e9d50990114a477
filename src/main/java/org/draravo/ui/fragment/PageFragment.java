/*
 * Shows one page of a section as a list of components, plays that page's audio through the host
 * activity's audio control bar, and toggles a bookmark for the page behind an optional four-digit
 * PIN. The section, page id and bookmark flag come from newInstance fields, from getExtras
 * arguments or from saved state, in that order of preference, all resolved in onCreate.
 * onCreateView builds the recycler adapter, which reports audio taps to handleAudioToggle; that
 * method owns the single MediaPlayer and, on completion, chains to the next audio component of the
 * page. Bookmark taps pass through doBookmarkToggleWithPasscode, which may ask about protection,
 * create or verify a PIN, and only then calls toggleBookmark.
 */
package org.draravo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.api.SafetyNetApi;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.BaseContentModel;
import org.draravo.models.Component;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.adapter.PageComponentsAdapter;
import org.draravo.utils.AudioToggleListener;
import org.draravo.utils.MediaPlayerStopListener;
import org.draravo.utils.PageComponentViewCreator;
import org.draravo.widget.AudioControlView;

public class PageFragment extends BaseFragment implements MediaController.MediaPlayerControl, MediaPlayerStopListener {
	private static final String EXTRA_SECTION = "NNEDV:SECTION";
	private static final String EXTRA_PAGE_ID = "NNEDV:PAGEID";
	private static final String EXTRA_SHOW_BOOKMARK = "NNEDV:SHOW:BOOKMARK";

	/**
	 * The section is serialized to JSON with the shared Gson so onCreate can rebuild it with
	 * fromJson under the same key.
	 */
	public static Bundle getExtras(Section section, int pageId, boolean showBookmark) {
		final Bundle bundle = new Bundle();
		bundle.putInt(EXTRA_PAGE_ID, pageId);
		bundle.putString(EXTRA_SECTION, SafetyNetApi.getGson().toJson(section));
		bundle.putBoolean(EXTRA_SHOW_BOOKMARK, showBookmark);
		return bundle;
	}

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	PageComponentsAdapter recyclerAdapter;
	AudioToggleListener audioToggleListener;
	PageComponentViewCreator.TabletInternalLinkListener internalLinkListener;
	// media playback
	MediaPlayer mediaPlayer;
	ImageView mediaToggleBtn;
	AudioControlView audioControlView;
	BroadcastReceiver audioBroadcastReceiver;
	/**
	 * Content id of the audio item last loaded into mediaPlayer, not the system audio session;
	 * handleAudioToggle compares it to spot a tap on a different item, and the adapter uses it to
	 * mark which item is active.
	 */
	private int currentAudioSessionId = 0;

	int pageId;
	Section section;
	boolean showBookmark;
	/**
	 * currentPin is 0 when no PIN is stored; candidatePin holds the first entry while a new PIN is
	 * being confirmed and is 0 otherwise.
	 */
	int currentPin;
	int candidatePin;

	/**
	 * Values go straight into fields rather than arguments, so after recreation they come back
	 * only through onSaveInstanceState.
	 */
	public static PageFragment newInstance(Section section, int pageId, boolean showBookmark) {
		PageFragment p = new PageFragment();
		p.pageId = pageId;
		p.section = section;
		p.showBookmark = showBookmark;
		return p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments are read only when no section was set through newInstance; saved state is used
		// only when neither source supplied a section.
		if (section == null && getArguments() != null) {
			final Bundle arguments = getArguments();
			pageId = arguments.getInt(EXTRA_PAGE_ID);
			section = SafetyNetApi.getGson().fromJson(arguments.getString(EXTRA_SECTION), Section.class);
			showBookmark = arguments.getBoolean(EXTRA_SHOW_BOOKMARK);
		}

		if (section == null && savedInstanceState != null && savedInstanceState.containsKey(EXTRA_SECTION)) {
			section = SafetyNetApi.getGson().fromJson(savedInstanceState.getString(EXTRA_SECTION), Section.class);
			// Default 0 matches onSaveInstanceState, which leaves the page id out when it is not
			// positive.
			pageId = savedInstanceState.getInt(EXTRA_PAGE_ID, 0);
			showBookmark = savedInstanceState.getBoolean(EXTRA_SHOW_BOOKMARK, false);
		}

		currentPin = datastore.getPin();
		// Reset on every creation so a half-finished PIN confirmation never carries over.
		candidatePin = 0;

		// Must be created here, before onCreateView, because setupRecyclerView hands it to the
		// adapter.
		audioToggleListener = getAudioToggleListener();

		if (getActivity() instanceof PageComponentViewCreator.TabletInternalLinkListener) {
			internalLinkListener = (PageComponentViewCreator.TabletInternalLinkListener) getActivity();
		}

		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		inflater.inflate(R.menu.menu_page, menu);

		if (showBookmark) {
			// While isPinRequired() returns true the icon shows the off state even for a
			// bookmarked page.
			if (datastore.getBookmarks().isBookmarked(pageId) && !isPinRequired()) {
				menu.findItem(R.id.action_bookmark).setIcon(R.drawable.ic_bookmark_on);
			} else {
				menu.findItem(R.id.action_bookmark).setIcon(R.drawable.ic_bookmark_off);
			}
			if (isTablet() && section != null && !TextUtils.isEmpty(section.MainColor)) {
				// Color.parseColor throws on a string it cannot parse; mutate() keeps the tint
				// from spreading to other users of the same drawable.
				final int color = Color.parseColor(section.MainColor);
				final Drawable d = menu.findItem(R.id.action_bookmark).getIcon();
				d.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
				menu.findItem(R.id.action_bookmark).setIcon(d);
			}
		} else {
			menu.findItem(R.id.action_bookmark).setVisible(false);
		}
		menu.findItem(R.id.action_home).setVisible(!isTablet());

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bookmark:
                doBookmarkToggleWithPasscode();
                return true;
            case R.id.action_home:
                gotoHome();
                return true;
            default:
                break;
        }
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		final View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_page, container, false);
		ButterKnife.bind(this, v);

		// On phones the fragment colors the toolbar from the section itself; on tablets it leaves
		// colors alone.
		if (!isTablet()) {
			setUiColors(section, true, false);
		}

		setupRecyclerView();

		// The control bar belongs to the host, so the host must be a BaseActivity or this cast
		// throws.
		audioControlView = ((BaseActivity) getActivity()).getAudioControlView();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		setupMediaPlayer();

		// The noisy-audio receiver is registered only when the page has a non-empty AudioUrl; it
		// pauses playback when the system reports output is about to become noisy, such as
		// headphones being unplugged.
		if (section != null && section.Pages != null
				&& section.Pages.getPageById(pageId) != null
				&& !TextUtils.isEmpty(section.Pages.getPageById(pageId).AudioUrl)) {
			audioBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(final Context context, final Intent intent) {
					if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
						if (audioControlView != null && audioControlView.isPlaying()) {
							audioControlView.pause();
							setMediaToggleBtn(false);
						}
					}
				}
			};
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			// Registered on the application context, so onPause must unregister through that same
			// context.
			getActivity().getApplicationContext().registerReceiver(audioBroadcastReceiver, intentFilter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only pauses; the MediaPlayer itself is released in onDestroy, so a resumed fragment
		// still holds the loaded item.
		setMediaToggleBtn(false);
		if (audioControlView != null) {
			audioControlView.pause();
		}

		if (audioBroadcastReceiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(audioBroadcastReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling after release makes every MediaController method below fall back to its empty
		// answer.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		if (section != null) {
			outState.putString(EXTRA_SECTION, SafetyNetApi.getGson().toJson(section));
		}
		// A page id of 0 or less is not written; onCreate then reads the default 0.
		if (pageId > 0) {
			outState.putInt(EXTRA_PAGE_ID, pageId);
		}
		outState.putBoolean(EXTRA_SHOW_BOOKMARK, showBookmark);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Bookmark toggling
	 */

	private void doBookmarkToggleWithPasscode() {
		if (getActivity() == null) {
			return;
		}

		// Three states: null means the user has not chosen yet, true means bookmarks need a PIN,
		// false means they do not.
		final Boolean isProtected = datastore.getBookmarksProtected();

		// No stores false and re-enters, which then toggles at once; Yes stores true and re-enters
		// into the PIN flow; Later stores nothing, so the next tap asks again.
		if (isProtected == null) {
			new AlertDialog.Builder(getActivity(), R.style.dialog_nnedv)
					.setTitle(getConstant("BookmarksProtectTitle"))
					.setMessage(getConstant("BookmarksProtectMsgAndroid"))
					.setNegativeButton(getConstant("BookmarksProtectNo"), (dialog, which) -> {
						dialog.dismiss();
						datastore.setBookmarksProtected(false);
						doBookmarkToggleWithPasscode();
					})
					.setNeutralButton(getConstant("BookmarksProtectLater"), (dialog, which) -> dialog.dismiss())
					.setPositiveButton(getConstant("BtnYes"), (dialog, which) -> {
						dialog.dismiss();
						datastore.setBookmarksProtected(true);
						doBookmarkToggleWithPasscode();
					})
					.show();

			return;
		}

		// The decor view is passed only for layout parameters and the view is not attached; it
		// becomes the dialog's content below.
		final View pinLayout = getActivity().getLayoutInflater().inflate(R.layout.include_bookmarks_pin, (ViewGroup) getActivity().getWindow().getDecorView(), false);
		pinLayout.setVisibility(View.VISIBLE);

		final TextView pinDescription = pinLayout.findViewById(R.id.pin_description);
		final TextView pinTitle = pinLayout.findViewById(R.id.pin_title);
		final TextView pinMsg = pinLayout.findViewById(R.id.pin_msg);
		final EditText pinEntryField = pinLayout.findViewById(R.id.bookmark_pin_entry);

		pinDescription.setText(getConstant("BookmarksDescription"));

		// Unprotected bookmarks toggle with no PIN dialog at all.
		if (isProtected != null && !isProtected) {
			// bypass passcode functionality altogether
			toggleBookmark();
			return;
		}

		// With no stored PIN the dialog shows the create-a-PIN wording instead of the layout's
		// default text.
		if (currentPin == 0) {
			pinTitle.setText(getConstant("BookmarksNoPasscodeTitle"));
			pinMsg.setText(getConstant("BookmarksNoPasscodeMsg"));
		}

		// A stored PIN skips the dialog while isPinRequired() returns false; otherwise the dialog
		// runs either the create flow (currentPin 0) or the verify flow.
		if (currentPin != 0 && !isPinRequired()) {
			toggleBookmark();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setCustomTitle(null);
			builder.setView(pinLayout);
			builder.setCancelable(true);
			final AlertDialog dialog = builder.create();

			pinEntryField.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

				}

				@Override
				public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
					// Acts only at exactly four characters; a non-numeric entry leaves candidate
					// at 0, and an entry that parses to 0 such as "0000" is rejected the same way,
					// since 0 means no PIN.
					if (s.length() == 4) {
						int candidate = 0;
						try {
							candidate = Integer.parseInt(s.toString());
						} catch (Exception ignored) {
						}
						if (candidate == 0) {
							showErrorDialog(getConstant("ErrInvalidPasscode"));
							return;
						}

						// Example: entering 1234 stores candidatePin 1234 and clears the field;
						// entering 1234 again saves it, sets currentPin, toggles and closes;
						// entering 4321 instead shows an error and resets both values to 0, so the
						// next entry starts creation over.
						if (currentPin == 0) {
							// no currently set pin, ask candidate pin twice
							if (candidatePin == 0) {
								candidatePin = candidate;
								pinEntryField.setText("");
								pinMsg.setText(getConstant("BookmarksNoPasscodeVerifyMsg"));
								pinTitle.setText(getConstant("BookmarksNoPasscodeVerifyTitle"));
							} else {
								if (candidatePin != candidate) {
									showErrorDialog(getConstant("ErrPasscodesNotMatch"));
									candidatePin = 0;
									currentPin = 0;
								} else {
									// The PIN is saved and the entry time recorded on the
									// application before the bookmark is toggled.
									datastore.setPin(candidate);
									if (getActivity() != null) {
										((SafetyNetApplication) getActivity().getApplication()).setPinEnteredTime();
									}
									currentPin = candidate;
									toggleBookmark();
									dialog.dismiss();
								}
							}
						} else {
							// existing pin is set, ask once
							if (currentPin == candidate) {
								if (getActivity() != null) {
									((SafetyNetApplication) getActivity().getApplication()).setPinEnteredTime();
								}
								pinEntryField.setText("");
								toggleBookmark();
								dialog.dismiss();
							} else {
								// A wrong PIN leaves the dialog open and the text in place.
								showErrorDialog(getConstant("ErrIncorrectPasscode"));
							}
						}
					}
				}

				@Override
				public void afterTextChanged(final Editable s) {

				}
			});


			dialog.show();

			// The keyboard is requested 200 ms after the dialog appears and skipped if the
			// fragment has lost its activity meanwhile.
			new Handler().postDelayed(() -> {
				if (getActivity() == null) return;
				final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(pinEntryField, 0);
			}, 200);
		}
	}

	private void toggleBookmark() {
		String message;

		// The current stored state decides the direction, so a repeated call simply flips it back.
		if (datastore.getBookmarks().isBookmarked(pageId)) {
			datastore.removeBookmark(pageId);
			message = getConstant("BookmarkRemoved");
		} else {
			datastore.addBookmark(pageId);
			message = getConstant("BookmarkSaved");
		}
		showSnackbar(message, Snackbar.LENGTH_LONG);

		// show updated bookmark state
		if (getActivity() != null) {
			// Invalidating the menu reruns onCreateOptionsMenu, which picks the icon from the new
			// bookmark state.
			new Handler().postDelayed(() -> {
				if (getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}, 300);
		}
	}

	/**
	 * Audio/Video
	 */

	private void setupMediaPlayer() {
		if (getActivity() == null) return;

		if (audioControlView != null) {
			// Rebinds on every resume because the control bar is shared by the activity; the
			// progress color follows the section color when one is set.
			audioControlView.setMediaPlayer(this);

			if (section != null && !TextUtils.isEmpty(section.MainColor)) {
				final int sectionColor = Color.parseColor(section.MainColor);
				audioControlView.setProgressColor(sectionColor);
			}
		}
	}

	private void setupRecyclerView() {
		layoutManager = new LinearLayoutManager(getActivity());
		recyclerAdapter = new PageComponentsAdapter(
				getActivity(),
				((SafetyNetApplication) getActivity().getApplication()).getAppContent(),
				section,
				pageId,
				audioToggleListener,
				internalLinkListener);

		// Phones get a fixed-size, self-scrolling list with a parallax header; tablets disable
		// nested scrolling instead.
		recyclerView.setHasFixedSize(!isTablet());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(recyclerAdapter);

		if (isTablet()) {
			// always layout all cards
			recyclerView.setNestedScrollingEnabled(false);
		} else {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
					super.onScrolled(recyclerView, dx, dy);

					// The header exists as child 0 only while it is on screen; the image moves at
					// half the scroll offset, so a header top of -200 gives a translation of 100.
					final View headerView = recyclerView.getChildAt(0);

					if (headerView == null || headerView.findViewById(R.id.section_header_image_bg) == null) {
						return;
					}

					final View image = headerView.findViewById(R.id.section_header_image_bg);

					if (image.getVisibility() != View.VISIBLE) {
						return;
					}

					image.setTranslationY(-headerView.getTop() / 2);
				}
			});
		}

		// The adapter receives the same layout manager the RecyclerView uses.
		recyclerAdapter.setLayoutManager(layoutManager);
	}

	private AudioToggleListener getAudioToggleListener() {
		// The adapter calls this listener with the tapped view, the audio URL and the item's
		// content id.
		return (view, audioUrl, audioSessionId) -> handleAudioToggle(view, audioUrl, audioSessionId);
	}

	private void handleAudioToggle(View view, String audioUrl, final int audioSessionId) {
		try {
			// A new player is built when none exists or the tap is for a different item; a tap on
			// the current item only updates mediaToggleBtn and leaves play and pause to the
			// control bar.
			if (mediaPlayer == null ||
					currentAudioSessionId != audioSessionId) {

				// pause the current audio playing in the media controller, if started
				if (mediaPlayer != null && audioControlView != null) {
					// The old item is stopped and released so only one player exists;
					// setMediaToggleBtn runs before currentAudioSessionId changes, so it clears
					// the old item's active mark.
					audioControlView.pause();
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
					mediaPlayer.release();
					mediaPlayer = null;
					setMediaToggleBtn(false);
				}

				// setup for new audio
				mediaToggleBtn = view instanceof ImageView ? (ImageView) view : null;
				mediaPlayer = new MediaPlayer();

				final Uri uri = Uri.parse(audioUrl);
				final Map<String, String> headers = new HashMap<>();
				headers.put("Platform", "android");
				// The stream request carries a platform header and the API token from BuildConfig.
				headers.put("Token", BuildConfig.SAFETYNET_API_TOKEN);

				// Set before preparing so the completion handler and the adapter see the new
				// item's id.
				currentAudioSessionId = audioSessionId;

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(getActivity(), uri, headers);
				// Playback begins only after asynchronous preparation, when the control bar is
				// rebound, shown and started.
				mediaPlayer.setOnPreparedListener(mp -> {
					if (audioControlView != null) {
						audioControlView.setMediaPlayer(this);
						audioControlView.setMediaPlayerStopListener(this);
						audioControlView.setVisibility(View.VISIBLE);
						audioControlView.start();
					}
				});
				mediaPlayer.setOnCompletionListener(mp -> {
					// after playback finishes, play the next likely audio that exists in page order
					new Handler().postDelayed(() -> {
						if (getActivity() == null) return;

						// The finished player is released first, so the recursive call below
						// always builds a new one.
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}

						Component nextAudio = null;

						// Page-level audio continues with the page's first audio component,
						// component audio with the one after it; any other category leaves
						// nextAudio null and the bar is hidden.
						switch (BaseContentModel.getCategoryForAudioSessionId(currentAudioSessionId)) {
							case BaseContentModel.CATEGORY_PAGE:
								nextAudio = section.Pages.getPageById(pageId).Components.getFirstAudioComponent();
								break;
							case BaseContentModel.CATEGORY_COMPONENT:
								nextAudio = section.Pages.getPageById(pageId).Components.getNextAudioComponent(currentAudioSessionId);
								break;
						}

						if (nextAudio == null) {
							if (audioControlView != null) {
								audioControlView.pause();
								audioControlView.setVisibility(View.GONE);
							}
						} else {
							if (audioControlView != null) {
								audioControlView.pause();
								handleAudioToggle(mediaToggleBtn, nextAudio.AudioUrl, nextAudio.getAudioSessionId());
							}
						}
					}, 400);

					// Runs at completion, before the delayed step, so the finished item loses its
					// active mark right away.
					setMediaToggleBtn(false);
				});
				// Returns at once; errors thrown while setting the data source are handled by the
				// catch below.
				mediaPlayer.prepareAsync();
			} else {
				mediaToggleBtn = view instanceof ImageView ? (ImageView) view : null;
			}
		} catch (Exception e) {
			// Any setup exception is logged, reported to Crashlytics and shown to the user as a
			// playback error.
			Log.e("MEDIA", e.toString());
			Crashlytics.getInstance().core.logException(e);
			showErrorDialog(getConstant("ErrAudioPlayback"));
		}
	}

	/**
	 * Does not touch mediaToggleBtn; it tells the adapter whether the current content id is
	 * playing.
	 */
	private void setMediaToggleBtn(final boolean isPlaying) {
		if (recyclerAdapter != null) {
			recyclerAdapter.setAudioActiveId(currentAudioSessionId, isPlaying);
		}
	}

	/**
	 * MediaController methods
	 */

	@Override
	public void start() {
		// Guarded by isPlaying so a repeated start or pause neither restarts the player nor
		// re-sends the same state to the adapter.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			setMediaToggleBtn(true);
		}
	}

	@Override
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			setMediaToggleBtn(false);
		}
	}

	@Override
	public int getDuration() {
		// Returns 0 while no player exists, so the control bar shows an empty track.
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(final int i) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(i);
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Buffering progress is not tracked and is always reported as 0.
		return 0;
	}

	@Override
	public boolean canPause() {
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
		// This is the MediaPlayer's system audio session id, unrelated to currentAudioSessionId.
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public void destroyMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		setMediaToggleBtn(false);
	}
}
