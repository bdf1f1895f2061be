/*
 * Binds BlockVisitorActivity's toolbar field to the view with id toolbar_layout in the given root,
 * and clears that field on unbind; findRequiredViewAsType throws if the view is missing or of
 * another type.
 */
package com.minomex.www.carchat.UI.Visitor;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chatlead.servicespro.R;

public class BlockVisitorActivity_ViewBinding implements Unbinder {
  private BlockVisitorActivity target;

  @UiThread
  public BlockVisitorActivity_ViewBinding(BlockVisitorActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlockVisitorActivity target = this.target;
    // Unbinding works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
