/*
 * Backs a list of operators that can be picked with a checkbox. Each row shows the display name
 * and a profile image loaded by Glide. Toggling the checkbox passes the operator's username and
 * new state to the supplied OnlineOperatorAdapterInterface. The adapter reads the list it was
 * given directly, so the count and the rows follow that list's current contents.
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
import com.minomex.www.carchat.Models.Operator.OperatorData;
import com.chatlead.servicespro.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;

class OnlineOperatorsAdapter extends BaseAdapter {

    /**
     * The empty initial list is always replaced in the constructor; a null ops would make getCount
     * throw NullPointerException.
     */
    ArrayList<OperatorData> opList = new ArrayList<>();
    Context context;
    OnlineOperatorAdapterInterface onCheckChange;
    private final HashSet<String> selectedUsernames = new HashSet<>();

    public OnlineOperatorsAdapter(Context context, ArrayList<OperatorData> ops, OnlineOperatorAdapterInterface onCheckChangeInstance){
        this.opList = ops;
        this.context = context;
        this.onCheckChange = onCheckChangeInstance;
    }

    @Override
    public int getCount() {
        return opList.size();
    }

    @Override
    public OperatorData getItem(int i) {
        return opList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift if items are added to or removed from the
        // list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused when one is passed in. Inflating with no parent means the
        // root's layout_ attributes from the XML are not applied.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.operator_addtochat_list_item,null,false);
        }

        OperatorData op = opList.get(position);

        CircleImageView operatorImage = (CircleImageView) convertView.findViewById(R.id.oli_operator_image);
        TextView operatorName = (TextView) convertView.findViewById(R.id.oli_operator_name);
        CheckBox operatorSelectedCheckbox = (CheckBox) convertView.findViewById(R.id.oli_checkbox);

        operatorName.setText(op.DisplayName);

        // Both caches are off, so the image is fetched again on every bind and a changed profile
        // picture shows at once; the placeholder appears while it loads.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.img_operator_gen_colored);

        Glide.with(context)
                .load(op.ProfileImageUrl)
                .apply(options)
                .into(operatorImage);

        // A new listener replaces the one left from a recycled row's previous position, so the
        // callback always reports the username of the row now shown.
        operatorSelectedCheckbox.setOnCheckedChangeListener(null);
        operatorSelectedCheckbox.setChecked(selectedUsernames.contains(op.Username));
        operatorSelectedCheckbox.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) selectedUsernames.add(op.Username); else selectedUsernames.remove(op.Username);
            onCheckChange.onOnlineOperatorItemClick(op.Username,b);
        });

        return convertView;
    }
}
