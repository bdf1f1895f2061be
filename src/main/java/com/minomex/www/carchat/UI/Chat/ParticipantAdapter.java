/*
 * Shows chat participants in the same row layout as the operator picker, with the name and a
 * Glide-loaded profile image. Built with the two-argument constructor, the list is display-only:
 * the checkbox is hidden and nothing is reported. Given a MessageParticipantSelectedInterface, the
 * checkbox is shown and each toggle passes the participant's username and checked state to
 * onParticipantSelected. The list passed in is read directly, so the rows follow its current
 * contents.
 */
package com.minomex.www.carchat.UI.Chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minomex.www.carchat.Models.Chat.ChatParticipant;
import com.chatlead.servicespro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

class ParticipantAdapter extends BaseAdapter {

    ArrayList<ChatParticipant> opList = new ArrayList<>();
    Context context;
    MessageParticipantSelectedInterface callback;
    private final HashSet<String> selectedUsernames = new HashSet<>();

    /**
     * Display-only form: the null callback makes getView hide the checkbox and attach no listener.
     */
    public ParticipantAdapter(Context context, ArrayList<ChatParticipant> ops){
        this.opList = ops;
        this.context = context;
        this.callback = null;
    }

    public ParticipantAdapter(Context context, ArrayList<ChatParticipant> ops, MessageParticipantSelectedInterface callback){
        this.opList = ops;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return opList.size();
    }

    @Override
    public ChatParticipant getItem(int i) {
        return opList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.operator_addtochat_list_item,null,false);
        }

        ChatParticipant op = opList.get(position);

        CircleImageView operatorImage = (CircleImageView) convertView.findViewById(R.id.oli_operator_image);
        TextView operatorName = (TextView) convertView.findViewById(R.id.oli_operator_name);
        CheckBox operatorSelectedCheckbox = (CheckBox) convertView.findViewById(R.id.oli_checkbox);

        operatorName.setText(op.displayname);

        // Both caches are off, so the image is fetched again on each bind, with the placeholder
        // shown while it loads.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.img_operator_gen_colored);

        Glide.with(context)
                .load(op.profileImageUrl)
                .apply(options)
                .into(operatorImage);

        // Visibility is set on every bind. Because the callback is fixed at construction, all
        // rows, recycled ones included, agree on whether the checkbox shows.
        operatorSelectedCheckbox.setVisibility(callback == null ? View.GONE : View.VISIBLE);

        // With no callback no listener is attached, so the hidden checkbox reports nothing.
        if(callback != null) {
            // A new listener replaces the one from a recycled row's earlier position, so the
            // username passed is always this row's.
            operatorSelectedCheckbox.setOnCheckedChangeListener(null);
            operatorSelectedCheckbox.setChecked(selectedUsernames.contains(op.username));
            operatorSelectedCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) selectedUsernames.add(op.username); else selectedUsernames.remove(op.username);
                callback.onParticipantSelected(op.username, b);
            });
        }

        return convertView;
    }
}
