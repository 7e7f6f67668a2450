/*
 * Gives typed access to the five views of the saved-media prompt layout, along with static entry
 * points that create the binding, either by inflating the layout or by binding a view that already
 * shows it. The inflate overloads without a component fill in DataBindingUtil's default component
 * and forward to the deprecated overloads, which call inflateInternal with this layout's id. bind
 * follows the same path for an existing view. The constructor keeps the views that the subclass
 * has found in final fields.
 */
package com.torrelia.care.viewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;

/**
 * Binding for R.layout.record_or_capture_prompt_live_layout, the portrait prompt shown after a recording or snapshot is saved: its label, and look (opens the saved list), share and close.
 */
public abstract class RecordOrCapturePromptLiveLayoutBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout recordCapturePromptClose;
    @NonNull
    public final TextView recordCapturePromptLabel;
    /**
     * This is the layout's root itself, not a child; the subclass passes slot 0 here.
     */
    @NonNull
    public final LinearLayout recordCapturePromptLayout;
    @NonNull
    public final LinearLayout recordCapturePromptLook;
    @NonNull
    public final LinearLayout recordCapturePromptShare;

    protected RecordOrCapturePromptLiveLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout recordCapturePromptClose,
            TextView recordCapturePromptLabel,
            LinearLayout recordCapturePromptLayout,
            LinearLayout recordCapturePromptLook,
            LinearLayout recordCapturePromptShare) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recordCapturePromptClose = recordCapturePromptClose;
        this.recordCapturePromptLabel = recordCapturePromptLabel;
        this.recordCapturePromptLayout = recordCapturePromptLayout;
        this.recordCapturePromptLook = recordCapturePromptLook;
        this.recordCapturePromptShare = recordCapturePromptShare;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters; with true, the inflated view
     * is also added to root.
     */
    @NonNull
    public static RecordOrCapturePromptLiveLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RecordOrCapturePromptLiveLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<RecordOrCapturePromptLiveLayoutBinding>inflateInternal(inflater, R.layout.record_or_capture_prompt_live_layout, root, attachToRoot, component);
    }

    @NonNull
    public static RecordOrCapturePromptLiveLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static RecordOrCapturePromptLiveLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<RecordOrCapturePromptLiveLayoutBinding>inflateInternal(inflater, R.layout.record_or_capture_prompt_live_layout, null, false, component);
    }

    public static RecordOrCapturePromptLiveLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static RecordOrCapturePromptLiveLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view, and the result is
        // cast to this layout's binding type.
        return (RecordOrCapturePromptLiveLayoutBinding) bind(component, view, R.layout.record_or_capture_prompt_live_layout);
    }
}
