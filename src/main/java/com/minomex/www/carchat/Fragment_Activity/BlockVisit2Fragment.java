/*
 * Shows a read-only summary of a pending visitor block. It reads the visitor name, IP, location,
 * duration and comment from the fragment's arguments and puts each in its TextView. It computes
 * nothing and keeps no state. Callers must supply an arguments Bundle, because getArguments() is
 * used without a null check.
 */
package com.minomex.www.carchat.Fragment_Activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chatlead.servicespro.R;

public class BlockVisit2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_block_visit2, container, false);

        // The keys are case-sensitive and must match those the caller put in the Bundle, "IP"
        // included.
        String visitorName = getArguments().getString("visitorName");
        String ip = getArguments().getString("IP");
        String location = getArguments().getString("location");
        String blockingType = getArguments().getString("blockingType");
        String duration = getArguments().getString("duration");
        String comment = getArguments().getString("comment");
        TextView name = (TextView) view.findViewById(R.id.block_visitor_name);
        TextView ip_tv = (TextView) view.findViewById(R.id.block_visitor_ip);
        TextView location_tv = (TextView) view.findViewById(R.id.visitor_location);
        TextView blocking_txt = (TextView) view.findViewById(R.id.block_duration);

        TextView comment_txt = (TextView) view.findViewById(R.id.block_comment);

        name.setText(visitorName);
        ip_tv.setText(ip);
        location_tv.setText(location);
        // The duration is shown exactly as the caller formatted it. No conversion from days
        // happens here.
        blocking_txt.setText(duration);

        comment_txt.setText(comment);



        return view;
    }


}
