/*
 * Builds and shows two bottom dialogs through the shared DialogHelper instance. One turns a
 * protection item on or off, and the other picks a protection mode. Each method inflates its
 * layout, shows the marker that matches the current state, and attaches listeners before calling
 * showBottomDialog. Every choice closes the dialog through dismissAll and reports back through an
 * ItemClickListener. The switch dialog changes the passed model in place and then hands back that
 * same instance. The mode dialog closes first and then reports the chosen enum value.
 */
package com.torrelia.scene_mode.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlevio.smarthome.viewer.constant.ProtectionModeEnum;
import com.torrelia.framwork.callback.ItemClickListener;
import com.torrelia.framwork.utiles.DialogHelper;
import com.torrelia.scene_mode.AKeyProtectionActivity;
import com.torrelia.scene_mode.R;
import com.torrelia.scene_mode.model.ProtectionModel;

public class ProtectionDialogHelper {

    /**
     * 显示IOT开关对话框
     */
    public static void showIotSwitchDialog(Activity activity, ProtectionModel model, ItemClickListener<ProtectionModel> callback) {
        // The same helper instance both shows this dialog and closes it from the click listeners
        // below.
        DialogHelper dialogHelper = DialogHelper.getInstance();
        View view = LayoutInflater.from(activity).inflate(R.layout.iot_open_dialog_layout, null, false);

        // iot_open_select and iot_close_select are the check markers; exactly one of them is
        // shown, based on the model's active flag.
        TextView titleView = view.findViewById(R.id.iot_name);
        View openCkb = view.findViewById(R.id.iot_open_select);
        View closeCkb = view.findViewById(R.id.iot_close_select);

        // 设置当前选中状态
        if (model.isActive()) {
            openCkb.setVisibility(View.VISIBLE);
            closeCkb.setVisibility(View.GONE);
        } else {
            openCkb.setVisibility(View.GONE);
            closeCkb.setVisibility(View.VISIBLE);
        }
        titleView.setText(model.getName());

        // 记录初始状态
        boolean originalState = model.isActive();

        // 打开按钮
        view.findViewById(R.id.iot_open).setOnClickListener(v -> {
            model.setActive(true);
            model.setPending(originalState == false);
            // The callback receives the same mutated model object, not a copy, so any list holding
            // it already sees the new flags.
            callback.onItemClick(model);
            // Here the callback runs before the dialog closes; the mode dialog below uses the
            // opposite order.
            dialogHelper.dismissAll();
        });

        // 关闭按钮
        view.findViewById(R.id.iot_close).setOnClickListener(v -> {
            model.setActive(false);
            model.setPending(originalState == true);
            callback.onItemClick(model);
            dialogHelper.dismissAll();
        });

        // 取消按钮
        view.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            dialogHelper.dismissAll();
        });

        // Shown only after every listener is attached, so no tap can arrive before the handlers
        // exist.
        dialogHelper.showBottomDialog(activity, view);
    }

    /**
     * 模式切换对话框
     */
    public static void showModeSwitchDialog(
        Activity activity,
        String deviceId,
        ProtectionModeEnum currentMode,
        ItemClickListener<ProtectionModeEnum> callback
    ) {
        DialogHelper dialogHelper = DialogHelper.getInstance();
        View view = LayoutInflater.from(activity).inflate(R.layout.mode_open_dialog_layout, null, false);

        ImageView homeCkb = view.findViewById(R.id.home_select);
        ImageView awayCkb = view.findViewById(R.id.away_select);
        ImageView removalCkb = view.findViewById(R.id.removal_select);

        // 设置当前选中模式
        if (currentMode == ProtectionModeEnum.HOME) {
            homeCkb.setVisibility(View.VISIBLE);
            awayCkb.setVisibility(View.GONE);
            removalCkb.setVisibility(View.GONE);
        } else if (currentMode == ProtectionModeEnum.AWAY) {
            homeCkb.setVisibility(View.GONE);
            awayCkb.setVisibility(View.VISIBLE);
            removalCkb.setVisibility(View.GONE);
        } else if (currentMode == ProtectionModeEnum.REMOVAL) {
            homeCkb.setVisibility(View.GONE);
            awayCkb.setVisibility(View.GONE);
            removalCkb.setVisibility(View.VISIBLE);
        } else {
            homeCkb.setVisibility(View.GONE);
            awayCkb.setVisibility(View.GONE);
            removalCkb.setVisibility(View.GONE);
        }

        // Home 模式点击
        view.findViewById(R.id.home_view).setOnClickListener(v -> {
            // Closes the dialog before reporting the picked mode, so the callback runs with the
            // dialog already gone.
            dialogHelper.dismissAll();
            callback.onItemClick(ProtectionModeEnum.HOME);
        });

        // Away 模式点击
        view.findViewById(R.id.away_view).setOnClickListener(v -> {
            dialogHelper.dismissAll();
            callback.onItemClick(ProtectionModeEnum.AWAY);
        });

        // 移除模式点击
        view.findViewById(R.id.removal_view).setOnClickListener(v -> {
            dialogHelper.dismissAll();
            callback.onItemClick(ProtectionModeEnum.REMOVAL);
        });


        // 取消按钮
        Button cancelButton = view.findViewById(R.id.cancel_btn);
        cancelButton.setClickable(true);
        cancelButton.performClick();
        // Closes the dialog without calling the callback, so the current mode is left unchanged.
        cancelButton.setOnClickListener(v -> {
            dialogHelper.dismissAll();
        });

        // 编辑模式点击
        view.findViewById(R.id.edit_mode_tv).setOnClickListener(v -> {
            dialogHelper.dismissAll();
            // The device id goes into the intent under the key "deviceId"; the started activity
            // must read it with the same key.
            Intent intent = new Intent(activity, AKeyProtectionActivity.class);
            intent.putExtra("deviceId", deviceId);
            activity.startActivity(intent);
        });

        // 消费父布局的点击事件
        view.findViewById(R.id.parent).setOnClickListener(v -> {
        });

        dialogHelper.showBottomDialog(activity, view);
    }
}
