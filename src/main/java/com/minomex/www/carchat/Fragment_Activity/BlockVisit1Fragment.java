/*
 * Shows the first step of blocking a visitor: a block-period radio group and a comment field. Both
 * start from the public isForeverBlock, duration and comment fields of the host
 * BlockVisitorActivity, and every later change is written straight back into those fields. The
 * activity therefore owns the block settings, and the fragment only mirrors them. The fragment
 * must be hosted by BlockVisitorActivity, because each access casts getActivity() to that type.
 */
package com.minomex.www.carchat.Fragment_Activity;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.minomex.www.carchat.UI.Visitor.BlockVisitorActivity;
import com.chatlead.servicespro.R;

public class BlockVisit1Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_visit1, container, false);

        boolean isForeverBlock = ((BlockVisitorActivity) getActivity()).isForeverBlock;
        int duration = ((BlockVisitorActivity) getActivity()).duration;
        String comment = ((BlockVisitorActivity) getActivity()).comment;

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.block_period);
        // Forever is the fallback selection. For example, isForeverBlock false with duration 14
        // matches no case, so the forever button is still checked.
        int id = R.id.forever;
        if(!isForeverBlock){
            if (duration == 30)
                id = R.id.month;
            else if (duration == 7)
                id = R.id.week;
            else if (duration == 1)
                id = R.id.day;
        }
        // id always names one of the four period buttons, so rb is found in this layout.
        RadioButton rb = (RadioButton)view.findViewById(id);
        TextView block_comment = (TextView) view.findViewById(R.id.block_comment);
        // The initial check and text are set before either listener is attached at 103 and 132, so
        // filling the view does not write back into the activity.
        rb.setChecked(true);
        block_comment.setText(comment);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.forever:
                        ((BlockVisitorActivity) getActivity()).isForeverBlock = true;
                        ((BlockVisitorActivity) getActivity()).duration = 0;
                        break;

                    case R.id.month:
                        ((BlockVisitorActivity) getActivity()).isForeverBlock = false;
                        ((BlockVisitorActivity) getActivity()).duration = 30;
                        break;

                    case R.id.week:
                        ((BlockVisitorActivity) getActivity()).isForeverBlock = false;
                        ((BlockVisitorActivity) getActivity()).duration = 7;
                        break;

                    case R.id.day:
                        ((BlockVisitorActivity) getActivity()).isForeverBlock = false;
                        ((BlockVisitorActivity) getActivity()).duration = 1;
                        break;

                }
            }
        });


        block_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // The whole current text is copied on every change, so the activity's comment always
            // holds the latest value without reading the view.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((BlockVisitorActivity) getActivity()).comment = charSequence.toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return view;
    }


}
