package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

/**
 * Binds progressBar and overlay, and routes the three radio buttons to showForm, showInsurance and
 * showMortgage.
 */
public class TipFormActivity_ViewBinding implements Unbinder {
  private TipFormActivity target;

  private View view2131230953;

  private View view2131230954;

  private View view2131230955;

  @UiThread
  public TipFormActivity_ViewBinding(TipFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipFormActivity_ViewBinding(final TipFormActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // overlay is bound as a plain View, so any view type in the layout is accepted.
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    // The description text goes into the exception when the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.radioButton0, "method 'showForm'");
    // Each clicked view is kept so that unbind can detach its listener.
    view2131230953 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForm();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton1, "method 'showInsurance'");
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInsurance();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton2, "method 'showMortgage'");
    view2131230955 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMortgage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipFormActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.overlay = null;

    // Removing the listeners stops these views from holding the activity after unbind.
    view2131230953.setOnClickListener(null);
    view2131230953 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131230955.setOnClickListener(null);
    view2131230955 = null;
  }
}
