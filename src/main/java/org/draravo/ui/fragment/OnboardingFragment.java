/*
 * Shows one onboarding page with a background colour, an icon, a title and a message. All four
 * values go into the fragment arguments in newInstance. They are read back in onCreate and applied
 * in onViewCreated, once the views have been bound.
 */
package org.draravo.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.draravo.R;

public class OnboardingFragment extends BaseFragment {
	@BindView(R.id.onboard_container) LinearLayout containerView;
	@BindView(R.id.onboard_icon) ImageView iconView;
	@BindView(R.id.onboard_title) TextView titleView;
	@BindView(R.id.onboard_msg) TextView msgView;

	/**
	 * The Bundle keys for the four page values; newInstance and onCreate must use the same keys.
	 */
	private static final String EXTRA_TITLE = "SAFETYNET:ONBOARD_TITLE";
	private static final String EXTRA_MSG = "SAFETYNET:ONBOARD_MSG";
	private static final String EXTRA_ICON = "SAFETYNET:ONBOARD_ICON";
	private static final String EXTRA_BG_COLOR = "SAFETYNET:ONBOARD_BG_COLOR";

	private String titleValue;
	private String msgValue;
	private int iconResId;
	private int bgColorResId;

	/**
	 * bgColorResId must be a color resource id and iconResId a drawable id. Both are resolved only
	 * when the view is built. All four are kept in the arguments, so a page recreated after
	 * rotation shows the same.
	 */
	public static OnboardingFragment newInstance(String titleValue, String msgValue, int iconResId,
	                                             int bgColorResId) {
		OnboardingFragment instance = new OnboardingFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_TITLE, titleValue);
		args.putString(EXTRA_MSG, msgValue);
		args.putInt(EXTRA_ICON, iconResId);
		args.putInt(EXTRA_BG_COLOR, bgColorResId);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments is null when the fragment is built with the constructor rather than
		// newInstance, and the next line would then throw.
		Bundle args = getArguments();
		titleValue = args.getString(EXTRA_TITLE);
		msgValue = args.getString(EXTRA_MSG);
		// A missing int key reads as 0, which is not a usable resource id when the view is built.
		iconResId = args.getInt(EXTRA_ICON);
		bgColorResId = args.getInt(EXTRA_BG_COLOR);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_onboarding_page, container, false);
		ButterKnife.bind(this, view);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The colour id is turned into a colour value only here, where an activity is available;
		// an invalid id makes getColor throw Resources.NotFoundException.
		containerView.setBackgroundColor(ContextCompat.getColor(getActivity(), bgColorResId));
		iconView.setImageResource(iconResId);
		titleView.setText(titleValue);
		msgView.setText(msgValue);
	}
}
