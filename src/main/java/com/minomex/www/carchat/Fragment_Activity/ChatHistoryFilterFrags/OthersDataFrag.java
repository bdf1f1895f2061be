/*
 * Holds three free-text filters for chat history: visitor name, visitor location and transcript
 * text. A host passes saved values through setOtherData and registers OnOtherDataChange before the
 * view is created. onCreateView fills the fields, attaches one shared TextWatcher to all three and
 * wires a clear icon to each. Any edit, including one made by a clear icon, sends the current text
 * of all three fields to the callback.
 */
package com.minomex.www.carchat.Fragment_Activity.ChatHistoryFilterFrags;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chatlead.servicespro.R;

public class OthersDataFrag extends Fragment {
    private EditText eVName;
    private EditText eVLocation;
    private EditText eVTranscript;
    private ImageView btnVisitorNameClear;
    private ImageView btnVisitorLocationClear;
    private ImageView btnChatTranscriptClear;

    /**
     * The three methods are always called together, in this order, on every edit of any field.
     */
    public interface OnOtherDataChange {
        void onVisitorNameChange(String name);
        void onVisitorLocationChange(String location);
        void onChatTranscriptChange(String data);
    }
    private OnOtherDataChange onOtherDataChange;

    /**
     * Saved values that are held until onCreateView copies them into the fields.
     */
    private String vName;
    private String vLocation;
    private String vTranscript;

    /**
     * Only stores the values; fields already on screen are not updated.
     */
    public void setOtherData(String name, String location, String transcript) {
        this.vName = name;
        this.vLocation = location;
        this.vTranscript = transcript;
    }

    public void setOnOtherDataChangeCallback(OnOtherDataChange onOtherDataChange) {
        this.onOtherDataChange = onOtherDataChange;
    }

    public OthersDataFrag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_others_filter, container, false);

        eVName = view.findViewById(R.id.chat_search_visit_name);
        eVLocation = view.findViewById(R.id.chat_search_visit_location);
        eVTranscript = view.findViewById(R.id.chat_search_transcript);
        btnVisitorNameClear = view.findViewById(R.id.btn_clear_text_visitor_name);
        btnVisitorLocationClear = view.findViewById(R.id.btn_clear_text_visitor_location);
        btnChatTranscriptClear = view.findViewById(R.id.btn_clear_text_chat_transcript);

        // The text is set before the watchers are attached, so filling in saved values does not
        // trigger the callback.
        eVName.setText(vName);
        eVLocation.setText(vLocation);
        eVTranscript.setText(vTranscript);

        // One watcher instance serves all three fields, which is why it reports every field rather
        // than only the one that changed.
        eVName.addTextChangedListener(textChangeListener);
        eVLocation.addTextChangedListener(textChangeListener);
        eVTranscript.addTextChangedListener(textChangeListener);

        btnVisitorNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is a text change, so the watcher fires and the host receives "" for the
                // name.
                eVName.setText("");
            }
        });

        btnVisitorLocationClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eVLocation.setText("");
            }
        });

        btnChatTranscriptClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eVTranscript.setText("");
            }
        });

        return view;
    }

    /**
     * Only onTextChanged does any work; the other two methods are empty.
     */
    private TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads all three fields on each keystroke, so typing one letter in the location field
            // also resends the name and the transcript. The callback must be set before any edit
            // happens.
            onOtherDataChange.onVisitorNameChange(eVName.getText().toString());
            onOtherDataChange.onVisitorLocationChange(eVLocation.getText().toString());
            onOtherDataChange.onChatTranscriptChange(eVTranscript.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
