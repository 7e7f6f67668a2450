/*
 * Shows and saves the alarm notification settings of one device, whose id arrives as the
 * "deviceId" intent extra. On create it reads the cached motion-alarm policy, or builds a default
 * one, and takes the push type and SMS flag from that policy's event output. It then draws the
 * push, SMS, WeChat and strong-reminder rows. The push-mode, SMS-order and phone-binding pages
 * return through onActivityResult, and the WeChat pages return through a result launcher that
 * queries WeChat status again. Saving from the title's right button wakes the device, sends the
 * WeChat flag, may first turn off an active protection mode, then rewrites the motion policy's
 * outputs and the other cached policies, uploads the motion policy and caches the whole list when
 * that upload succeeds.
 */
package com.torrelia.care.viewer.setting.alarmNoticeSetting;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.RequiresApi;

import com.evlevio.smarthome.viewer.api.ITask;
import com.evlevio.smarthome.viewer.api.ZJLog;
import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.policy.IMotionAlarmPolicy;
import com.evlevio.smarthome.viewer.api.protection.ProtectionManager;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.InnerIoTInfo;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.config.ProtectionModeParam;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.callback.IGetSMSPackageCallback;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.callback.IWeChatCurStatusCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.evlevio.smarthome.viewer.constant.PushTypeEnum;
import com.evlevio.smarthome.viewer.constant.WeChatPushStatusEnum;
import com.torrelia.care.viewer.R;
import com.torrelia.care.viewer.login.BindPhoneNumberActivity;
import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.care.viewer.setting.PushModeSettingActivity;
import com.torrelia.care.viewer.setting.alarmNoticeSetting.strong_reminder.StrongReminderSettingActivity;
import com.torrelia.care.viewer.setting.wechat_notice.QrCodeOfficialAccountActivity;
import com.torrelia.care.viewer.setting.wechat_notice.ResetBindWechatOfficialActivity;
import com.torrelia.care.viewer.cloud.CloudServiceOrderActivity;
import com.torrelia.custommodule.model.PageFunctionModel;
import com.torrelia.framwork.bean.output.EventOutputParam;
import com.torrelia.framwork.bean.output.SnapOutputParam;
import com.torrelia.framwork.callback.StartRequestCallback;
import com.torrelia.framwork.dialog.AlertDialogUtil;
import com.torrelia.framwork.manager.DeviceManager;
import com.torrelia.framwork.manager.UmengManager;
import com.torrelia.framwork.tools.AppInstallChecker;
import com.torrelia.framwork.utiles.KdToast;
import com.torrelia.framwork.view.SlideButton;
import com.torrelia.hubiotmodule.camera_device.model.StrongReminderModel;
import com.torrelia.hubiotmodule.camera_device.model.WeChatInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torrelia.framwork.network.JsonBeanUtil;
import com.torrelia.custommodule.model.PageFunctionLoader;
import com.torrelia.framwork.manager.DeviceConfigManager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.litepal.LitePal;

