package com.torrelia.framwork.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrelia.framwork.adapter.BottomDialogAdapter;
import com.torrelia.framwork.bean.Device;
import com.torrelia.framwork.bean.PublicLayoutBean;
import com.torrelia.framwork.callback.OnClickCallback;

import java.util.List;

/**
 * Bottom dialog in three forms:
 * <ul>
 * <li>{@code (Context, View, listener)}: shows the given view; a non-null listener gets clicks on it;</li>
 * <li>{@code (Context, List<PublicLayoutBean>, OnClickCallback)}: a list of rows (BottomDialogAdapter);</li>
 * <li>{@code (Context, layoutRes, ShareOnClickListener)}: the device / group "more" menu, built in
 * code by {@link #initDeviceMoreView} or {@link #initGroupMoreView}; the listener gets the row
 * position. When neither init method runs, layoutRes is inflated as the content.</li>
 * </ul>
 * Device menu positions: {@link #ITEM_PLAYBACK} 0, {@link #ITEM_SHARE} 1, {@link #ITEM_MESSAGES} 2,
 * {@link #ITEM_SETTINGS} 3, {@link #ITEM_CLOUD} 4. Group menu ids: {@link #GROUP_RENAME} 0,
 * {@link #GROUP_DELETE} 1 (the device list's listIndex / offlineHelpCode).
 * Menu labels are plain English until string resources exist for them; Cancel is the platform's.
 */
public class BottomDialog extends BottomDialogView {

    public interface ShareOnClickListener {
        void onShareClick(int id);
    }

    public static final int ITEM_PLAYBACK = 0;
    public static final int ITEM_SHARE = 1;
    public static final int ITEM_MESSAGES = 2;
    public static final int ITEM_SETTINGS = 3;
    public static final int ITEM_CLOUD = 4;
    public static final int GROUP_RENAME = 0;
    public static final int GROUP_DELETE = 1;

    private final Context ctx;
    private int layoutRes;
    private ShareOnClickListener shareListener;
    private LinearLayout menu;
    private Device device;
    private boolean apDirect;

    public BottomDialog(Context context, View view, View.OnClickListener listener) {
        super(context, view);
        this.ctx = context;
        if (view != null && listener != null) {
            view.setOnClickListener(listener);
        }
        setBackable(true);
    }

    public BottomDialog(Context context, List<PublicLayoutBean> list, final OnClickCallback<? super PublicLayoutBean> callback) {
        super(context, null);
        this.ctx = context;
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BottomDialogAdapter adapter = new BottomDialogAdapter(list);
        if (callback != null) {
            adapter.setClickCallback(new OnClickCallback<PublicLayoutBean>() {
                @Override
                public void onClick(PublicLayoutBean bean) {
                    callback.onClick(bean);
                }
            });
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(card(context));
        setContent(recyclerView);
        setBackable(true);
    }

    public BottomDialog(Context context, int layoutRes, ShareOnClickListener listener) {
        super(context, null);
        this.ctx = context;
        this.layoutRes = layoutRes;
        this.shareListener = listener;
        setBackable(true);
    }

    // ---- device / group menus ----

    /**
     * Device menu: playback when the device has an SD card, share, messages, settings, and cloud
     * storage when supported ("Buy cloud storage" without a valid package).
     */
    public void initDeviceMoreView(boolean hasSdCard, boolean hasValidPackage, boolean showShare,
                                   boolean showMessages, boolean supportCloud) {
        LinearLayout m = newMenu();
        if (hasSdCard) {
            addRow(m, "Playback", ITEM_PLAYBACK);
        }
        if (showShare && !apDirect) {
            addRow(m, "Share", ITEM_SHARE);
        }
        if (showMessages && !apDirect) {
            addRow(m, "Messages", ITEM_MESSAGES);
        }
        addRow(m, "Settings", ITEM_SETTINGS);
        if (supportCloud) {
            addRow(m, hasValidPackage ? "Cloud storage" : "Buy cloud storage", ITEM_CLOUD);
        }
        addCancel(m);
        setContent(m);
    }

    /** Group menu: rename and delete group. */
    public void initGroupMoreView() {
        LinearLayout m = newMenu();
        addRow(m, "Rename group", GROUP_RENAME);
        addRow(m, "Delete group", GROUP_DELETE);
        addCancel(m);
        setContent(m);
    }

    /** AP-direct mode: the phone is on the device's hotspot, so share and messages are hidden. */
    public void setApDirect() {
        apDirect = true;
        if (menu != null) {
            View share = menu.findViewWithTag(ITEM_SHARE);
            if (share != null) {
                share.setVisibility(View.GONE);
            }
            View messages = menu.findViewWithTag(ITEM_MESSAGES);
            if (messages != null) {
                messages.setVisibility(View.GONE);
            }
        }
    }

    public boolean isApDirect() {
        return apDirect;
    }

    public void setDeviceBean(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    @Override
    public void show() {
        if (contentView == null && layoutRes != 0) {
            setContent(LayoutInflater.from(ctx).inflate(layoutRes, null, false));
        }
        super.show();
    }

    private LinearLayout newMenu() {
        LinearLayout m = new LinearLayout(ctx);
        m.setOrientation(LinearLayout.VERTICAL);
        m.setBackground(card(ctx));
        menu = m;
        return m;
    }

    private void addRow(LinearLayout m, String text, final int id) {
        TextView row = rowView(text);
        row.setTag(id);
        row.setOnClickListener(v -> {
            dismiss();
            if (shareListener != null) {
                shareListener.onShareClick(id);
            }
        });
        m.addView(row);
    }

    private void addCancel(LinearLayout m) {
        TextView row = rowView(ctx.getString(android.R.string.cancel));
        row.setTextColor(Color.parseColor("#999999"));
        row.setOnClickListener(v -> dismiss());
        m.addView(row);
    }

    private TextView rowView(String text) {
        float d = ctx.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(52 * d)));
        TypedValue tvBg = new TypedValue();
        if (ctx.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, tvBg, true)) {
            tv.setBackgroundResource(tvBg.resourceId);
        }
        return tv;
    }

    private static GradientDrawable card(Context context) {
        float r = 12 * context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        return bg;
    }
}
