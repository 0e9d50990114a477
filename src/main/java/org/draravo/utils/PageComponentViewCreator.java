/*
 * Builds the rows for a page component's items into a given LinearLayout and wires each non-text
 * row to the action its content type calls for. createPageItemsView clears the container and makes
 * a bullet row for each text item. Every other item gets a row of text plus a tinted icon,
 * followed by a separator. The click listener from getResourceOnClickListener turns the item into
 * an intent, a call to one of the two listener interfaces, or a rebuilt activity stack for
 * internal links. Intents pass through one dispatch step that shows an error when nothing can
 * handle them and a confirmation dialog when alert text is set.
 */
package org.draravo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.draravo.R;
import org.draravo.models.AppModel;
import org.draravo.models.BaseModel;
import org.draravo.models.Component;
import org.draravo.models.Item;
import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.activity.MainActivity;
import org.draravo.ui.activity.VideoActivity;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.ui.fragment.PdfViewFragment;
import org.draravo.ui.fragment.SectionFragment;
import org.draravo.ui.fragment.WebViewFragment;

public class PageComponentViewCreator {

    /**
     * Returns the same container it was given, now holding only the new rows, because existing
     * children are removed first. The context is cast to Activity when separators are inflated,
     * and the click handler casts the row's context to BaseActivity.
     */
    public static LinearLayout createPageItemsView(Context context, LinearLayout layoutContainer, AppModel app, Section section, Component component, AudioToggleListener toggleListener, TabletInternalLinkListener tabletInternalLinkListener) {
        // get the line-spacing float, title font & icon size
        final TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.text_line_spacing, value, true);
        // The dimen resource holds a float, read with reference resolution on, and it is used as
        // the line-spacing multiplier for every item's text.
        float linespacingMultiplier = value.getFloat();
        Typeface boldFont = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_titles));
        int resourceIconSize = context.getResources().getDimensionPixelSize(R.dimen.toggle_icon_size);

        // An empty MainColor falls back to the app's main color; a non-empty one must be a string
        // Color.parseColor accepts, such as #RRGGBB.
        int sectionColor = (!TextUtils.isEmpty(section.MainColor))
                ? Color.parseColor(section.MainColor)
                : ContextCompat.getColor(context, R.color.colorMain);

        layoutContainer.removeAllViews();

        // Items are rendered in list order, so the row order on screen matches component.Items.
        for (Item i : component.Items) {
            // a text item is a plain bullet point
            if (i.ContentType == BaseModel.CONTENT_TYPE_TEXT) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ivLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_one_half);
                iv.setLayoutParams(ivLayoutParams);
                iv.setImageResource(R.drawable.ic_info_bullet);
                layout.addView(iv);

                TextView text = new TextView(context);
                text.setLineSpacing(0, linespacingMultiplier);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_med));
                text.setTypeface(boldFont);
                text.setText(i.Content);
                // Raw pixel padding, not dp, so the gap around bullet text varies with screen
                // density.
                text.setPadding(10, 25, 0, 25);
                layout.addView(text);

                layoutContainer.addView(layout);
            }
            else {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);

                layout.addView(getResourceText(context, boldFont, linespacingMultiplier, i.Content));

                // add a click-listener for the resource
                layout.setOnClickListener(getResourceOnClickListener(app, section, i, toggleListener, tabletInternalLinkListener));

                layout.addView(getResourceIcon(context, resourceIconSize, sectionColor, i.ContentType));

                layoutContainer.addView(layout);
                // The separator follows only resource rows; consecutive text items sit without
                // one.
                layoutContainer.addView(getSpaceLine(context));
            }
        }

        return layoutContainer;
    }

    private static TextView getResourceText(Context context, Typeface font, float lineSpacingMultiplier, String content) {
        TextView text = new TextView(context);
        // Width 0 with weight 1 makes the text take all the width the fixed-size icon leaves,
        // which keeps the icon at the row's right edge because it is added after the text.
        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        paramsText.gravity = Gravity.CENTER_VERTICAL;
        text.setLayoutParams(paramsText);
        text.setLineSpacing(0, lineSpacingMultiplier);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_med));
        text.setTypeface(font);
        text.setText(content);
        text.setPadding(10, 0, 0, 0);

        return text;
    }

    private static ImageView getResourceIcon(Context context, int size, int sectionColor, int contentType) {
        ImageView icon = new ImageView(context);
        LinearLayout.LayoutParams paramsIcon = new LinearLayout.LayoutParams(size, size);
        paramsIcon.gravity = Gravity.CENTER_VERTICAL;
        icon.setLayoutParams(paramsIcon);
        // SRC_ATOP tints the icon's opaque pixels with the section color while keeping its shape.
        icon.setColorFilter(sectionColor, PorterDuff.Mode.SRC_ATOP);

        // A content type with no mapping keeps 0, which leaves the icon without an image while it
        // still takes up its size in the row.
        int resourceIcon = 0;
        if (contentType == BaseModel.CONTENT_TYPE_INTERNAL_LINK) {
            resourceIcon = R.drawable.ic_internal_link;
        }
        else if (contentType == BaseModel.CONTENT_TYPE_EXTERNAL_LINK) {
            resourceIcon = R.drawable.ic_link;
        }
        else if (contentType == BaseModel.CONTENT_TYPE_PHONE_NUMBER) {
            resourceIcon = R.drawable.ic_phone;
        }
        else if (contentType == BaseModel.CONTENT_TYPE_TEXT_NUMBER) {
            resourceIcon = R.drawable.ic_messenger;
        }
        else if (contentType == BaseModel.CONTENT_TYPE_EMAIL) {
            resourceIcon = R.drawable.ic_email;
        }
        else if (contentType == BaseModel.CONTENT_TYPE_VIDEO) {
            resourceIcon = R.drawable.ic_video;
        }
        else if (contentType == BaseModel.CONTENT_TYPE_AUDIO) {
            resourceIcon = R.drawable.ic_audio;
        }

        icon.setImageResource(resourceIcon);

        return icon;
    }

    private static View getSpaceLine(Context context) {
        // The decor view is passed only so the inflated separator gets layout params; attachToRoot
        // is false, so the caller adds it. The cast requires the context to be an Activity.
        return LayoutInflater.from(context).inflate(R.layout.include_space_line, (ViewGroup) ((Activity)context).getWindow().getDecorView(), false);
    }

    /**
     * The listener captures the item and section references, so it acts on whatever those objects
     * hold at the time of each tap.
     */
    private static View.OnClickListener getResourceOnClickListener(AppModel app, final Section section, final Item item, AudioToggleListener toggleListener, TabletInternalLinkListener tabletInternalLinkListener) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each case either sets intent, possibly with alert text for a confirmation
                // dialog, or handles the tap itself and sets intent to null so the shared dispatch
                // after the switch does nothing.
                final Intent intent;
                String alertTitle = null;
                String alertMessage = null;

                switch (item.ContentType) {
                    case BaseModel.CONTENT_TYPE_EXTERNAL_LINK:
                        // In the link, phone, text, email and video cases, an empty target field
                        // makes the tap do nothing, with no message.
                        if (TextUtils.isEmpty(item.ContentUrl)) {
                            intent = null;
                            break;
                        }

                        alertTitle = ((BaseActivity) v.getContext()).getConstant("AlertUrlTitle");
                        alertMessage = ((BaseActivity) v.getContext()).getConstant("AlertUrlMsg");

                        // The .pdf test ignores case, so a URL ending in .PDF also opens in the
                        // PDF viewer; everything else opens in the web view.
                        if (item.ContentUrl.toLowerCase().endsWith(".pdf")) {
                            String url = (item.ContentUrl.startsWith("http")) ? item.ContentUrl : "http://" + item.ContentUrl;
                            Bundle extras = PdfViewFragment.getExtras(url, section.MainColor, section.SubColor);
                            intent = FragmentHostActivity.getIntent(v.getContext(), item.Title, PdfViewFragment.class, extras);
                        }
                        else {
                            String url = (item.ContentUrl.startsWith("http")) ? item.ContentUrl : "http://" + item.ContentUrl;
                            Bundle extras = WebViewFragment.getExtras(url, section.MainColor, section.SubColor);
                            intent = FragmentHostActivity.getIntent(v.getContext(), item.Title, WebViewFragment.class, extras);
                        }
                        break;
                    case BaseModel.CONTENT_TYPE_PHONE_NUMBER:
                        if (TextUtils.isEmpty(item.PhoneNumber)) {
                            intent = null;
                            break;
                        }

                        alertTitle = ((BaseActivity) v.getContext()).getConstant("AlertPhoneTitle");
                        // The <phone> placeholder in the title is replaced by the item's number,
                        // so a title such as 'Call <phone>?' shows the real number.
                        if (!TextUtils.isEmpty(alertTitle))
                            alertTitle = alertTitle.replace("<phone>", item.PhoneNumber);

                        alertMessage = ((BaseActivity) v.getContext()).getConstant("AlertPhoneMsg");

                        Uri uriPhone = Uri.parse("tel://" + item.PhoneNumber);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call.
                        intent = new Intent(Intent.ACTION_DIAL, uriPhone);
                        break;
                    case BaseModel.CONTENT_TYPE_TEXT_NUMBER:
                        if (TextUtils.isEmpty(item.TextNumber)) {
                            intent = null;
                            break;
                        }

                        alertTitle = ((BaseActivity) v.getContext()).getConstant("AlertTextTitle");
                        if (!TextUtils.isEmpty(alertTitle))
                            alertTitle = alertTitle.replace("<phone>", item.TextNumber);

                        alertMessage = ((BaseActivity) v.getContext()).getConstant("AlertTextMsg");

                        Uri uriText = Uri.parse("smsto:" + item.TextNumber);
                        // The smsto: scheme with ACTION_SENDTO targets messaging apps, with the
                        // number as recipient.
                        intent = new Intent(Intent.ACTION_SENDTO, uriText);
                        break;
                    case BaseModel.CONTENT_TYPE_EMAIL:
                        if (TextUtils.isEmpty(item.Email)) {
                            intent = null;
                            break;
                        }

                        String[] emails = new String[]{item.Email};
                        // No alert text is set for email, so this intent starts without a
                        // confirmation dialog once a handler exists.
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_EMAIL, emails);
                        break;
                    case BaseModel.CONTENT_TYPE_VIDEO:
                        if (TextUtils.isEmpty(item.VideoUrl)) {
                            intent = null;
                            break;
                        }

                        intent = VideoActivity.getIntent(v.getContext(), item.VideoUrl);
                        break;
                    case BaseModel.CONTENT_TYPE_AUDIO:
                        // The listener gets a null view; nothing else happens if the item has no
                        // audio or no listener was passed.
                        if (item.hasAudio() && toggleListener != null) {
                            toggleListener.onAudioToggleClick(null, item.AudioUrl, item.getAudioSessionId());
                        }
                        intent = null;
                        break;
                    case BaseModel.CONTENT_TYPE_INTERNAL_LINK:
                        // On tablets the link is left entirely to the listener, which receives the
                        // raw section and page ids; with no listener the tap does nothing.
                        if (v.getContext().getResources().getBoolean(R.bool.isTablet)) {
                            if (tabletInternalLinkListener != null) {
                                tabletInternalLinkListener.onInternalLinkClicked(item.SectionId, item.DestinationPageId);
                            }
                        } else {
                            if (item.SectionId <= 0 || app == null) {// apparently this wasn't set correctly; silently fail
                                intent = null;
                                break;
                            }

                            // find the section
                            final Section s = app.getSectionById(item.SectionId);

                            // if the destination page id is valid and the section has the model and the page actually exists....
                            if (item.DestinationPageId > 0 && s.Pages != null && s.Pages.getPageById(item.DestinationPageId) != null) {
                                // With a valid destination page, the activities start as one
                                // stack: the section's screen for types 1, 2 or 3, then the page
                                // on top, so Back from the page returns to that section screen;
                                // other section types push only the page.
                                final TaskStackBuilder stackBuilder = TaskStackBuilder.create(v.getContext());

                                // put the screen matching the section type on the back stack
                                if (s.SectionType == 1) {
                                    Bundle extras = SectionFragment.getExtras(s, true, true, false, 0);
                                    stackBuilder.addNextIntent(FragmentHostActivity.getIntent(v.getContext(), s.Title, SectionFragment.class, extras));
                                }
                                else if (s.SectionType == 2) {
                                    // Type 2 and type 3 sections open MainActivity on the
                                    // Resources and Help tabs respectively.
                                    Bundle extras = MainActivity.getExtras(MainActivity.POSITION_RESOURCES);
                                    Intent sectionListingActivity = new Intent(v.getContext(), MainActivity.class);
                                    sectionListingActivity.putExtras(extras);
                                    stackBuilder.addNextIntent(sectionListingActivity);
                                }
                                else if (s.SectionType == 3) {
                                    Bundle extras = MainActivity.getExtras(MainActivity.POSITION_HELP);
                                    Intent sectionListingActivity = new Intent(v.getContext(), MainActivity.class);
                                    sectionListingActivity.putExtras(extras);
                                    stackBuilder.addNextIntent(sectionListingActivity);
                                }

                                // add the page
                                Bundle extras = PageFragment.getExtras(s, item.DestinationPageId, true);
                                // The page is looked up again for its title; the check above
                                // guarantees it is non-null here.
                                stackBuilder.addNextIntent(FragmentHostActivity.getIntent(v.getContext(), s.Pages.getPageById(item.DestinationPageId).Title, PageFragment.class, extras));

                                // start the stuff
                                v.getContext().startActivities(stackBuilder.getIntents());
                                ((Activity) v.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                                ((Activity) v.getContext()).finish();

                            } else {
                                // Without a usable page, only the section's screen opens, in a new
                                // task that clears the current one; for section types other than
                                // 1, 2 or 3 nothing opens.
                                Intent secondIntent = null;

                                if (s.SectionType == 1) {
                                    Bundle extras = SectionFragment.getExtras(s, true, true, false, 0);
                                    secondIntent = FragmentHostActivity.getIntent(v.getContext(), s.Title, SectionFragment.class, extras);
                                } else if (s.SectionType == 2) {
                                    Bundle extras = MainActivity.getExtras(MainActivity.POSITION_RESOURCES);
                                    secondIntent = new Intent(v.getContext(), MainActivity.class);
                                    secondIntent.putExtras(extras);
                                } else if (s.SectionType == 3) {
                                    Bundle extras = MainActivity.getExtras(MainActivity.POSITION_HELP);
                                    secondIntent = new Intent(v.getContext(), MainActivity.class);
                                    secondIntent.putExtras(extras);
                                }

                                if (secondIntent != null) {
                                    // NEW_TASK with CLEAR_TASK discards the existing task, so the
                                    // section screen becomes its only activity.
                                    secondIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    v.getContext().startActivity(secondIntent);
                                    ((Activity) v.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                                    ((Activity) v.getContext()).finish();
                                }
                            }
                        }

                        // Internal links never use the shared dispatch, since every branch above
                        // starts its own activities or delegates.
                        intent = null;
                        break;
                    default:
                        intent = null;
                }

                if (intent != null) {
                    // resolveActivity returns null when no installed app handles the intent, for
                    // example no dialer on a tablet, and the user then sees the
                    // AlertNoIntentHandler text instead.
                    if (intent.resolveActivity(v.getContext().getPackageManager()) == null) {
                        String alertMessageNoIntent = ((BaseActivity) v.getContext()).getConstant("AlertNoIntentHandler");
                        ((BaseActivity) v.getContext()).showErrorDialog(alertMessageNoIntent);
                    } else if (TextUtils.isEmpty(alertTitle) && TextUtils.isEmpty(alertMessage)) {
                        // With neither alert title nor message, the intent starts directly; if
                        // either is set, the user must confirm the dialog below first.
                        v.getContext().startActivity(intent);
                        ((Activity) v.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                    } else {
                        // Button labels come from the activity's constants, the same text source
                        // as the alert title and message.
                        String cancelText = ((BaseActivity) v.getContext()).getConstant("BtnCancel");
                        String successText = ((BaseActivity) v.getContext()).getConstant("BtnOk");
                        new AlertDialog.Builder(v.getContext(), R.style.dialog_nnedv)
                                .setTitle(alertTitle)
                                .setMessage(alertMessage)
                                .setNegativeButton(cancelText, (dialog, which) -> dialog.dismiss())
                                .setPositiveButton(successText, (dialog, which) -> {
                                    dialog.dismiss();
                                    v.getContext().startActivity(intent);
                                    ((Activity) v.getContext()).overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
                                })
                                .create()
                                .show();
                    }
                }
            }
        };
    }

    /**
     * Receives internal-link taps on tablets, with the target section and page ids, instead of
     * activities being launched.
     */
    public interface TabletInternalLinkListener {
        void onInternalLinkClicked(int sectionId, int pageId);
    }
}
