/*
 * Fills ProfileActivity's @BindView fields and connects its click handler, using required lookups
 * by resource id. The upload_pic view is looked up once and then used twice: it is cast into the
 * field and also given a debouncing listener that forwards to onUploadClick. A missing view or one
 * of the wrong type fails inside the constructor.
 */
package com.minomex.www.carchat.Layout_Activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileActivity_ViewBinding implements Unbinder {
  /**
   * target is final because the anonymous click listener below captures it.
   */
  public ProfileActivity_ViewBinding(final ProfileActivity target, View source) {
    target.circleImageView = Utils.findRequiredViewAsType(source, R.id.operator_image_profile, "field 'circleImageView'", CircleImageView.class);
    View view;
    // Found and cast in two steps, because the same untyped View also receives the listener.
    view = Utils.findRequiredView(source, R.id.upload_pic, "field 'uploadPic' and method 'onUploadClick'");
    target.uploadPic = Utils.castView(view, R.id.upload_pic, "field 'uploadPic'", TextView.class);
    // The debouncing listener drops a second click that comes before the first one is reset, so a
    // double tap starts the permission check once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUploadClick(clickedView);
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    target.operatorFullName = Utils.findRequiredViewAsType(source, R.id.operator_full_name, "field 'operatorFullName'", TextView.class);
    target.operatorID = Utils.findRequiredViewAsType(source, R.id.operator_id, "field 'operatorID'", TextView.class);
    // The group and its four buttons are the views restoreLastStatus and rbChangeListener work
    // with.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_xmpp_status, "field 'radioGroup'", RadioGroup.class);
    target.rbOnline = Utils.findRequiredViewAsType(source, R.id.radio_online, "field 'rbOnline'", RadioButton.class);
    target.rbBusy = Utils.findRequiredViewAsType(source, R.id.radio_busy, "field 'rbBusy'", RadioButton.class);
    target.rbOffline = Utils.findRequiredViewAsType(source, R.id.radio_offline, "field 'rbOffline'", RadioButton.class);
    target.rbServerOffline = Utils.findRequiredViewAsType(source, R.id.radio_server_offline, "field 'rbServerOffline'", RadioButton.class);
  }

  @Override
  public void unbind() {
  }
}
