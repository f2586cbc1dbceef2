/*
 * Connects MessageDetailActivity's text, image, button and layout fields to the views with
 * matching ids, and routes URL button clicks to showBrowser. Lookups fail at binding time if an id
 * is missing or the view has another type. unbind nulls the fields, detaches the click listener
 * and forgets the target, so a second call throws IllegalStateException.
 */
package cz.elvorio.tipar.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.elvorio.tipar.R;

public class MessageDetailActivity_ViewBinding implements Unbinder {
  private MessageDetailActivity target;

  /**
   * Kept separately so unbind can still reach the button to remove its listener after the
   * activity's field is nulled.
   */
  private View urlButtonView;

  @UiThread
  public MessageDetailActivity_ViewBinding(MessageDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageDetailActivity_ViewBinding(final MessageDetailActivity target, View source) {
    this.target = target;

    View view;
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.mainTextView = Utils.findRequiredViewAsType(source, R.id.mainTextView, "field 'mainTextView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    // The button is fetched as a plain View first, so the same view is both cast into the field
    // and given the click handler.
    view = Utils.findRequiredView(source, R.id.urlButton, "field 'urlButton' and method 'showBrowser'");
    target.urlButton = Utils.castView(view, R.id.urlButton, "field 'urlButton'", Button.class);
    urlButtonView = view;
    // DebouncingOnClickListener ignores a click that follows another one too closely, so a quick
    // double tap opens the browser only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBrowser();
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'layout'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.dateTextView = null;
    target.mainTextView = null;
    target.imageView = null;
    target.urlButton = null;
    target.layout = null;
    target.scrollView = null;

    // Removing the listener stops later clicks from calling into the activity once the bindings
    // are cleared.
    urlButtonView.setOnClickListener(null);
    urlButtonView = null;
  }
}
