package com.torrelia.care.viewer.databinding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;

/**
 * Binding for R.layout.live_video_middle_ctrl_panel: the row of media buttons under the video
 * (sound, record, snapshot, infrared, white light, full screen). The one layout variable, the
 * activity, is stored by the generated subclass.
 */
public abstract class LiveVideoMiddleCtrlPanelBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton captureImgBtn;

    @NonNull
    public final ImageButton fullScreenImgBtn;

    @NonNull
    public final ImageButton infraredImgBtn;

    @NonNull
    public final ImageButton lightImgBtn;

    @NonNull
    public final ImageButton recordImgBtn;

    @NonNull
    public final ImageButton soundImgBtn;

    @Bindable
    protected GroupLiveVideoActivity1 activity;

    /** Parameter order is the order in which the subclass passes its mapBindings slots. */
    protected LiveVideoMiddleCtrlPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              ImageButton captureImgBtn, ImageButton fullScreenImgBtn,
                                              ImageButton infraredImgBtn, ImageButton lightImgBtn,
                                              ImageButton recordImgBtn, ImageButton soundImgBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.captureImgBtn = captureImgBtn;
        this.fullScreenImgBtn = fullScreenImgBtn;
        this.infraredImgBtn = infraredImgBtn;
        this.lightImgBtn = lightImgBtn;
        this.recordImgBtn = recordImgBtn;
        this.soundImgBtn = soundImgBtn;
    }

    public abstract void setActivity(@Nullable GroupLiveVideoActivity1 activity);

    @Nullable
    public GroupLiveVideoActivity1 getActivity() {
        return activity;
    }

    /** The view must be the root of a live_video_middle_ctrl_panel that still carries its tag. */
    public static LiveVideoMiddleCtrlPanelBinding bind(@NonNull View view) {
        return (LiveVideoMiddleCtrlPanelBinding) bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.live_video_middle_ctrl_panel);
    }
}
