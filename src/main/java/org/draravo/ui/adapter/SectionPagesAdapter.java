/*
 * Feeds a RecyclerView with one section. Position 0 is a header showing the section's hero art,
 * description, emergency dial row and audio toggle; every later position is a tile for one of the
 * section's pages. getItemViewType picks the row kind from the position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder passes the current section or page to the
 * holder's bind method. The adapter holds the Section and an AudioToggleListener, and setSection
 * swaps the section and redraws all rows. Tiles route clicks by page id to onboarding, system
 * settings or a PageFragment screen.
 */
package org.draravo.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.app.SafetyNetApplication;
import org.draravo.models.Page;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.utils.AudioToggleListener;

public class SectionPagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned only for position 0; in onCreateViewHolder, any other view type yields a page tile.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_ITEM = 1;

    /**
     * Read on every bind; when it is null, getItemCount reports 0 and no rows are shown.
     */
    Section section;
    /**
     * Given to each header holder when it is created; its audio button click calls it.
     */
    AudioToggleListener audioToggleListener;

    public SectionPagesAdapter(Section section, AudioToggleListener audioToggleListener) {
        this.section = section;
        this.audioToggleListener = audioToggleListener;
    }

    /**
     * A full rebind lets the header and all tiles pick up the new data; tiles get the new section
     * through onBindViewHolder.
     */
    public void setSection(Section section) {
        this.section = section;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Tiles receive the section at creation, because their colors come from its MainColor.
        if (viewType != ITEM_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box_title, parent, false);
            return new BoxTitleViewHolder(view, section);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_page_header, parent, false);
            return new HeaderViewHolder(view, audioToggleListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(section);
        } else {
            // Only positions from 1 upward reach this branch, since position 0 always maps to the
            // header type.
            Page page = getPage(position);
            // A reused row opens its page with the section set now, not the one it was made for.
            ((BoxTitleViewHolder) holder).section = section;
            ((BoxTitleViewHolder) holder).bind(page);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 4 pages give 5 items; with no section or no page list
        // the count is 0, so even the header is hidden.
        return (section != null && section.Pages != null) ? section.Pages.size() + 1 : 0;
    }

    private Page getPage(int position) {
        // Shifted by one for the header: position 1 reads page 0, and position 5 reads page 4.
        return section.Pages.get(position - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_ITEM;
    }


    /* header of the section: hero image, description, emergency and audio controls */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * Display width in pixels and the hero height derived from it, measured once per holder
         * and used to size the downloaded background.
         */
        int screenWidth;
        int heroHeight;
        AudioToggleListener audioToggleListener;

        @BindView(R.id.section_header_image_container)
        FrameLayout sectionHeaderContainer;
        @BindView(R.id.section_header_image_bg)
        ImageView sectionHeaderImageBg;
        @BindView(R.id.section_header_image_icon)
        ImageView sectionHeaderImageIcon;
        @BindView(R.id.description)
        TextView descriptionView;
        @BindView(R.id.audio_toggle_icon)
        ImageView audioToggleBtn;
        @BindView(R.id.section_911_header)
        LinearLayout emergencyHeader;
        @BindView(R.id.emergency_title)
        TextView emergencyTitleView;


        public HeaderViewHolder(View view, AudioToggleListener audioToggleListener) {
            super(view);
            ButterKnife.bind(this, view);

            this.audioToggleListener = audioToggleListener;

            WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            // For example, a 1080 px wide display gives (int) 410.625 = 410 px of height.
            heroHeight = (int)(screenWidth * 0.38020834f);
        }

        /**
         * Every branch below sets visibility and click listeners both ways, because a recycled
         * holder may carry state from an earlier section.
         */
        public void bind(Section section) {
            int bgResId = 0;
            int iconResId = 0;

            // Ordered values 1 to 8 pick built-in background and icon drawables; any other value
            // leaves both ids at 0, meaning no local art.
            switch (section.Ordered) {
                case 1:
                    bgResId = R.drawable.hero_privacy_bg;
                    iconResId = R.drawable.ic_cellphone_masthead_ico;
                    break;

                case 2:
                    bgResId = R.drawable.hero_device_safety_bg;
                    iconResId = R.drawable.ic_device_masthead_ico;
                    break;

                case 3:
                    bgResId = R.drawable.hero_harassment_bg;
                    iconResId = R.drawable.ic_harrassment_masthead_ico;
                    break;

                case 4:
                    bgResId = R.drawable.hero_impersonation_bg;
                    iconResId = R.drawable.ic_impersonation_masthead_ico;
                    break;

                case 5:
                    bgResId = R.drawable.hero_location_bg;
                    iconResId = R.drawable.ic_location_masthead_ico;
                    break;

                case 6:
                    bgResId = R.drawable.hero_online_safety_bg;
                    iconResId = R.drawable.ic_online_masthead_ico;
                    break;

                case 7:
                    bgResId = R.drawable.hero_resources_bg;
                    iconResId = R.drawable.ic_tab_resources;
                    break;

                case 8:
                    bgResId = R.drawable.hero_help_bg;
                    iconResId = R.drawable.ic_tab_help;
                    break;
            }

            // Local art is used unless both remote URLs are present; the icon is hidden first and
            // shown again only if a drawable is found.
            if (TextUtils.isEmpty(section.HeaderBackgroundUrl) || TextUtils.isEmpty(section.HeaderIconUrl)) {
                sectionHeaderImageIcon.setVisibility(View.GONE);

                // A bookmark section with no Ordered match falls back to bookmark art.
                if (bgResId == 0 && section.IsBookmarkSection) {
                    bgResId = R.drawable.hero_bookmarks_bg;
                    iconResId = R.drawable.ic_tab_bookmarks;
                }
                // With no drawable at all, the background is hidden as well, so the header shows
                // no image.
                if (bgResId > 0) {
                    sectionHeaderImageBg.setImageResource(bgResId);
                    sectionHeaderImageBg.setVisibility(View.VISIBLE);
                    sectionHeaderImageIcon.setImageResource(iconResId);
                    sectionHeaderImageIcon.setVisibility(View.VISIBLE);
                }
                else
                    sectionHeaderImageBg.setVisibility(View.GONE);

            } else {
                // The background is requested with the token and platform headers and scaled to
                // screenWidth by heroHeight; if the load fails, the local drawable chosen by
                // Ordered is used.
                Ion.with(itemView.getContext())
                        .load(section.HeaderBackgroundUrl)
                        .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                        .setHeader("Platform", "android")
                        .withBitmap()
                        .resize(screenWidth, heroHeight)
                        .error(bgResId)
                        .intoImageView(sectionHeaderImageBg);

                Ion.with(itemView.getContext())
                        .load(section.HeaderIconUrl)
                        .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                        .setHeader("Platform", "android")
                        .withBitmap()
                        .error(iconResId)
                        .intoImageView(sectionHeaderImageIcon);

                // Made visible at once, before the network loads finish.
                sectionHeaderImageBg.setVisibility(View.VISIBLE);
                sectionHeaderImageIcon.setVisibility(View.VISIBLE);
            }


            if (TextUtils.isEmpty(section.Description))
                descriptionView.setVisibility(View.GONE);
            else {
                descriptionView.setText(section.Description);
                descriptionView.setVisibility(View.VISIBLE);
            }



            /**
             * CUSTOM BEHAVIOR FOR "911 EMERGENCY" (dial 911 on click)
             */
            if (section.SectionType == 3) {
                // The cast requires the item view's context to be a BaseActivity; the title text
                // comes from that activity's getConstant lookup.
                emergencyTitleView.setText(((BaseActivity)itemView.getContext()).getConstant("Emergency"));
                emergencyHeader.setVisibility(View.VISIBLE);
                // ACTION_DIAL opens the dialer prefilled with the number rather than placing the
                // call, so no call permission is needed.
                emergencyHeader.setOnClickListener((View v) -> {
                    Uri number = Uri.parse("tel://911");
                    Intent intent = new Intent(Intent.ACTION_DIAL, number);
                    itemView.getContext().startActivity(intent);
                });
            }
            else {
                emergencyHeader.setVisibility(View.GONE);
                // Cleared so a recycled header bound to another section type does not keep the
                // dial handler.
                emergencyHeader.setOnClickListener(null);
            }


            /**
             * AUDIO SUPPORT
             */
            if (TextUtils.isEmpty(section.AudioUrl)) {
                // Same reset as the emergency row: no URL means no button and no handler left over
                // from a previous bind.
                audioToggleBtn.setVisibility(View.GONE);
                audioToggleBtn.setOnClickListener(null);
            } else {
                audioToggleBtn.setVisibility(View.VISIBLE);
                audioToggleBtn.setOnClickListener((View v) -> {
                    // The listener gets the button itself plus the section's URL and session id,
                    // and decides what toggling does.
                    audioToggleListener.onAudioToggleClick(audioToggleBtn, section.AudioUrl, section.getAudioSessionId());
                });
            }
        }
    }


    /* single page entry of the section that a user can click on */
    static class BoxTitleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.bg_container)
        FrameLayout bgContainer;
        @BindView(R.id.main_container)
        FrameLayout mainContainer;
        @BindView(R.id.title)
        TextView titleView;
        @BindView(R.id.icon_bg)
        ImageView iconBgView;
        @BindView(R.id.icon)
        ImageView iconView;

        /**
         * Passed to PageFragment when the tile is clicked; onBindViewHolder replaces it on each
         * bind.
         */
        Section section;

        /**
         * Colors are applied only here, at creation, not in bind.
         */
        public BoxTitleViewHolder(View view, Section section) {
            super(view);
            this.section = section;
            ButterKnife.bind(this, view);

            // Falls back to colorMain when MainColor is empty; Color.parseColor accepts forms such
            // as #RRGGBB and throws IllegalArgumentException on a string it cannot parse.
            int color = ContextCompat.getColor(view.getContext(), R.color.colorMain);
            if (!TextUtils.isEmpty(section.MainColor))
                color = Color.parseColor(section.MainColor);

            bgContainer.setBackgroundColor(color);
            // SRC_ATOP paints the color only over the icon background's opaque pixels, so the
            // shape is kept.
            iconBgView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            TypedValue typedValue = new TypedValue();
            // With resolveRefs set to true, data holds the final color value rather than a
            // resource reference.
            itemView.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
            int backgroundColor = typedValue.data;
            mainContainer.setBackgroundColor(backgroundColor);
        }

        public void bind(Page page) {
            titleView.setText(page.Title);

            // A tile is clickable when its page has components or a description, or is one of the
            // three special pages; otherwise its icon and click handler are removed.
            if ((page.Components != null && page.Components.size() != 0) || !TextUtils.isEmpty(page.Description) || (page.PageId == Page.ONBOARD_PAGE_ID) || (page.PageId == Page.TOGGLE_TEXT_PAGE_ID) || (page.PageId == Page.TOGGLE_LANGUAGE_PAGE_ID)) {
                iconBgView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener((View v) -> {

                    // The special page ids are checked before the regular case, so they never open
                    // a PageFragment.
                    if (page.PageId == Page.ONBOARD_PAGE_ID) {
                        //ONBOARDING SCREENS
                        if (itemView.getContext() instanceof BaseActivity)
                            ((BaseActivity)itemView.getContext()).showOnboarding();
                    } else if (page.PageId == Page.TOGGLE_TEXT_PAGE_ID) {
                        //ACCESSIBLITY SETTINGS
                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        // The transition override runs right after startActivity, so the push
                        // animation applies to this launch.
                        itemView.getContext().startActivity(intent);
                        ((Activity)itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                    } else if (page.PageId == Page.TOGGLE_LANGUAGE_PAGE_ID) {
                        //LANG SETTINGS
                        ((SafetyNetApplication) ((Activity) itemView.getContext()).getApplication()).clearContent();
                        Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                        // The flags start the settings screen in a new task and clear activities
                        // above it if it is already running.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        itemView.getContext().startActivity(intent);
                        ((Activity)itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                    } else {
                        //REGULAR PAGE CLICK
                        Bundle extras = PageFragment.getExtras(section, page.PageId, true);
                        // The page title becomes the host screen's title, and the extras carry the
                        // current section and page id.
                        Intent intent = FragmentHostActivity.getIntent(itemView.getContext(), page.Title, PageFragment.class, extras);
                        itemView.getContext().startActivity(intent);
                        ((Activity)itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                    }
                });
            }
            else {
                iconBgView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                // Removed so a recycled tile does not keep opening a page it no longer shows.
                itemView.setOnClickListener(null);
            }

        }
    }
}
