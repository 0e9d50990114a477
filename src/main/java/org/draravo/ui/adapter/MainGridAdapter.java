/*
 * Feeds the main screen's grid: one cell per Section from the stored list, followed by a single
 * footer cell after the last section. getItemCount and getItemViewType agree on that shape,
 * onCreateViewHolder inflates the cell or footer layout by view type, and onBindViewHolder fills
 * only section cells. A tapped section cell opens that section in FragmentHostActivity, while the
 * footer forwards taps to the ToggleStartBoxListener given at construction.
 */
package org.draravo.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;

import org.draravo.BuildConfig;
import org.draravo.R;
import org.draravo.models.Section;
import org.draravo.models.SectionList;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.fragment.SectionFragment;

public class MainGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SectionList sectionList;
    /**
     * Any view type other than ITEM_TYPE_FOOTER is built as a section cell, so only the footer
     * value has to differ from the others.
     */
    private static final int ITEM_TYPE_ITEM = 0;
    private static final int ITEM_TYPE_FOOTER = 2;
    private ToggleStartBoxListener toggleListener;

    public MainGridAdapter(ToggleStartBoxListener toggleListener) {
        // Starting from null gives an empty list, so a new adapter already reports one row, the
        // footer, and getItemViewType never sees a null list.
        setSectionList(null);
        this.toggleListener = toggleListener;
    }

    public void setSectionList(SectionList sectionList) {
        // A fresh SectionList is built on every call and filled from the argument; null leaves it
        // empty so only the footer shows. notifyDataSetChanged then rebinds every row.
        this.sectionList = new SectionList();
        if (sectionList != null) {
            this.sectionList.addAll(sectionList);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType != ITEM_TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_main_grid, parent, false);
            return new ItemViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_main_grid_footer, parent, false);
            return new FooterViewHolder(view, this.toggleListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            Section item = sectionList.get(position);
            ((ItemViewHolder) holder).bind(item, position);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        ToggleStartBoxListener toggleListener;

        public FooterViewHolder(View itemView, ToggleStartBoxListener toggleListener) {
            super(itemView);
            this.toggleListener = toggleListener;

            // The lambda reads the constructor parameter, not the field, so reassigning
            // toggleListener later would not change what a tap calls; a null listener makes taps
            // do nothing.
            itemView.setOnClickListener(view -> {
                if (toggleListener != null) {
                    toggleListener.onToggle();
                }
            });

            TextView btnText = itemView.findViewById(R.id.btn_main_grid_footer);
            // The label comes from BaseActivity.getConstant, so the hosting context must be a
            // BaseActivity or this cast throws ClassCastException.
            btnText.setText(((BaseActivity)(itemView.getContext()))
                    .getConstant("HomeActionButtonTitle"));
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_title) TextView itemTitleView;
        @BindView(R.id.item_icon)
        ImageView itemIcon;

        @BindView(R.id.item_container)
        FrameLayout itemContainer;

        public ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        public void bind(Section section, int position) {
            // An empty color gives the layout's main colour, so a reused cell keeps none of an
            // earlier section's. A malformed color string makes parseColor throw.
            if (!TextUtils.isEmpty(section.MainColor)) {
                int mainColor = Color.parseColor(section.MainColor);
                itemContainer.setBackgroundColor(mainColor);
            } else {
                itemContainer.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.colorMain));
            }

            int imgRes = 0;
            // Ordered values 1 to 6 pick a bundled icon; any other value leaves imgRes at 0, and
            // that 0 is still passed to error() or setImageResource below.
            switch (section.Ordered) {
                case 1:
                    imgRes = R.drawable.grid_phone;
                    break;
                case 2:
                    imgRes = R.drawable.grid_device;
                    break;
                case 3:
                    imgRes = R.drawable.grid_harrassment;
                    break;
                case 4:
                    imgRes = R.drawable.grid_impersonation;
                    break;
                case 5:
                    imgRes = R.drawable.grid_location;
                    break;
                case 6:
                    imgRes = R.drawable.grid_online;
                    break;
            }
            itemIcon.setVisibility(View.VISIBLE);

            itemTitleView.setText(section.Title);

            if (!TextUtils.isEmpty(section.HeaderIconUrl)) {
                // A remote icon is fetched with the Token and Platform request headers, and the
                // bundled icon chosen above is shown if that load fails.
                Ion.with(itemView.getContext())
                   .load(section.HeaderIconUrl)
                   .setHeader("Token", BuildConfig.SAFETYNET_API_TOKEN)
                   .setHeader("Platform", "android")
                   .withBitmap()
                   .error(imgRes)
                   .intoImageView(itemIcon);
            } else {
                itemIcon.setImageResource(imgRes);
            }

            // The listener is replaced on every bind and captures this call's section, so a
            // recycled cell opens whatever section it now shows. The context must be an Activity
            // for the transition cast, and overridePendingTransition follows startActivity so the
            // push animation applies to that launch.
            itemView.setOnClickListener(v -> {
                Bundle extras = SectionFragment.getExtras(section, true, true, false, 0);
                Intent intent = FragmentHostActivity.getIntent(itemView.getContext(), section.Title, SectionFragment.class, extras);
                itemView.getContext().startActivity(intent);
                ((Activity)itemView.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 6 sections getItemCount is 7 and only position 6, one past the last section index,
        // is the footer; an empty list makes position 0 the footer.
        if (position == sectionList.size()) {
            return ITEM_TYPE_FOOTER;
        } else {
            return ITEM_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return sectionList.size() + 1;
    }

    public interface ToggleStartBoxListener {
        void onToggle();
    }
}
