/*
 * Connects TipFormActivity to its layout. The progressBar and overlay fields are filled by id, and
 * each of the three radio buttons gets a debounced click listener that calls showForm,
 * showInsurance or showMortgage. The button views are kept only so unbind can remove those
 * listeners. unbind also nulls the two fields and refuses a second call with an
 * IllegalStateException.
 */
package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class TipFormActivity_ViewBinding implements Unbinder {
  private TipFormActivity target;

  private View radioButton0View;

  private View radioButton1View;

  private View radioButton2View;

  @UiThread
  public TipFormActivity_ViewBinding(TipFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipFormActivity_ViewBinding(final TipFormActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // overlay is bound as a plain View, so a view of any type with that id is accepted.
    target.overlay = Utils.findRequiredView(source, R.id.overlay, "field 'overlay'");
    view = Utils.findRequiredView(source, R.id.radioButton0, "method 'showForm'");
    radioButton0View = view;
    // A click that arrives before the debouncer's main-thread reset is ignored, so a rapid double
    // tap switches the form only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showForm();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton1, "method 'showInsurance'");
    radioButton1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInsurance();
      }
    });
    view = Utils.findRequiredView(source, R.id.radioButton2, "method 'showMortgage'");
    radioButton2View = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.overlay = null;

    // Removing each listener releases the reference to the activity held by that button.
    radioButton0View.setOnClickListener(null);
    radioButton0View = null;
    radioButton1View.setOnClickListener(null);
    radioButton1View = null;
    radioButton2View.setOnClickListener(null);
    radioButton2View = null;
  }
}
