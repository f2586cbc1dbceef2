/*
 * Connects UserDetailActivity's fields to views in its layout and routes logout button clicks to
 * submit; unbind releases them. The one-argument constructor searches the window's decor view, so
 * it works only after setContentView.
 */
package cz.elvorio.tipar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserDetailActivity_ViewBinding implements Unbinder {
    private UserDetailActivity target;

    private View logoutButtonView;

    @UiThread
    public UserDetailActivity_ViewBinding(UserDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserDetailActivity_ViewBinding(final UserDetailActivity target, View view) {
        this.target = target;

        View view2;
        // Each lookup throws an exception naming the field if the view is missing or has another
        // type, instead of leaving the field null.
        target.nameTextView = Utils.findRequiredViewAsType(view, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.brokerTextView = Utils.findRequiredViewAsType(view, R.id.brokertextView, "field 'brokerTextView'", TextView.class);
        target.departmentTextView = Utils.findRequiredViewAsType(view, R.id.departmentTextView, "field 'departmentTextView'", TextView.class);
        target.cpLogoImageView = Utils.findRequiredViewAsType(view, R.id.cpLogoImageView, "field 'cpLogoImageView'", ImageView.class);
        view2 = Utils.findRequiredView(view, R.id.logoutButton, "method 'submit'");
        logoutButtonView = view2;
        // The debouncing listener ignores repeat clicks in quick succession, so a double tap calls
        // submit once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserDetailActivity target = this.target;
        // Clearing target first makes a second unbind fail at once instead of touching released
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.brokerTextView = null;
        target.departmentTextView = null;
        target.cpLogoImageView = null;

        // Removing the listener drops its reference to the activity, which it holds through
        // target.
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
    }
}
