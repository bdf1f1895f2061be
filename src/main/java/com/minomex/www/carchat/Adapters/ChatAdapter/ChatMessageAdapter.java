/*
 * Binds a list of ChatMessageItems to chat rows in a ListView, choosing a layout per row from the
 * item's senderType: visitor, operator or automated (plain or whisper), system, or a date
 * separator marked TIME. Each getView call inflates a fresh row and fills it from the item, and it
 * may write a resolved sender name back into that item and the one before it, so the shared list
 * is both read and updated. Operator and system text goes through emoji replacement and HTML
 * parsing; image items load through Glide and open a full-screen viewer over every image in the
 * list. Tapping any row toggles its hidden time label.
 */
package com.minomex.www.carchat.Adapters.ChatAdapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.CoreX.ChatUtils;
import com.minomex.www.carchat.Enum._SenderType;
import com.minomex.www.carchat.Models._Enum._ChatMessageType;
import com.minomex.www.carchat.Models._Enum._ChatRoutingType;
import com.minomex.www.carchat.Storage.StorageManager;
import com.minomex.www.carchat.Utils.AppUtils;
import com.minomex.www.carchat.Utils.HtmlImageGetter;
import com.minomex.www.carchat.Utils.RoundRectCornerImageView;
import com.chatlead.servicespro.R;
import com.google.gson.Gson;
import com.stfalcon.imageviewer.StfalconImageViewer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

public class ChatMessageAdapter extends BaseAdapter
{
    private static final String TAG = ChatMessageAdapter.class.getSimpleName();

    /**
     * Formats times as hour, minutes and AM/PM in the US locale, so 14:05 becomes 2:05 PM; one
     * instance serves every row.
     */
    private static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * Held by reference, so names resolved in getView are written into the caller's own list.
     */
    private final ArrayList<ChatMessageItems> chatMessages;
    private final Context context;
    /**
     * Used only to look up this chat's participants when naming the receivers of a
     * selected-operator whisper.
     */
    private final String chatID;
    /**
     * Fallback display name for operator rows whose item has no name.
     */
    private final String currentOperatorName;
    /**
     * Matched against an item's operatorUserName to decide whether a whisper's receivers are
     * listed by name or shown as me.
     */
    private final String currentOperatorUserName;


    public ChatMessageAdapter(ArrayList<ChatMessageItems> items, android.content.Context context, String curOperatorName, String curOperatorUserName, String chatId)
    {
        this.chatMessages = items;
        this.context = context;
        this.currentOperatorName = curOperatorName;
        this.currentOperatorUserName = curOperatorUserName;
        this.chatID = chatId;
        // Serializes the whole list to JSON just to write it to the debug log, so the cost grows
        // with chat length.
        String datalist = new Gson().toJson(items);
        Log.d(TAG+"--chatmessage",datalist);
    }

