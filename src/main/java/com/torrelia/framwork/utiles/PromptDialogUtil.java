/*
 * Builds and shows a prompt dialog holding one file-name input, bound through data binding to a
 * DialogContentBean and a DialogCallBack. The constructor records the screen width once in a
 * static field, and showDialog uses it to make the dialog window three quarters of the screen
 * wide. showDialog keeps the dialog and binding in fields, so dismissDialog and switchContentView
 * act on the most recently shown dialog, and switchContentView must not be called before
 * showDialog. A text watcher on the input trims the text to a width limit, turns the confirm area
 * on or off, and shows the title icon only while there is text.
 */
package com.torrelia.framwork.utiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.torrelia.framwork.R;
import com.torrelia.framwork.bean.DialogContentBean;
import com.torrelia.framwork.callback.DialogCallBack;
import com.torrelia.framwork.databinding.PropmtDialogLayoutBinding;

public class PromptDialogUtil {

    /**
     * Shared by all instances and written only while still 0, so the first constructor call fixes
     * the width that every later dialog uses.
     */
    private static int screenWidth = 0;
    private AlertDialog dialog;
    private PromptDialogUtil instance;
    private PropmtDialogLayoutBinding binding;

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            return;
        }
    }

    /**
     * Reads display metrics only if no width is stored yet; for example, a display 1080 pixels
     * wide stores 1080, and showDialog then sets a window width of 810.
     */
    public PromptDialogUtil(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (screenWidth == 0) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }
    }

    /**
     * Double-checked lock on the class that returns the object in this instance's field, creating
     * it with the given activity on the first call.
     */
    public PromptDialogUtil getInstance(Activity activity) {
        if (instance == null)        // 第一重检测
        {
            synchronized (PromptDialogUtil.class) {
                if (instance == null)    // 第二重检测
                {
                    instance = new PromptDialogUtil(activity);
                }
            }
        }
        return instance;
    }

    /**
     * True swaps the right button for the loading indicator and false restores the button; it uses
     * the binding that showDialog stores.
     */
    public void switchContentView(boolean isHidden) {
        binding.rightButton.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        binding.loadingProgress.setVisibility(isHidden ? View.VISIBLE : View.GONE);
    }

    /**
     * The context must be an Activity because of the cast further down. A null dialogContent hides
     * the left button, its divider line and the title icon, and leaves the input empty.
     */
    public void showDialog(Context context, DialogContentBean dialogContent, DialogCallBack callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.propmt_dialog_layout, null);
        dialog = new AlertDialog.Builder(context, R.style.dialogNoBg).create();
        if (dialogContent != null) {
            // Fills an empty left-button label with the cancel string by changing the caller's
            // bean, so the left button below is hidden only when dialogContent is null, unless
            // that string is empty.
            if (TextUtils.isEmpty(dialogContent.getLeftBtnText())) {
                dialogContent.setLeftBtnText(context.getResources().getString(R.string.cancel_btn));
            }
        }
        binding = DataBindingUtil.bind(view);
        binding.setCallBack(callBack);
        binding.titleImageView.setOnClickListener(this::onClearClicked);
        if (dialogContent != null && dialogContent.isClearVisisble()) {
            binding.titleImageView.setVisibility(View.VISIBLE);
        } else {
            binding.titleImageView.setVisibility(View.GONE);
        }
        // Set after the default label is filled in, so the bound layout shows the cancel text.
        binding.setContent(dialogContent);
        if (dialogContent == null || TextUtils.isEmpty(dialogContent.getLeftBtnText())) {
            binding.leftButton.setVisibility(View.GONE);
            binding.bottomLineView.setVisibility(View.GONE);
        } else {
            binding.leftButton.setVisibility(View.VISIBLE);
            binding.bottomLineView.setVisibility(View.VISIBLE);
        }
        binding.fileNameEdit.setText(dialogContent != null ? dialogContent.getFileName() : "");
        // The dialog is not shown while the activity is finishing, but the rest of the setup still
        // runs on the dialog that was never shown.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // Replaces the listener set earlier on the same view; both handlers empty the input, so a
        // click on the icon still clears the field.
        binding.titleImageView.setOnClickListener(v -> onCancelClicked(v));
        TextInputFilter.setNoEmojiFilter(binding.fileNameEdit);
        binding.fileNameEdit.addTextChangedListener(new TextWatcher() {

            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Puts the no-emoji filter on the field again at every change.
                TextInputFilter.setNoEmojiFilter(binding.fileNameEdit);
                String substring = TextUtil.truncateToWidth(s.toString(), 30);

                // The text is replaced only when the width count reaches 30 and truncation
                // actually changed it; setText runs this watcher again with the shorter text, and
                // the cursor is moved to its end.
                if (TextUtil.getWidthCount() >= 30) {
                    if (!s.toString().equals(substring)) {
                        binding.fileNameEdit.setText(substring);
                        binding.fileNameEdit.setSelection(substring.length());
                    }
                }
                updateButtonState(s, binding, context);
                // The title icon follows the text: shown for any text, hidden when the field is
                // empty.
                if (s.length() > 0) {
                    binding.titleImageView.setVisibility(View.VISIBLE);
                } else {
                    binding.titleImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable edt) {

            }
        });
        focusInput(binding.fileNameEdit);
        // The window exists once create() has run, and it is set up here after show().
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(binding.getRoot());
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for an EditText inside an
        // AlertDialog.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Integer arithmetic: a stored width of 1080 gives 1080 * 3 / 4 = 810 pixels.
        params.width = screenWidth * 3 / 4;
        dialogWindow.setAttributes(params);
    }

    /**
     * Empty text greys the right button label and turns off the confirm layout; any text makes the
     * label blue and turns the layout on.
     */
    private void updateButtonState(CharSequence s, PropmtDialogLayoutBinding binding, Context context) {
        if (TextUtils.isEmpty(s)) {
            binding.rightButton.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
            binding.confirmLayout.setEnabled(false);
        } else if (!TextUtils.isEmpty(s)) {
            binding.rightButton.setTextColor(ContextCompat.getColor(context, R.color.color_007AFF));
            binding.confirmLayout.setEnabled(true);
        }
    }

    private void onClearClicked(View v) {
        binding.fileNameEdit.setText("");
    }

    private void onCancelClicked(View v) {
        binding.fileNameEdit.setText("");
    }

    /**
     * Only puts TextInputFilter's no-symbol filter on the given field.
     */
    public static void focusInput(final EditText editText) {
        TextInputFilter.setNoSymbolFilter(editText);
    }
}
