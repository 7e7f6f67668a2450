package com.torrelia.care.viewer.generated.callback;

import android.view.View;

/**
 * A click listener that data binding places on a view: it hands the click to the binding together
 * with a fixed source id, so one binding method can serve every clickable view of the layout.
 */
public final class OnClickListener implements View.OnClickListener {
    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
