/*
 * Binds the list view from the user list layout into the fragment's infoListView and sets it back
 * to null on unbind. The lookup throws if the id is missing or is not a ListView, and a second
 * unbind throws IllegalStateException.
 */
package cz.elvorio.tipar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class UserListFragment_ViewBinding implements Unbinder {
  private UserListFragment target;

  @UiThread
  public UserListFragment_ViewBinding(UserListFragment target, View source) {
    this.target = target;

    target.infoListView = Utils.findRequiredViewAsType(source, R.id.infoList, "field \'infoListView\'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoListView = null;
  }
}