    @Override
    public ChatMessageItems getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public int getCount() {
        return chatMessages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot rather than the message when items are
        // inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;
        ChatMessageItems currentItem = chatMessages.get(position);
        // For positions 0 and 1 there is no previous item; it is used only for the name
        // write-backs below.
        ChatMessageItems prevItem = position <= 1 ? null : chatMessages.get(position - 1);

        // A new view is inflated for every row; convertView is not reused.
        ViewHolderBase viewHolder = new ViewHolderBase();


        // Visitor rows share one layout; a non-empty preChatMessage takes priority over message,
        // translation and ads handling.
        if (currentItem.senderType.equals(_SenderType.VISITOR))
        {
            ChatMessageItems curItem = getItem(position);
            if (curItem.preChatMessage!=null && curItem.preChatMessage.length() > 0) {
                view = LayoutInflater.from(context).inflate(R.layout.chat_message_visitor, null, false);
                viewHolder.imageView = view.findViewById(R.id.imageView);
                viewHolder.messageTextView = view.findViewById(R.id.textview_message);
                HtmlImageGetter htmlImageGetter = new HtmlImageGetter(parent.getContext(), viewHolder.imageView);
                viewHolder.timeTextView = view.findViewById(R.id.textview_time);
                viewHolder.translatedTextview = view.findViewById(R.id.translated_message);
                viewHolder.facebookAds = view.findViewById(R.id.fb_ads_image);
                // The pre-chat text is parsed as HTML with an image getter tied to the row's
                // imageView; time, translation and ads image are hidden and the text may wrap over
                // several lines.
                Spannable htmlMessage = (Spannable) Html.fromHtml(curItem.preChatMessage, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null);
                viewHolder.messageTextView.setText(htmlMessage);
                viewHolder.timeTextView.setVisibility(View.GONE);
                viewHolder.translatedTextview.setVisibility(View.GONE);
                viewHolder.messageTextView.setEllipsize(null);
                viewHolder.facebookAds.setVisibility(View.GONE);
                viewHolder.messageTextView.setSingleLine(false);
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.chat_message_visitor, null, false);
                viewHolder.imageView = view.findViewById(R.id.imageView);
                viewHolder.messageTextView = view.findViewById(R.id.textview_message);
                viewHolder.timeTextView = view.findViewById(R.id.textview_time);
                viewHolder.translatedTextview = view.findViewById(R.id.translated_message);
                viewHolder.facebookAds = view.findViewById(R.id.fb_ads_image);
                String message = currentItem.getMessage();
                String translatedText = currentItem.translatedText;

                // A message holding the ads API link shows the ads image and a single line cut
                // with an ellipsis, with no translation.
                if(message != null && message.contains("https://www.facebook.com/ads/api"))
                {
                    viewHolder.facebookAds.setVisibility(View.VISIBLE);
                    viewHolder.messageTextView.setText(message);
                    viewHolder.messageTextView.setSingleLine(true);
                    viewHolder.messageTextView.setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.translatedTextview.setVisibility(View.GONE);

                }
                else
                {
                    // Other visitor messages wrap freely, with the ads image hidden.
                    viewHolder.messageTextView.setEllipsize(null);
                    viewHolder.facebookAds.setVisibility(View.GONE);
                    viewHolder.messageTextView.setSingleLine(false);
                    // Text that AppUtils.isUrl accepts is rewritten by
                    // AppUtils.ifImageReturnWithTag and parsed as HTML with an image getter for
                    // the row's imageView; any other text gets emoji replacement before the HTML
                    // parse.
                    if (AppUtils.isUrl(message))
                    {
                        HtmlImageGetter htmlImageGetter = new HtmlImageGetter(parent.getContext(), viewHolder.imageView);
                        String textWithTag = AppUtils.ifImageReturnWithTag(message);
                        Spannable htmlMessage = (Spannable) Html.fromHtml(textWithTag, Html.FROM_HTML_MODE_COMPACT, htmlImageGetter, null);
                        viewHolder.messageTextView.setText(htmlMessage);
                    }
                    else
                    {
                        String emoji = ChatUtils.getEmojiReplacedText(message);
                        viewHolder.messageTextView.setText(Html.fromHtml(emoji, Html.FROM_HTML_MODE_COMPACT));
                    }

                    // A non-empty translation shows as the language in brackets followed by the
                    // text in bold italics, so translatedText hola with language L renders as [L]
                    // hola.
                    if (translatedText != null && !translatedText.isEmpty())
                    {
                        viewHolder.translatedTextview.setVisibility(View.VISIBLE);
                        translatedText = "[" + curItem.translatedLanguage + "] <b><i>" + translatedText + "</i></b>";
                        viewHolder.translatedTextview.setText(Html.fromHtml(translatedText, Html.FROM_HTML_MODE_COMPACT));
                    }
                    else
                        viewHolder.translatedTextview.setVisibility(View.GONE);
                }

                viewHolder.timeTextView.setText(SIMPLE_DATE_FORMAT.format(new Date(currentItem.getTime())));
            }
            // The time label starts hidden on every visitor row and is revealed by the row click
            // listener below.
            viewHolder.timeTextView.setVisibility(View.GONE);
        }
        else if (currentItem.senderType.equals(_SenderType.OPERATOR) || currentItem.senderType.equals(_SenderType.SYSTEM) || currentItem.senderType.equals(_SenderType.AUTOMATED))
        {
            // System items use the system layout; operator and automated items routed
            // operator-to-operator or to selected operators use the whisper layout, and all others
            // use the operator layout.
            boolean isSystem = currentItem.senderType.equals(_SenderType.SYSTEM);
            if (isSystem)
                view = LayoutInflater.from(context).inflate(R.layout.chat_message_system, null, false);
            else if (currentItem.routeType != null && (currentItem.routeType == _ChatRoutingType.OperatorToOperator || currentItem.routeType == _ChatRoutingType.OperatorToSelectedOperator))
                view = LayoutInflater.from(context).inflate(R.layout.chat_message_whisper, null, false);
            else
                view = LayoutInflater.from(context).inflate(R.layout.chat_message_operator, null, false);
            viewHolder.messageTextView = view.findViewById(R.id.textview_message);
            viewHolder.timeTextView = view.findViewById(R.id.textview_time);
            viewHolder.nameTextView = (TextView) view.findViewById(R.id.operator_display_name);
            viewHolder.receiverTextView = (TextView) view.findViewById(R.id.operator_receiver_name);
            viewHolder.imageAttachment = (RoundRectCornerImageView) view.findViewById(R.id.image_attachment);

            String message = currentItem.message;
            String name = currentItem.name;
            // A missing name falls back to the current operator's name, which is also copied onto
            // a preceding operator item.
            if (name == null)
            {
                Log.d(TAG, "Operator name is null");
                name = currentOperatorName;
                if (prevItem != null && prevItem.senderType.equals(_SenderType.OPERATOR))
                    prevItem.name = name;
            }

            // System rows are always labelled System, whatever name the item carried, and a
            // preceding system item gets the same label.
            if (isSystem)
            {
                name = "System";
                if (prevItem != null && prevItem.senderType.equals(_SenderType.SYSTEM))
                    prevItem.name = name;
            }

            // Only the plain name is stored back; the to suffix below goes into the local name
            // alone, so binding the same row again does not stack suffixes.
            currentItem.name = name;
            // For a whisper to selected operators, receivers stay me unless the current operator
            // sent it; then they become the display names of participants whose usernames are in
            // messageReceiverList, joined by comma and space, e.g. receivers u1 and u2 named A and
            // B give @A, B and a label like N to.
            if (currentItem.routeType != null && currentItem.routeType.equals(_ChatRoutingType.OperatorToSelectedOperator))
            {
                String receiverNames = "me";
                if (currentItem.operatorUserName.equals(currentOperatorUserName))
                    receiverNames = StorageManager.getInstance().getChatParticipants(chatID).stream().filter(i -> currentItem.messageReceiverList.contains(i.username)).collect(Collectors.toList()).stream().map(i -> i.displayname).collect(Collectors.toList()).stream().map(Objects::toString).collect(Collectors.joining(", "));

                // An empty join, when no participant matches a receiver, leaves the receiver label
                // untouched and the name without the suffix.
                if (!receiverNames.isEmpty())
                {
                    name = String.format("%s to", currentItem.name);
                    viewHolder.receiverTextView.setVisibility(View.VISIBLE);
                    String txt_name=String.format("@%s", receiverNames);
                    viewHolder.receiverTextView.setText(Html.fromHtml(txt_name, Html.FROM_HTML_MODE_COMPACT));
                }
            }

            // An empty message hides the text view, as for an image-only item.
            if (message.equals(""))
                viewHolder.messageTextView.setVisibility(View.GONE);
            else
            {
                viewHolder.messageTextView.setVisibility(View.VISIBLE);
                String emoji = ChatUtils.getEmojiReplacedText(message);
                viewHolder.messageTextView.setText(Html.fromHtml(emoji, Html.FROM_HTML_MODE_COMPACT));
            }

            // findViewById returns null when the inflated layout has no image_attachment view, so
            // only layouts that include it go through image handling.
            if (viewHolder.imageAttachment != null)
            {
                if (currentItem.chatMessageType == _ChatMessageType.IMAGE && currentItem.url != null)
                {
                    viewHolder.imageAttachment.setVisibility(View.VISIBLE);
                    Log.d(TAG, "Attachment Loading: " + currentItem.url);
                    // RESOURCE disk caching keeps the decoded image for reuse, and the placeholder
                    // shows until loading ends; the same options serve the full-screen viewer.
                    RequestOptions requestOption = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(R.drawable.ico_image_placeholder);
                    Glide.with(context).load(currentItem.url).apply(requestOption).into(viewHolder.imageAttachment);
                    viewHolder.imageAttachment.setClipToOutline(true);
                    // An image item shows the picture in place of its text.
                    viewHolder.messageTextView.setVisibility(View.GONE);
                    viewHolder.imageAttachment.setOnClickListener(e -> {
                        // The viewer pages through every image item's url in list order and starts
                        // at the first index holding this url, so a repeated url always opens at
                        // its first occurrence.
                        List<String> imageList = chatMessages.stream().filter(i -> i.chatMessageType == _ChatMessageType.IMAGE && i.url != null).map(i -> i.url).collect(Collectors.toList());
                        int position1 = imageList.indexOf(currentItem.url);
                        new StfalconImageViewer.Builder<String>(context, imageList, (imageView, imageURL) -> Glide.with(context).load(imageURL).apply(requestOption).into(imageView))
                                .withStartPosition(position1)
                                .withBackgroundColor(0xff000000)
                                .withImagesMargin(R.dimen.margin_small)
                                .allowZooming(true)
                                .allowSwipeToDismiss(true)
                                .withTransitionFrom(viewHolder.imageAttachment)
                                .show();
                    });
                }
                else
                {
                    // Non-image items hide the attachment and show the text.
                    viewHolder.imageAttachment.setVisibility(View.GONE);
                    viewHolder.messageTextView.setVisibility(View.VISIBLE);
                }
            }

            viewHolder.timeTextView.setText(SIMPLE_DATE_FORMAT.format(new Date(currentItem.getTime())));
            // The sender name, with any to suffix, is parsed as HTML too.
            viewHolder.nameTextView.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_COMPACT));
            viewHolder.timeTextView.setVisibility(View.GONE);
        }
        else if (currentItem.senderType.equals("TIME"))
        {
            view = LayoutInflater.from(context).inflate(R.layout.time_separator, null, false);
            viewHolder.timeSepa = view.findViewById(R.id.txt_chat_date_time);
            viewHolder.timeSepa.setText(currentItem.timeText);
        }

        // Each tap toggles the row's time label, if the layout has one; time separator rows have
        // no such view and ignore taps.
        view.setOnClickListener(view1 -> {
            TextView textviewTime = view1.findViewById(R.id.textview_time);
            if (textviewTime != null) {
                int visibility = textviewTime.getVisibility();
                //whenever user click , now show hidden element.
                if (visibility == View.GONE) {
                    Animation anim = AnimationUtils.loadAnimation(view1.getContext(), R.anim.slow_slider_down);
                    // Fill-after keeps the view at the animation's end state instead of snapping
                    // back.
                    anim.setFillAfter(true);
                    textviewTime.setVisibility(View.VISIBLE);
                    textviewTime.startAnimation(anim);
                } else if (visibility == View.VISIBLE) {
                    textviewTime.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    /**
     * Holds the views found for a single row; a new one is made per getView call and is never kept
     * on the view.
     */
    private static class ViewHolderBase
    {
        TextView timeSepa;
        TextView messageTextView;
        TextView timeTextView;
        TextView nameTextView;
        TextView receiverTextView;
        TextView translatedTextview;
        ImageView imageView;
        ImageView facebookAds;
        RoundRectCornerImageView imageAttachment;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
