/*
 * Describes the view handles and the two bindable variables of one_video_layout, with static
 * factories that either inflate that layout or bind a view already inflated from it. Every factory
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.one_video_layout.
 * Because this class is abstract, the object returned is a concrete subclass, and that subclass
 * fills the final view fields. Callers pass a VideoStatus and a VideoUIHelp through the abstract
 * setters; the subclass keeps them in mStatus and mUiHelp, which the getters return.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.grouping.status.VideoStatus;
import com.torrelia.grouping.uihelp.VideoUIHelp;

public abstract class OneVideoLayoutBinding extends ViewDataBinding {
  /**
   * Each view handle is final and set once in the constructor, so it refers to the same view for
   * the whole life of the binding.
   */
  @NonNull
  public final LinearLayout controlLayout;

  @NonNull
  public final LinearLayout snapshotLayout;

  @NonNull
  public final ImageView talkButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ImageView onlineImageBg;

  @NonNull
  public final RelativeLayout bottomBar;

  @NonNull
  public final LinearLayout recordLayout;

  @NonNull
  public final ImageView recordingRedIv;

  @NonNull
  public final RelativeLayout statusLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar offlineBar;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Null until setStatus runs; the subclass reads it whenever it refreshes the views.
   */
  @Bindable
  protected VideoStatus mStatus;

  /**
   * Read only when a bound button is tapped; while it is null, taps are ignored.
   */
  @Bindable
  protected VideoUIHelp mUiHelp;

  /**
   * _localFieldCount is the number of observable objects the subclass may watch; the views arrive
   * already found and cast to their types.
   */
  protected OneVideoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout controlLayout, LinearLayout snapshotLayout, ImageView talkButton,
      TextView nameText, ProgressBar loadingBar, ImageView onlineImageBg,
      RelativeLayout bottomBar, LinearLayout recordLayout, ImageView recordingRedIv,
      RelativeLayout statusLayout, TextView titleText, ProgressBar offlineBar,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.controlLayout = controlLayout;
    this.snapshotLayout = snapshotLayout;
    this.talkButton = talkButton;
    this.nameText = nameText;
    this.loadingBar = loadingBar;
    this.onlineImageBg = onlineImageBg;
    this.bottomBar = bottomBar;
    this.recordLayout = recordLayout;
    this.recordingRedIv = recordingRedIv;
    this.statusLayout = statusLayout;
    this.titleText = titleText;
    this.offlineBar = offlineBar;
    this.rootLayout = rootLayout;
  }

  /**
   * The subclass stores the status, starts observing it and schedules a rebind of the views.
   */
  public abstract void setStatus(@Nullable VideoStatus status);

  @Nullable
  public VideoStatus getStatus() {
    return mStatus;
  }

  public abstract void setUiHelp(@Nullable VideoUIHelp uiHelp);

  @Nullable
  public VideoUIHelp getUiHelp() {
    return mUiHelp;
  }

  /**
   * Creates a new view tree with no parent and does not attach it anywhere.
   */
  @NonNull
  public static OneVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OneVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (OneVideoLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.one_video_layout, null, false, component);
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the new tree is also
   * added to root.
   */
  @NonNull
  public static OneVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static OneVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (OneVideoLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.one_video_layout, root, attachToRoot, component);
  }

  /**
   * The layout id tells the base class which binding to build for a view that is already inflated.
   */
  public static OneVideoLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static OneVideoLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (OneVideoLayoutBinding)ViewDataBinding.bind(component, view, R.layout.one_video_layout);
  }
}
