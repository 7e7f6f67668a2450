package com.torrelia.framwork.tools;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable link span that keeps the Context it was made for (subclasses start activities from
 * it). Drawn in the text's link color without underline.
 */
public abstract class ContextClickableSpan extends ClickableSpan {

    protected final Context context;

    public ContextClickableSpan(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