// 报警通知
public class AlarmNoticeActivity extends BaseActivity
    implements View.OnClickListener{
  /**
   * Row that opens the push-mode page; it is visible only while the push switch is on.
   */
  private RelativeLayout push_mode_rl;
  private String mDeviceId;
  /**
   * Chosen push mode, where CLOSE means push is off. It is kept apart from pushFlag, so turning
   * the switch off and on again before saving keeps the mode that was chosen.
   */
  private PushTypeEnum pushType = PushTypeEnum.CLOSE;
  /**
   * Live state of the push switch; setNotice reconciles it with pushType only at save time.
   */
  private boolean pushFlag;
  /**
   * Whether SMS alerts are on, read from the policy's event output and then changed by the SMS
   * switch.
   */
  private boolean smsFlag;
  private TextView push_switch_tv;
  private ImageView sms_mobile_iv;
  private RelativeLayout sms_mobile_rl, sms_count_rl;
  private TextView sms_num_tv, sms_mobile_tv;
  /**
   * Owner's bound phone number; an empty value means none is bound, and that blocks saving while
   * SMS is on.
   */
  private String mobile;
  /**
   * Remaining SMS count from the last getSMSPackage reply, passed on to the order page.
   */
  private int mSmsNum;
  private SlideButton sms_switch, push_switch;
  private LinearLayout sms_ll;
  /**
   * All cached alarm policies of the device; it stays null when the cache holds none, until a save
   * succeeds.
   */
  private List<AlarmPolicyBean> alarmPolicyList;
  /**
   * The motion-detection policy this page edits, found by MOTION IoT type together with the
   * MOTION_ALARM policy id.
   */
  private AlarmPolicyBean alarmPolicyBean;
  private TextView strongReminderType;
  private AlertDialog.Builder builder;
  private RelativeLayout wechat_info_laout;
  /**
   * Latest WeChat status reply whose status is not NOT_FOLLOW, passed to the rebind page.
   */
  private WeChatInfoBean weChatInfoBean;
  private TextView wechat_title_tv;
  /**
   * Handle of the most recent WeChat status request, cancelled in onDestroy.
   */
  private ITask weChatCurStatus;
  // 启动微信公众号相关页面
  private ActivityResultLauncher<Intent> launcher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> {
            // 刷新微信通知信息
            setWeChatInfoLisener();
          });
  // 启动StrongReminderSettingActivity
  private ActivityResultLauncher<Intent> strongReminderLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          result -> {
          });

  /**
   * Stays null unless the WeChat section was set up, which rightClick checks before sending the
   * WeChat flag.
   */
  private SlideButton wechat_notice_switch;
  /**
   * Becomes true only after a status reply whose content JSON has a non-empty AppName; it decides
   * which WeChat page a click opens.
   */
  private boolean isWhetherFocusWechat = false;

  /**
   * Returns true only when the app-ops check for drawing over other apps reports MODE_ALLOWED for
   * the calling uid; any exception is logged and counts as not allowed.
   */
  @RequiresApi(api = 23)
  private boolean checkOp(Context context) {
    try {
      AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
      return appOpsManager.checkOp(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
          context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    } catch (Exception e) {
      Log.e(TAG, Log.getStackTraceString(e));
      return false;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(false, R.layout.alarm_notice_layout);
    setTitleContent(R.string.setting_alarm_notification_label);
    setRightText(R.string.save_btn);
    // The device id must be read before initView and loadDeviceConfig, because both of them use
    // it.
    mDeviceId = getIntent().getStringExtra("deviceId");
    initView();
    // loadDeviceConfig ends in refreshView, so every view must already be bound by initView.
    loadDeviceConfig();
  }

  private void initView() {
    View strong_reminder_setting = findViewById(R.id.strong_reminder_setting);
    strongReminderType = findViewById(R.id.strong_reminder_type);
    // The result handler is empty because onStart reads the strong reminder rows from LitePal
    // again whenever this page becomes visible.
    strong_reminder_setting.setOnClickListener(v -> {
      Intent it = new Intent(this, StrongReminderSettingActivity.class);
      it.putExtra("deviceId", mDeviceId);
      strongReminderLauncher.launch(it);
    });
    push_switch = findViewById(R.id.push_switch);
    // Toggling only changes pushFlag and the mode row's visibility; nothing is sent until the user
    // saves.
    push_switch.setOnCheckedListener(isChecked -> {
      UmengManager.onEvent(this, "alert_on_off", "alert_on_state", isChecked);
      pushFlag = isChecked;
      push_mode_rl.setVisibility(pushFlag ? View.VISIBLE : View.GONE);
    });
    push_mode_rl = findViewById(R.id.push_mode_rl);
    push_mode_rl.setOnClickListener(this);
    push_switch_tv = findViewById(R.id.push_switch_tv);
    sms_switch = findViewById(R.id.sms_switch);
    // Same pattern as the push switch: only smsFlag and the details block change here.
    sms_switch.setOnCheckedListener(isChecked -> {
      smsFlag = isChecked;
      sms_ll.setVisibility(smsFlag ? View.VISIBLE : View.GONE);
    });
    sms_ll = findViewById(R.id.sms_ll);
    sms_count_rl = findViewById(R.id.sms_count_rl);
    sms_count_rl.setOnClickListener(this);
    sms_num_tv = findViewById(R.id.sms_num_tv);
    sms_mobile_rl = findViewById(R.id.sms_mobile_rl);
    sms_mobile_rl.setOnClickListener(this);
    sms_mobile_tv = findViewById(R.id.sms_mobile_tv);
    sms_mobile_iv = findViewById(R.id.sms_mobile_iv);

    // Page feature switches decide which notice sections exist; turning SMS off hides both the
    // header row and its details.
    PageFunctionModel pageFunctionLoader = PageFunctionLoader.getPageFunctionModel(this);
    // 短信通知
    findViewById(R.id.sms_notice_rl)
        .setVisibility(
            pageFunctionLoader.getSettings().getNotice().isSMS() ? View.VISIBLE : View.GONE);
    findViewById(R.id.sms_ll)
        .setVisibility(
            pageFunctionLoader.getSettings().getNotice().isSMS() ? View.VISIBLE : View.GONE);
    View wechat_notice_laout = findViewById(R.id.wechat_notice_laout);
    PageFunctionModel pageFunctionModel = PageFunctionLoader.getPageFunctionModel(this);
    // 微信通知
    if (pageFunctionModel.getSettings().getNotice().isWechat()
        && AppInstallChecker.checkWeChatInstalled(this)) {
      // WeChat views are bound and the status is queried only when the WeChat feature is enabled
      // and WeChat is installed; otherwise wechat_notice_switch stays null.
      setWeChatInfoLisener();
      wechat_notice_laout.setVisibility(View.VISIBLE);
    } else {
      wechat_notice_laout.setVisibility(View.GONE);
    }

    if (pageFunctionModel.getSettings().getNotice().isEnhancedAlert()) {
      findViewById(R.id.strong_reminder_setting).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.strong_reminder_setting).setVisibility(View.GONE);
    }
  }

  private void loadDeviceConfig() {
    // Reads the cached policies; the first one matching both MOTION type and MOTION_ALARM id
    // becomes the policy edited here.
    alarmPolicyList = DeviceConfigManager.getInstance().getDeviceInfo(mDeviceId).getAlarmPolicyInfo();
    if (alarmPolicyList != null && alarmPolicyList.size() > 0) {
      for (AlarmPolicyBean alarmPolicy : alarmPolicyList) {
        if (alarmPolicy.getIoTType() == AIIoTTypeEnum.MOTION.intValue()
            && alarmPolicy.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
          alarmPolicyBean = alarmPolicy;
          break;
        }
      }
    }
    // With no motion policy cached, the page uses text push with SMS off and sends a factory
    // default to the device at once. That result is ignored, and the default joins alarmPolicyList
    // only after a later save succeeds.
    if (alarmPolicyBean == null) {
      pushType = PushTypeEnum.PUSH_TXT; // 默认打开推送,发文本
      smsFlag = false;// 默认关闭短信
      alarmPolicyBean = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(mDeviceId).getAlarmPolicyBean();
      ZJViewerSdk.getInstance().newPolicyInstance(mDeviceId).setAlarmPolicy(alarmPolicyBean, new IResultCallback() {
        @Override public void onSuccess() {}

        @Override public void onError(int i) {}
      });
    } else {
      // Only the first policy event's outputs are read; if several EVENT outputs exist, the last
      // one decides pushType and smsFlag.
      List<PolicyEventBean> policyEventList = alarmPolicyBean.getPolicyEventList();
      if (policyEventList != null && policyEventList.size() > 0) {
        List<OutputBean> outList = policyEventList.get(0).getOutputList();
        if (outList != null && outList.size() > 0) {
          for (OutputBean bean : outList) {
            if (bean.getIoTType() == AIIoTTypeEnum.EVENT.intValue()) { // 事件
              EventOutputParam estate = JsonBeanUtil.fromJson(bean.getParam(), EventOutputParam.class);
              if (estate != null) {
                pushType = estate.getPushFlag();
                smsFlag = estate.getSMSFlag();
              }
            }
          }
        }
      }
    }
    // Example: a stored PUSH_GIF gives pushFlag true; a stored CLOSE, or a policy with no EVENT
    // output, leaves pushType as CLOSE and gives false.
    pushFlag = pushType != PushTypeEnum.CLOSE;
    refreshView();
  }

  private void refreshView() {
    setPushTypeView();
    if (smsFlag) {
      sms_switch.setChecked(true);
      sms_ll.setVisibility(View.VISIBLE);
    } else {
      sms_switch.setChecked(false);
      sms_ll.setVisibility(View.GONE);
    }
    // The mobile row is clickable only when no number is bound, so a bound number cannot be
    // changed from this page.
    mobile = ZJViewerSdk.getInstance().getUserInstance().getOwnerAccountInfo().getMobile();
    if (TextUtils.isEmpty(mobile)) {
      sms_mobile_rl.setClickable(true);
      sms_mobile_tv.setText(R.string.bind_mobile_unbound);
      sms_mobile_iv.setVisibility(View.VISIBLE);
    } else {
      sms_mobile_rl.setClickable(false);
      sms_mobile_tv.setText(mobile);
      sms_mobile_iv.setVisibility(View.INVISIBLE);
    }
    // The SMS count arrives asynchronously and fills sms_num_tv after the rest of the view is set.
    getMsgNum();
  }

  /**
   * Only PUSH_TXT and PUSH_GIF have a label; any other type that is not CLOSE leaves
   * push_switch_tv as it was.
   */
  private void setPushTypeView() {
    if (pushType == PushTypeEnum.CLOSE) {
      push_switch.setChecked(false);
      push_mode_rl.setVisibility(View.GONE);
    } else {
      push_switch.setChecked(true);
      push_mode_rl.setVisibility(View.VISIBLE);
      if (pushType == PushTypeEnum.PUSH_TXT) {
        push_switch_tv.setText(getString(R.string.notification_push_mode_word_tips));
      } else if (pushType == PushTypeEnum.PUSH_GIF) {
        push_switch_tv.setText(getString(R.string.notification_push_mode_gif_tips));
      }
    }
  }

  /**
   * Runs again on each return from a WeChat page, binding the views and listeners again and
   * replacing weChatCurStatus with the new request; either callback closes the progress dialog.
   */
  private void setWeChatInfoLisener() {
    progressDialogs();
    wechat_title_tv = findViewById(R.id.wechat_title_tv);
    wechat_info_laout = findViewById(R.id.wechat_info_laout);
    wechat_notice_switch = findViewById(R.id.wechat_notice_switch);
    TextView wechat_info_title_tv = findViewById(R.id.wechat_info_title_tv);

    weChatCurStatus =
        ZJViewerSdk.getInstance()
            .getUserInstance()
            .getWeChatCurStatus(
                new IWeChatCurStatusCallback() {
                  @Override
                  public void onSuccess(String weChatOpenID, WeChatPushStatusEnum status,
                      String content) {
                    // A NOT_FOLLOW reply leaves weChatInfoBean and isWhetherFocusWechat as earlier
                    // calls set them.
                    if (status != WeChatPushStatusEnum.NOT_FOLLOW) {
                      weChatInfoBean = new WeChatInfoBean();
                      weChatInfoBean.setContent(content);
                      weChatInfoBean.setStatus(status);
                      weChatInfoBean.setWeChatOpenID(weChatOpenID);
                      if (!TextUtils.isEmpty(content)) {
                        try {
                          // Content without an AppName key makes getString throw; the catch logs
                          // it and leaves the followed flag and the title unchanged.
                          JSONObject json = new JSONObject(content);
                          String appName = json.getString("AppName");
                          if (!TextUtils.isEmpty(appName)) {
                            isWhetherFocusWechat = true;
                          } else {
                            isWhetherFocusWechat = false;
                          }
                          wechat_info_title_tv.setText(
                              getString(R.string.show_public_account)
                                  .concat(" (" + appName + ")"));
                        } catch (Exception e) {
                          ZJLog.d("AlarmNoticeActivity", "get name failed e = " + e.getMessage());
                        }
                      }
                    }
                    ZJLog.d("AlarmNoticeActivity", "get WeChat Cur Status success = " + weChatInfoBean);
                    dismissDialog();
                    // FOLLOW_OPEN always checks the switch. Other statuses uncheck it only when
                    // the account is not followed, so a followed account keeps the switch's
                    // current state.
                    if (status == WeChatPushStatusEnum.FOLLOW_OPEN) {
                      wechat_notice_switch.setChecked(true);
                    } else {
                      if (!isWhetherFocusWechat) {
                        wechat_notice_switch.setChecked(false);
                      }
                    }
                  }

                  @Override
                  public void onError(int errorCode) {
                    // A failed query treats the account as not followed, which makes a later
                    // switch click open the QR page.
                    isWhetherFocusWechat = false;
                    wechat_notice_switch.setChecked(false);
                    dismissDialog();
                    KdToast.showFaildToast(R.string.refresh_footer_failed_label);
                    ZJLog.d("AlarmNoticeActivity", "get WeChat Cur Status error = " + errorCode);
                  }
                });

    // The switch state alone shows or hides the WeChat info row.
    wechat_notice_switch.setOnCheckedListener(
        isChecked -> {
          if (isChecked) {
            wechat_info_laout.setVisibility(View.VISIBLE);
          } else {
            wechat_info_laout.setVisibility(View.GONE);
          }
        });

    // Turning the switch on while the account is not followed opens the QR page; the launcher then
    // queries the status again.
    wechat_notice_switch.setOnClickListener(
        v -> {
          if (!isWhetherFocusWechat) { // 未关注公众号
            if (wechat_notice_switch != null && wechat_notice_switch.isChecked()) {
              Intent navIntent = new Intent(this, QrCodeOfficialAccountActivity.class);
              launcher.launch(navIntent);
            }
          }
        });

    // Opens the QR page for NOT_FOLLOW, or the rebind page for a followed account, with
    // weChatInfoBean parcelled inside a "dataBundle" bundle; before any status reply it does
    // nothing.
    wechat_info_laout.setOnClickListener(
        view -> {
          if (weChatInfoBean != null) {
            if (weChatInfoBean.getStatus() == WeChatPushStatusEnum.NOT_FOLLOW) {
              Intent navIntent = new Intent(this, QrCodeOfficialAccountActivity.class);
              launcher.launch(navIntent);
            } else if (isWhetherFocusWechat) {
              Intent navIntent = new Intent(this, ResetBindWechatOfficialActivity.class);
              Bundle bundleExtra = new Bundle();
              bundleExtra.putParcelable("weChatInfoBean", weChatInfoBean);
              navIntent.putExtra("dataBundle", bundleExtra);
              launcher.launch(navIntent);
            }
          }
        });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 8003 pairs with the push-mode page started in onClick, and a missing extra falls back to
    // PUSH_TXT. Only pushType and its view change here; setNotice reconciles it with pushFlag on
    // save.
    if (requestCode == 8003 && resultCode == RESULT_OK) {
      int pPushType =
          data.getIntExtra("pushType", PushTypeEnum.PUSH_TXT.intValue());
      pushType = PushTypeEnum.vauleOfInt(pPushType);
      setPushTypeView();
    } else if (requestCode == 8012) {
      // 8012 pairs with phone binding, and the mobile row follows the same rule as refreshView; a
      // cancelled result changes nothing.
      if (resultCode == RESULT_OK) {
        mobile = data.getStringExtra("phone_number");
        if (TextUtils.isEmpty(mobile)) {
          sms_mobile_rl.setClickable(true);
          sms_mobile_tv.setText(R.string.bind_mobile_unbound);
          sms_mobile_iv.setVisibility(View.VISIBLE);
        } else {
          sms_mobile_rl.setClickable(false);
          sms_mobile_tv.setText(mobile);
          sms_mobile_iv.setVisibility(View.INVISIBLE);
        }
      }
    } else if (requestCode == 8007 && resultCode == RESULT_OK) {
      // 8007 pairs with the SMS order page, and the count is fetched again on return from it.
      getMsgNum();
    }
  }

  @Override
  public void onClick(View v) {
    // back_layout is the id from the pay module's R class, not this app's.
    super.onClick(v);
    Intent intent;
    switch (v.getId()) {
      case com.torrelia.pay.R.id.back_layout:
        finish();
        break;
      case R.id.push_mode_rl:
        intent = new Intent(this, PushModeSettingActivity.class);
        intent.putExtra("deviceId", mDeviceId);
        intent.putExtra("pushType", pushType.intValue());
        startActivityForResult(intent, 8003);
        break;
      case R.id.sms_count_rl:
        intent = new Intent(this, CloudServiceOrderActivity.class);
        intent.putExtra("sms_num", mSmsNum);
        startActivityForResult(intent, 8007);
        break;
      case R.id.sms_mobile_rl:
        intent = new Intent(this, BindPhoneNumberActivity.class);
        startActivityForResult(intent, 8012);
        break;
      default:
    }
  }

  @Override
  public void rightClick(@NotNull View rightContent) {
    // With SMS on and no bound number, the save stops with an alert before any dialog or device
    // call.
    if (smsFlag && TextUtils.isEmpty(mobile)) {
      AlertDialogUtil.getInstance()
          .showAlertDialog(
              this,
              R.string.alert_title,
              this.getString(R.string.alarm_setting_sms_unbind_phone_label));
      return;
    }
    progressDialogs();
    // The device is woken first, and everything below runs in onRequestStart. The WeChat flag is
    // sent independently of the policy save, and its errors are only logged.
    DeviceManager.getInstance()
        .awakeDeviceIfSleeping(
            mDeviceId,
            new StartRequestCallback() {
              @Override
              public void onRequestStart() {
                // 微信通知开关
                if (wechat_notice_switch != null) {
                  boolean isWeChatPushContent = wechat_notice_switch.isChecked();
                  ZJViewerSdk.getInstance()
                      .getUserInstance()
                      .setWeChatPushFlag(
                          isWeChatPushContent,
                          new IResultCallback() {
                            @Override
                            public void onError(int i) {
                              ZJLog.e("AlarmNoticeActivity", "setWeChatPushFlag error code = " + i);
                            }

                            @Override
                            public void onSuccess() {}
                          });
                }
                // 情景模式开启时先询问是否关闭
                ProtectionManager service =
                    (ProtectionManager) ZJViewerSdk.getInstance().getSystemService("protection_service");
                final ProtectionModeParam oldParam = service.getProtectionModeParam(mDeviceId);
                // An active scene/protection mode must be switched off before the notice settings
                // are saved. OK clears openFlag and saves once that write succeeds.
                // Cancel only closes the progress dialog and nothing is saved, although the WeChat
                // flag above has already been sent.
                if (oldParam != null) {
                  if (oldParam.getOpenFlag() == 1) {
                    final androidx.appcompat.app.AlertDialog.Builder builder =
                        new androidx.appcompat.app.AlertDialog.Builder(AlarmNoticeActivity.this);
                    builder.setTitle(R.string.alert_title);
                    builder.setMessage(R.string.cancel_scene_when_operator_tips);
                    builder.setPositiveButton(
                        R.string.ok_btn,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            oldParam.setOpenFlag(0);
                            service.setProtectionModeParam(
                                mDeviceId,
                                oldParam,
                                new IResultCallback() {
                                  @Override
                                  public void onSuccess() {
                                    setNotice();
                                  }

                                  @Override
                                  public void onError(int errorcode) {
                                    // If the protection write fails, the save ends and the policy
                                    // stays unchanged.
                                    dismissDialog();
                                    showToast(R.string.warnning_request_failed);
                                  }
                                });
                          }
                        });
                    builder.setNeutralButton(
                        R.string.cancel_btn,
                        new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                            builder.create().dismiss();
                            dismissDialog();
                          }
                        });
                    builder.show();
                  } else {
                    // A closed protection mode saves directly.
                    setNotice();
                  }
                } else {
                  // No protection mode info also saves directly.
                  setNotice();
                }
              }
            });
  }

  /**
   * Builds the final motion policy from the page state and hands it to newworkSetAlarmNotice; it
   * may run on a callback after the protection mode write.
   */
  private void setNotice() {
    if (alarmPolicyBean == null) {
      alarmPolicyBean = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(mDeviceId).getAlarmPolicyBean();
    }
    // Example: a switch that is on while pushType is CLOSE saves PUSH_TXT, and a switch that is
    // off saves CLOSE whatever mode was chosen.
    if (!pushFlag) {
      pushType = PushTypeEnum.CLOSE;
    } else if (pushType == PushTypeEnum.CLOSE) {
      pushType = PushTypeEnum.PUSH_TXT;
    }
    List<PolicyEventBean> policyEventList = alarmPolicyBean.getPolicyEventList();
    // An empty event list is replaced by the factory's default events, which are then edited like
    // loaded ones.
    if (policyEventList == null || policyEventList.size() == 0) {
      ZJLog.i(TAG, "policyEventList is null, so add default events");
      policyEventList = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(mDeviceId).getAlarmPolicyBean().getPolicyEventList();
    }
    if (policyEventList != null && policyEventList.size() > 0) {
      // Events without outputs get the factory default outputs, which skip setOUtputListPushFlag
      // and so keep the factory flags.
      for (PolicyEventBean policy : policyEventList) {
        List<OutputBean> outList = policy.getOutputList();
        if (outList != null && outList.size() != 0) {
          // completeOutput must run first, so that any EVENT or CLOUD_SNAP output it adds also
          // gets the push, SMS and GIF flags.
          completeOutput(outList);
          setOUtputListPushFlag(outList);
        } else {
          policy.setOutputList(ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(mDeviceId).getDefaultOutputList());
        }
      }
    }
    alarmPolicyBean.setPolicyEventList(policyEventList);
    // The other cached policies are edited in place with the same push type. They reach storage
    // only through the success path of newworkSetAlarmNotice.
    setHubIotPushFlag(pushType);
    newworkSetAlarmNotice(alarmPolicyBean);
  }

  // 同步其他告警策略的推送配置
  private void setHubIotPushFlag(PushTypeEnum pushType) {
    // The motion policy is skipped here because setNotice has already set its outputs.
    if (alarmPolicyList == null) {
      return;
    }
    for (AlarmPolicyBean bean : alarmPolicyList) {
      // 过滤移动侦测
      if (bean.getIoTType() == AIIoTTypeEnum.MOTION.intValue()
          && bean.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
        continue;
      }
      List<PolicyEventBean> policyEventList = bean.getPolicyEventList();
      if (policyEventList == null) {
        continue;
      }
      for (PolicyEventBean eventList : policyEventList) {
        List<OutputBean> outList = eventList.getOutputList();
        setOUtputListPushFlag(outList);
      }
    }
  }

  /**
   * Rewrites each EVENT output's JSON with the current pushType and smsFlag, and each CLOUD_SNAP
   * output's gifFlag: "1" for PUSH_GIF, "0" for text or CLOSE. Outputs whose param does not parse
   * keep their value, and other IoT types are not touched.
   */
  private void setOUtputListPushFlag(List<OutputBean> outList) {
    for (OutputBean outputBean : outList) {
      int iotType = outputBean.getIoTType();
      if (iotType == AIIoTTypeEnum.EVENT.intValue()) { // 事件
        EventOutputParam estate =
            JsonBeanUtil.fromJson(outputBean.getParam(), EventOutputParam.class);
        if (estate != null) {
          estate.setPushFlag(pushType.intValue());
          estate.setSMSFlag(smsFlag);
          outputBean.setParam(JsonBeanUtil.toJson(estate));
        }
      } else if (iotType == AIIoTTypeEnum.CLOUD_SNAP.intValue()) {
        SnapOutputParam snapParam = JsonBeanUtil.fromJson(outputBean.getParam(), SnapOutputParam.class);
        if (snapParam != null) {
          // GIF推送时云端抓图使用GIF
          if (pushType == PushTypeEnum.PUSH_GIF) {
            snapParam.setGifFlag("1");
          } else {
            snapParam.setGifFlag("0");
          }
          outputBean.setParam(JsonBeanUtil.toJson(snapParam));
        }
      }
    }
  }

  /**
   * Appends a factory default output for each of buzzer, record, snap, event, cloud snap and cloud
   * record that the list lacks and the device's inner IoT info supports. Example: a list holding
   * EVENT and RECORD, on a device that supports buzzer and cloud snap, gains a BUZZER and a
   * CLOUD_SNAP output. The map only records which types are present, so duplicate types collapse
   * into one key.
   */
  private void completeOutput(List<OutputBean> outputList) {
    InnerIoTInfo innerIoTInfo = DeviceConfigManager.getInstance().getDeviceInfo(mDeviceId).getInnerIoTInfo();
    Map<Integer, OutputBean> outMap = new HashMap<>();
    for (OutputBean bean : outputList) {
      outMap.put(bean.getIoTType(), bean);
    }
    IMotionAlarmPolicy factoryInstance = ZJViewerSdk.getInstance().getPolicyFactoryInstance().createMotionAlarmPolicy(mDeviceId);
    if (!outMap.containsKey(AIIoTTypeEnum.BUZZER.intValue())) {
      if (innerIoTInfo.isSupportBuzzer()) {
        ZJLog.i(TAG, "completeOutput add buzzer");
        OutputBean outputBean = factoryInstance.getDefaultOutput(AIIoTTypeEnum.BUZZER);
        outputList.add(outputBean);
      }
    }
    if (!outMap.containsKey(AIIoTTypeEnum.RECORD.intValue())) {
      if (innerIoTInfo.isSupportRecord()) {
        ZJLog.i(TAG, "completeOutput add record");
        OutputBean outputBean = factoryInstance.getDefaultOutput(AIIoTTypeEnum.RECORD);
        outputList.add(outputBean);
      }
    }
    if (!outMap.containsKey(AIIoTTypeEnum.SNAP_SHORT.intValue())) {
      if (innerIoTInfo.isSupportSnapJpg()) {
        ZJLog.i(TAG, "completeOutput add snap");
        OutputBean outputBean = factoryInstance.getDefaultOutput(AIIoTTypeEnum.SNAP_SHORT);
        outputList.add(outputBean);
      }
    }
    if (!outMap.containsKey(AIIoTTypeEnum.EVENT.intValue())) {
      if (innerIoTInfo.isSupportEvent()) {
        ZJLog.i(TAG, "completeOutput add event");
        OutputBean outputBean = factoryInstance.getDefaultOutput(AIIoTTypeEnum.EVENT);
        outputList.add(outputBean);
      }
    }
    if (!outMap.containsKey(AIIoTTypeEnum.CLOUD_SNAP.intValue())) {
      if (innerIoTInfo.isSupportCloudSnap()) {
        ZJLog.i(TAG, "completeOutput add cloud_snap");
        OutputBean outputBean = factoryInstance.getDefaultOutput(AIIoTTypeEnum.CLOUD_SNAP);
        outputList.add(outputBean);
      }
    }
    if (!outMap.containsKey(AIIoTTypeEnum.CLOUD_RECORD.intValue())) {
      if (innerIoTInfo.isSupportCloudRecord()) {
        ZJLog.i(TAG, "completeOutput add cloud_record");
        OutputBean outputBean = factoryInstance.getDefaultOutput(AIIoTTypeEnum.CLOUD_RECORD);
        outputList.add(outputBean);
      }
    }
  }

  /**
   * Uploads the motion policy; only success updates the local cache and closes the page.
   */
  private void newworkSetAlarmNotice(final AlarmPolicyBean alarmPolicy) {
    ZJViewerSdk.getInstance().newPolicyInstance(mDeviceId).setAlarmPolicy(alarmPolicy, new IResultCallback() {
      @Override
      public void onSuccess() {
        // A list loaded at start is saved holding the in-place edits. A new list is created when
        // none was loaded, and a new motion policy is added to it.
        if (alarmPolicyList == null) {
          alarmPolicyList = new ArrayList<>();
        }
        if (!alarmPolicyList.contains(alarmPolicy)) {
          alarmPolicyList.add(alarmPolicy);
        }
        // The whole list, including the in-place edits of other policies, is written into the
        // device info and saved locally before the page closes.
        DeviceConfigManager.getInstance().getDeviceInfo(mDeviceId).setAlarmPolicyInfo(alarmPolicyList);
        DeviceConfigManager.getInstance().saveDeviceInfo(mDeviceId);
        dismissDialog();
        showToast(R.string.warnning_save_successfully);
        finish();
      }

      @Override
      public void onError(int errorcode) {
        // On failure the progress dialog closes and the page stays open, so the user can save
        // again.
        ZJLog.d("AlarmNoticeActivity", "setAlarmPolicy ErrorCode = " + errorcode);
        dismissDialog();
        showToast(R.string.warnning_request_failed);
        push_switch.setChecked(!pushFlag);
        sms_switch.setChecked(!smsFlag);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the outstanding WeChat status request started in setWeChatInfoLisener.
    if (weChatCurStatus != null) {
      weChatCurStatus.cancelRequest();
    }
  }

  @Override
  protected void onPause() {
    // The page name matches the one given to onPageStart in onResume, so the statistics pair up.
    super.onPause();
    //统计
    UmengManager.onPageEnd("报警通知");
    UmengManager.onPause(this);

  }

  @Override
  protected void onResume() {
    // Starts page tracking under the same name that onPause ends.
    super.onResume();
    //统计
    UmengManager.onPageStart("报警通知");
    UmengManager.onResume(this);

  }

  /**
   * Runs on every return to the foreground, so the label reflects changes made on the strong
   * reminder page. In a row with the switch on, the banner choice wins over full screen, and a row
   * with the switch off shows off. With several rows the last one sets the text, and with none the
   * label is left unchanged.
   */
  @Override protected void onStart() {
    super.onStart();
    // 强提醒内置页获取本地数据
    List<StrongReminderModel> strongReminderModelList =
        LitePal.where("deviceId = ? ", mDeviceId).find(StrongReminderModel.class);
    for (int i = 0; i < strongReminderModelList.size(); i++) {
      StrongReminderModel model = strongReminderModelList.get(i);
      if (model.getStrongReminderSwitch()) {
        boolean bannersRemindRadio = model.getBannersRemindRadio();
        boolean fullScreenRemindRadio = model.getFullScreenRemindRadio();
        if (bannersRemindRadio) {
          strongReminderType.setText(R.string.reminder_mode1);
        } else if (fullScreenRemindRadio) {
          strongReminderType.setText(R.string.reminder_mode2);
        } else {
          strongReminderType.setText(R.string.setting_switch_status_off);
        }
      } else {
        strongReminderType.setText(R.string.setting_switch_status_off);
      }
    }
  }

  /**
   * Only the second value of the reply is used as the remaining SMS count; an error leaves the
   * last count shown.
   */
  private void getMsgNum() {
    ZJViewerSdk.getInstance().getChargeInstance().getSMSPackage(new IGetSMSPackageCallback() {
      @Override
      public void onSuccess(int i, int i1) {
        mSmsNum = i1;
        sms_num_tv.setText(String.valueOf(mSmsNum));
      }

      @Override
      public void onError(int i) {

      }
    });
  }
}
