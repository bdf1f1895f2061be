/*
 * Connects ProfileActivity's annotated fields and its upload click handler to views in the
 * inflated layout, the work ButterKnife.bind hands to this class.
 */
package com.minomex.www.carchat.UI.Profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;
import com.flipboard.bottomsheet.BottomSheetLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * Looks up each view under source by id and casts it to the field's type. The text naming the
   * field is used in the error ButterKnife raises when a required view is absent or of another
   * type.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.operator_image_profile, "field 'circleImageView'", CircleImageView.class);
    target.bottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.profile_bottom_sheet, "field 'bottomSheetLayout'", BottomSheetLayout.class);
    target.operatorFullName = Utils.findRequiredViewAsType(source, R.id.operator_full_name, "field 'operatorFullName'", TextView.class);
    target.operatorID = Utils.findRequiredViewAsType(source, R.id.operator_id, "field 'operatorID'", TextView.class);
    target.onlineStatusLayout = Utils.findRequiredViewAsType(source, R.id.user_online_status_set_area, "field 'onlineStatusLayout'", LinearLayout.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_xmpp_status, "field 'radioGroup'", RadioGroup.class);
    target.rbOnline = Utils.findRequiredViewAsType(source, R.id.radio_online, "field 'rbOnline'", RadioButton.class);
    target.rbBusy = Utils.findRequiredViewAsType(source, R.id.radio_busy, "field 'rbBusy'", RadioButton.class);
    target.rbOffline = Utils.findRequiredViewAsType(source, R.id.radio_offline, "field 'rbOffline'", RadioButton.class);
    target.rbServerOffline = Utils.findRequiredViewAsType(source, R.id.radio_server_offline, "field 'rbServerOffline'", RadioButton.class);
    View view;
    // The upload button is looked up without a cast, because only a click listener is attached to
    // it.
    view = Utils.findRequiredView(source, R.id.upload_pic, "method 'onUploadClick'");
    // The debouncing listener drops rapid repeat clicks, so a fast double tap starts one
    // permission check or chooser rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadClick(p0);
      }
    });
  }

  /**
   * Empty, so the bound fields keep their view references after unbinding.
   */
  @Override
  public void unbind() {
  }
}
