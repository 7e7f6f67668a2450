/*
 * Lets the user choose how many times the alarm buzzer sound loops, from 1 to 5, for one device,
 * and saves that choice into the device's motion-alarm policy. onCreate reads the device ID, then
 * getContentView loads the stored loop count and shows five rows with the matching row
 * preselected. Tapping a row makes it the only selected one and enables the title bar's save text.
 * nextStep writes the chosen count into each buzzer output of the motion-alarm policy and submits
 * the policy through the SDK. On success the count is also stored locally and the hosting activity
 * closes.
 */
package com.torrelia.prompttone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlevio.smarthome.viewer.api.ZJViewerSdk;
import com.evlevio.smarthome.viewer.api.policy.IMotionAlarmPolicy;
import com.evlevio.smarthome.viewer.bean.config.AlarmPolicyBean;
import com.evlevio.smarthome.viewer.bean.config.PolicyEventBean;
import com.evlevio.smarthome.viewer.bean.output.OutputBean;
import com.evlevio.smarthome.viewer.callback.IResultCallback;
import com.evlevio.smarthome.viewer.constant.AIIoTTypeEnum;
import com.evlevio.smarthome.viewer.constant.DefaultPolicyIDEnum;
import com.torrelia.framwork.base.BaseFragment;
import com.torrelia.framwork.bean.TitleStatus;
import com.torrelia.framwork.bean.output.BuzzerOutputParam;
import com.torrelia.framwork.manager.AlarmSoundManager;
import com.torrelia.framwork.network.JsonSerializer;
import com.torrelia.prompttone.R;
import com.torrelia.prompttone.adapter.SelectCycleNumAdapter;
import com.torrelia.prompttone.callback.ItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.torrelia.framwork.manager.DeviceConfigManager;
import com.torrelia.prompttone.bean.CycleNumBean;

