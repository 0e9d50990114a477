/*
 * Shows one page of a section as a vertical list: an optional header row with the page image,
 * description and page audio button, then one row per component of that page. The adapter holds
 * the display state that every row reads at bind time: the expanded component id, the id of the
 * audio session in focus and whether it is playing. setActiveId and setAudioActiveId change that
 * state and rebind all rows through notifyDataSetChanged, and component rows call setActiveId back
 * on tap. On tablets every component row is shown expanded, and the header image is hidden when
 * the isTablet resource flag is set.
 */
package org.draravo.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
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

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.models.AppModel;
import org.draravo.models.Component;
import org.draravo.models.Page;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.utils.AudioToggleListener;
import org.draravo.utils.PageComponentViewCreator;

public class PageComponentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    Context context;
    /**
     * Component id of the expanded row; it starts at 0 and is set to 0 when the open row is tapped
     * again, so no row is expanded unless a component has id 0.
     */
    int activeId;
    /**
     * Audio session id whose button shows the playing or stopped state; compared against
     * Component.getAudioSessionId and Page.getAudioSessionId during bind.
     */
    int audioActiveId;
    boolean isPlayingAudio;
    Section section;
    AppModel appModel;
    int pageId;
    Page page;
    /**
     * Optional; when set, setActiveId scrolls the tapped row near the top after a toggle.
     */
    LinearLayoutManager layoutManager;
    AudioToggleListener audioToggleListener;
    PageComponentViewCreator.TabletInternalLinkListener internalLinkListener;
    protected boolean isTablet;

    public PageComponentsAdapter(Context context, AppModel appModel, Section section, int pageId,
            AudioToggleListener audioToggleListener,
            PageComponentViewCreator.TabletInternalLinkListener internalLinkListener) {
        this.context = context;
        this.appModel = appModel;
        this.section = section;
        this.pageId = pageId;
        // The page may be absent for this id; getItemCount then returns 0, so the other row
        // methods, which dereference page, are not called.
        this.page = section.Pages.getPageById(pageId);
        this.audioToggleListener = audioToggleListener;
        this.internalLinkListener = internalLinkListener;
        
        if (this.page != null && this.page.Components != null) {
            // Filtering runs on the page's own component list before any count or position is
            // worked out, so positions index the filtered list.
            this.page.Components.filterForAndroidContent();
        }

        this.layoutManager = null;
        // True only when the context is a BaseActivity that reports a tablet; any other context is
        // treated as a phone, so rows use the collapsible layout.
        this.isTablet = (context instanceof BaseActivity && ((BaseActivity) context).isTablet());
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_section_page_header, parent, false);
            return new HeaderViewHolder(view, audioToggleListener);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_component, parent, false);
            return new ComponentViewHolder(view, section, PageComponentsAdapter.this, audioToggleListener, internalLinkListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind receives the adapter's current state, which is why the setters below must
        // notify the adapter for rows to change.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder)holder).bind(page, section.MainColor, audioActiveId, isPlayingAudio);
        } else {
            Component item = getItem(position);
            ((ComponentViewHolder)holder).bind(item, activeId, audioActiveId, isPlayingAudio);
        }
    }

    public Component getItem(int position) {
        // With a header, position 0 is the header row, so component rows shift by one: position 3
        // reads component index 2.
        if (page.hasHeader()) {
            return page.Components.get(position-1);
        } else {
            return page.Components.get(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!page.hasHeader() || position != 0) {
            return VIEW_TYPE_ITEM;
        } else {
            return VIEW_TYPE_HEADER;
        }
    }

    @Override
    public int getItemCount() {
        // An absent page or a null component list yields 0 rows, including no header row.
        int count = 0;
        if (page != null && page.Components != null) {
            if (page.hasHeader()) {
                count = page.Components.size() + 1;
            } else {
                count = page.Components.size();
            }
        }
        return count;
    }

    static class ComponentViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.component_title)
        TextView titleView;
        @BindView(R.id.component_audio_toggle)
        ImageView audioToggle;
        @BindView(R.id.component_toggle_icon_bg)
        ImageView toggleBg;
        @BindView(R.id.component_toggle_icon)
        ImageView toggleIcon;
        @BindView(R.id.component_title_hr)
        View hrLine;
        @BindView(R.id.component_content_container)
        LinearLayout contentContainer;
        @BindView(R.id.component_desc)
        TextView descView;
        @BindView(R.id.component_item_list_container)
        LinearLayout itemListContainer;

        @BindView(R.id.component_title_container)
        LinearLayout titleContainer;

        float lineMultiplier;
        Typeface typeFace;
        int color;
        int resIconSize;

        Section section;
        PageComponentsAdapter adapter;
        AudioToggleListener audioToggleListener;
        PageComponentViewCreator.TabletInternalLinkListener internalLinkListener;

        public ComponentViewHolder(View itemView, Section section, PageComponentsAdapter adapter,
                AudioToggleListener audioToggleListener,
                PageComponentViewCreator.TabletInternalLinkListener internalLinkListener) {
            super(itemView);
            this.adapter = adapter;
            this.section = section;
            this.audioToggleListener = audioToggleListener;
            this.internalLinkListener = internalLinkListener;

            ButterKnife.bind(this, itemView);

            // The section colour is resolved once per holder and reused by every bind; a malformed
            // MainColor string makes parseColor throw here.
            if (!TextUtils.isEmpty(this.section.MainColor)) {
                this.color = Color.parseColor(this.section.MainColor);
            } else {
                this.color = ContextCompat.getColor(itemView.getContext(), R.color.colorMain);
            }
            this.hrLine.setBackgroundColor(this.color);
            this.toggleBg.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);

            TypedValue tv = new TypedValue();
            itemView.getContext().getResources().getValue(R.dimen.text_line_spacing, tv, true);
            this.lineMultiplier = tv.getFloat();

            this.typeFace = Typeface.createFromAsset(itemView.getContext().getAssets(),
                    itemView.getContext().getString(R.string.font_titles));

            resIconSize = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.toggle_icon_size);
        }

        public void bind(Component item, int activeId, int audioActiveId, boolean isPlayingAudio) {
            titleView.setText(item.Title);

            // Tapping the expanded row sends 0 and collapses it; tapping another sends its own id.
            // With activeId 5, the row for component 5 sends 0 and the row for component 7 sends
            // 7, which opens 7 and closes 5 because only one id is kept.
            final int compId = activeId == item.ComponentId ?
                    0 : item.ComponentId;

            itemView.setOnClickListener(view -> {
                // getAdapterPosition is read at tap time, so the scroll target follows the row's
                // current position rather than the one it had when bound.
                adapter.setActiveId(compId, getAdapterPosition());
            });

            // Tablet rows always take this branch, so the toggle views hidden there stay hidden
            // for the life of the adapter.
            if (activeId == item.ComponentId || adapter.isTablet) {
                // Open toggle
                this.titleView.setTextColor(this.color);
                
                if (adapter.isTablet) {
                    // Hide toggle button for tablet. Content is always expanded
                    this.toggleIcon.setVisibility(View.GONE);
                    this.toggleBg.setVisibility(View.GONE);
                } else {
                    // Show toggle button for phone
                    this.toggleIcon.setImageResource(R.drawable.ic_arrow_up_white);
                    this.toggleIcon.setColorFilter(this.color, PorterDuff.Mode.SRC_ATOP);
                    this.toggleBg.setImageResource(R.drawable.circle_white_border);
                }

                // Expanded rows hide the divider line and show content; the collapsed branch
                // reverses both, so every bind sets each of them.
                this.hrLine.setVisibility(View.GONE);
                this.contentContainer.setVisibility(View.VISIBLE);
                
                if (!TextUtils.isEmpty(item.Description)) {
                    this.descView.setVisibility(View.VISIBLE);
                    this.descView.setText(item.Description);                    
                    // Linkify runs after setText because it scans the text currently in the view
                    // for web, email, phone and map patterns.
                    Linkify.addLinks(this.descView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
                }
                else {
                    this.descView.setVisibility(View.GONE);
                }

                // A null or empty item list hides the list container; otherwise
                // PageComponentViewCreator builds the item views into it and the returned layout
                // is stored back in itemListContainer.
                if (item.Items == null || item.Items.size() <= 0) {
                    this.itemListContainer.setVisibility(View.GONE);
                }
                else {                    
                    this.itemListContainer = PageComponentViewCreator.createPageItemsView(itemView.getContext(), 
                        itemListContainer, this.adapter.appModel, this.section, item, this.audioToggleListener, 
                        this.internalLinkListener);
                    this.itemListContainer.setVisibility(View.VISIBLE);
                }
            } else {
                // Close toggle
                this.titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorTextPrimary));
                this.toggleIcon.setImageResource(R.drawable.ic_arrow_down_white);
                // A fully transparent colour under SRC_ATOP leaves every pixel of the arrow
                // unchanged, so the collapsed arrow shows in its own colour instead of the section
                // colour set while expanded.
                this.toggleIcon.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
                this.toggleBg.setImageResource(R.drawable.circle_white_solid);
                this.hrLine.setVisibility(View.VISIBLE);
                this.contentContainer.setVisibility(View.GONE);
            }

            if (item.hasAudio()) {
                audioToggle.setVisibility(View.VISIBLE);

                // Without an AudioToggleListener the button is shown but no click handler is
                // attached here.
                if (this.audioToggleListener != null) {
                    audioToggle.setOnClickListener(view -> {
                        audioToggleListener.onAudioToggleClick(audioToggle,
                                item.AudioUrl, item.getAudioSessionId());
                    });
                }
                
                // The playing icon appears only when this component's session is the active one
                // and isPlayingAudio is true; a matching but paused session shows ic_sound_off
                // like every other row.
                if (item.getAudioSessionId() == audioActiveId) {
                    // this item is the current active audio; display the right icon for that
                    if(isPlayingAudio) {
                        // The eq drawable is loaded through Ion from an android.resource URI built
                        // from the package name and resource id, not set with setImageResource.
                        Ion.with(audioToggle).load("android.resource://" + itemView.getContext().getPackageName() + "/" + R.drawable.eq);
                    }else{
                        audioToggle.setImageResource(R.drawable.ic_sound_off);
                    }
                } else {
                    // this item is NOT the current active audio; display the OFF icon for that
                    audioToggle.setImageResource(R.drawable.ic_sound_off);
                }
            } else {
                // Clearing the listener matters for recycled holders, which may still carry one
                // from a component that had audio.
                audioToggle.setVisibility(View.GONE);
                audioToggle.setOnClickListener(null);
            }
        }
    }
    
    public void setActiveId(int activeId, int position) {
        // notifyDataSetChanged rebinds every row, so the previously expanded row collapses in the
        // same pass that opens the new one.
        this.activeId = activeId;
        notifyDataSetChanged();

        if (layoutManager != null) {
            // The offset is 20 pixels from the top of the list.
            layoutManager.scrollToPositionWithOffset(position, 20);
        }
    }

    public void setAudioActiveId(int audioActiveId, boolean isPlayingAudio) {
        // Both values are stored together and all rows rebound, so only a row, header or
        // component, whose session id equals audioActiveId can show the playing icon.
        this.audioActiveId = audioActiveId;
        this.isPlayingAudio = isPlayingAudio;
        notifyDataSetChanged();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @Nullable @BindView(R.id.section_header_image_container)
        FrameLayout tabletImageContainer;
        
        @BindView(R.id.section_header_image_bg)
        ImageView sectionHeaderImage;
        @BindView(R.id.description)
        TextView descriptionView;
        @BindView(R.id.audio_toggle_icon)
        ImageView audioToggleBtn;

        @Nullable @BindView(R.id.section_911_header)
        LinearLayout emergencyHeader;

        int screenWidth;
        int heroHeight;
        AudioToggleListener audioToggleListener;
        boolean isTablet;

        public HeaderViewHolder(View itemView, AudioToggleListener audioToggleListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Reads the tablet flag from the isTablet boolean resource, separately from the
            // adapter's isTablet field.
            this.isTablet = itemView.getContext().getResources().getBoolean(R.bool.isTablet);
            this.audioToggleListener = audioToggleListener;

            WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            screenWidth = size.x;
            // Header height is a fixed fraction of the display width: a 1080-pixel-wide display
            // gives 1080 * 0.51875 = 560.25, truncated to 560.
            heroHeight = (int)(screenWidth * 0.51875f);
        }

        public void bind(Page page, String mainColor, int audioActiveId, boolean isPlayingAudio) {
            if (isTablet) {
                // Hide header image for tablet
                this.sectionHeaderImage.setVisibility(View.GONE);
                if (this.tabletImageContainer != null) {
                    this.tabletImageContainer.setVisibility(View.GONE);
                }
            } else {
                // A malformed mainColor makes parseColor throw; an empty one leaves the
                // container's existing background.
                if (this.tabletImageContainer != null && !TextUtils.isEmpty(mainColor)) {
                    int color = Color.parseColor(mainColor);    
                    this.tabletImageContainer.setBackgroundColor(color);
                }
    
                if (!TextUtils.isEmpty(page.HeaderUrl)) {
                    // The image is fetched with the Token and Platform headers and resized to
                    // screenWidth by heroHeight; the view is made visible straight away, before
                    // the load finishes.
                    Ion.with(itemView.getContext())
                        .load(page.HeaderUrl)
                        .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                        .setHeader("Platform", "android")
                        .withBitmap()
                        .resize(screenWidth, heroHeight)
                        .intoImageView(sectionHeaderImage);
                        sectionHeaderImage.setVisibility(View.VISIBLE);
                } else {
                    sectionHeaderImage.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(page.Description)) {
                // The regex \n matches newline characters; Html.fromHtml treats raw newlines as
                // spaces, so they become <br/> tags first to keep the line breaks.
                String description = page.Description.replaceAll("\\n", "<br/>"); 
                descriptionView.setText(Html.fromHtml(description));
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }

            if (this.emergencyHeader != null) {
                // Whenever the layout has the emergency header, bind hides it.
                this.emergencyHeader.setVisibility(View.GONE);
            }

            // Display audio for Section Page (if exists)
            if (TextUtils.isEmpty(page.AudioUrl)) {
                audioToggleBtn.setVisibility(View.GONE);
                audioToggleBtn.setOnClickListener(null);
            }
            else {
                audioToggleBtn.setVisibility(View.VISIBLE);
                // As on component rows, no click handler is attached when there is no listener.
                if (audioToggleListener != null) {
                    audioToggleBtn.setOnClickListener(v -> {
                        audioToggleListener.onAudioToggleClick(audioToggleBtn, page.AudioUrl,
                                page.getAudioSessionId());
                    });
                }

            // This check sits inside the branch for a non-empty AudioUrl, so the icon state is
            // only updated when the page has audio.
            if (page.getAudioSessionId() == audioActiveId) {
                // this IS the current active audio; display the right icon
                if(isPlayingAudio) {
                    Ion.with(audioToggleBtn).load("android.resource://" + itemView.getContext().getPackageName() + "/" + R.drawable.eq);
                }else{
                    audioToggleBtn.setImageResource(R.drawable.ic_sound_off);
                }
            } else {
                // this item is NOT the current active audio; display the OFF icon
                audioToggleBtn.setImageResource(R.drawable.ic_sound_off);
            }
            }
        }
    }
}