public class SelectCycleNumFragment extends BaseFragment implements ItemClickListener<CycleNumBean> {
    private RecyclerView mRecyclerView;
    private SelectCycleNumAdapter mAdapter;
    private List<CycleNumBean> mData;
    /**
     * Set only by onItemClick, so saving does nothing until the user taps a row, even though a row
     * is preselected.
     */
    private CycleNumBean mSelectCycleNumBean;
    private String mDeviceID;
    private TextView rightTextView;
    /**
     * Stored loop count read in initRecyclerView; getData turns a stored 0 into 1.
     */
    private int mSoundLoopCount;
    private List<CycleNumBean> getData() {
        List<CycleNumBean> cycleNumBeanList = new ArrayList<>();
        CycleNumBean cycleNumBean;
        for (int i = 1; i <= 5; i++) {
            cycleNumBean = new CycleNumBean();
            // Labels run "1" to "5" from the list size, so each label equals i.
            cycleNumBean.setCycleNum(String.valueOf(cycleNumBeanList.size() + 1));
            if (mSoundLoopCount==0) {
                mSoundLoopCount=1;
            }
            // Stored count 3 marks row "3"; a stored value outside 1 to 5 leaves no row selected.
            if (mSoundLoopCount == i){
                cycleNumBean.setSelected(true);
            }
            cycleNumBeanList.add(cycleNumBean);
        }
        return cycleNumBeanList;
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Must run before getData, which reads mSoundLoopCount to pick the preselected row.
        isGetLoop(true);
        mData = getData();
        mAdapter = new SelectCycleNumAdapter(getActivity(), mData);
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * True loads the stored count into mSoundLoopCount; false saves the tapped row's count, which
     * is why nextStep checks mSelectCycleNumBean first.
     */
    private void isGetLoop(boolean isGet) {
        if (isGet) {
            mSoundLoopCount = AlarmSoundManager.getInstance(getContext(), mDeviceID).getLoopCount(mDeviceID, null);
        }else {
            setSoundLoop(Integer.parseInt(mSelectCycleNumBean.getCycleNum()));
        }
    }

    @Override
    protected View getContentView(ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.select_cycle_num_fragment, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initRecyclerView();
        return view;
    }

    @Override
    public void getRightTv(TextView tvRight) {
        rightTextView = tvRight;
        // Save stays disabled until onItemClick enables it.
        rightTextView.setEnabled(false);
        rightTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.navigation_check_color));
    }

    @Override
    public TitleStatus getTitleStatus() {
        TitleStatus status = new TitleStatus();
        status.setTitleVisible(true);   //标题是否显示
        status.setTitle(getResources().getString(R.string.alarm_settings_voice_tips));         //标题内容
        status.setRightText(getResources().getString(R.string.save_btn));        //右边文字
        status.setBackVisible(true);     //设置返回键是否显示
        status.setNextStepVisible(true);    //设置右键(步骤)是否可点击
        return status;
    }

    @Override
    public void nextStep() {
        if (mSelectCycleNumBean != null) {
            isGetLoop(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getContentView, because loading the count and saving the policy both key
        // on this device ID.
        mDeviceID = getArguments().getString("deviceID");
    }

    @Override
    public void onItemClick(CycleNumBean cycleNumBean) {
        for (CycleNumBean bean : mData) {
            // Rows are matched by their label text, not by object identity.
            if (cycleNumBean.getCycleNum().equals(bean.getCycleNum())) {
                if (rightTextView != null) {
                    rightTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.navigation_check_color));
                    rightTextView.setEnabled(true);
                }
                mSelectCycleNumBean = bean;
                bean.setSelected(true);
            } else {
                bean.setSelected(false);
            }
        }
        // Redraws all rows so that only the tapped row shows as selected.
        mAdapter.notifyDataSetChanged();

    }

    private void setSoundLoop(int count) {
        List<AlarmPolicyBean> alarmPolicyInfo = DeviceConfigManager.getInstance().getDeviceConfig(mDeviceID).getAlarmPolicyInfo();
        AlarmPolicyBean motionPolicyBean = null;
        if (alarmPolicyInfo != null && alarmPolicyInfo.size() > 0) {
            Iterator<AlarmPolicyBean> iterator = alarmPolicyInfo.iterator();
            while (iterator.hasNext()) {
                AlarmPolicyBean bean = iterator.next();
                // Uses the first policy whose ID matches the default motion-alarm ID.
                if (bean.getPolicyId() == DefaultPolicyIDEnum.MOTION_ALARM.intValue()) {
                    motionPolicyBean = bean;
                    break;

                }
            }
        }

        // 当前设备没有设置移动报警默认策略
        if (motionPolicyBean == null) {
            // With no stored motion policy, the SDK builds one carrying that default ID.
            IMotionAlarmPolicy m = ZJViewerSdk.getInstance().getPolicyFactoryInstance().
                    createMotionAlarmPolicy(mDeviceID, new IMotionAlarmPolicy.Builder().policyId(DefaultPolicyIDEnum.MOTION_ALARM.intValue()));
            motionPolicyBean = m.getAlarmPolicyBean();
        }
        List<PolicyEventBean> policyEventBeanList = motionPolicyBean.getPolicyEventList();
        // 当前设备没有配置默认移动报警策略的事件列表则重新设置事件
        if (policyEventBeanList == null || policyEventBeanList.size() == 0) {
            policyEventBeanList = ZJViewerSdk.getInstance().getPolicyFactoryInstance().
                    createMotionAlarmPolicy(mDeviceID).getAlarmPolicyBean().getPolicyEventList();
        }

        if (policyEventBeanList != null && policyEventBeanList.size() > 0) {
            for (PolicyEventBean bean : policyEventBeanList) {
                List<OutputBean> outputList = bean.getOutputList();

                if (outputList != null && outputList.size() > 0) {
                    for (OutputBean output : outputList) {
                        // Only buzzer outputs get the loop count; other output types keep their
                        // param unchanged.
                        if (output.getIoTType() == AIIoTTypeEnum.BUZZER.intValue()) {
                            BuzzerOutputParam param = JsonSerializer.fromJson(output.getParam(),
                                    BuzzerOutputParam.class);

                            // An output with no parseable param gets a new one with control type
                            // "0" and the policy's IoT type as alarm type.
                            if (param == null) {
                                param = new BuzzerOutputParam();
                                param.setCtrlType("0");
                                param.setAlarmType(String.valueOf(motionPolicyBean.getIoTType()));
                            }
                            // Choosing row 3 stores loopCnt "3" in the param JSON.
                            param.setLoopCnt(String.valueOf(count));

                            output.setParam(JsonSerializer.toJson(param));
                        }
                    }
                }
            }
        }

        // Puts the edited event list back on the policy, since it may be a different list from the
        // one the policy held.
        motionPolicyBean.setPolicyEventList(policyEventBeanList);

        ZJViewerSdk.getInstance().newPolicyInstance(mDeviceID).setAlarmPolicy(motionPolicyBean, new IResultCallback() {
            @Override
            public void onSuccess() {
                // Saves the count locally only after the device accepts the policy, so the next
                // getData preselects it.
                AlarmSoundManager.getInstance(getContext(), mDeviceID).setLoopCount(Integer.parseInt(mSelectCycleNumBean.getCycleNum()));
                // The activity may already be closing by the time the callback runs.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }

            }

            @Override
            public void onError(int i) {


            }
        });
    }
}
