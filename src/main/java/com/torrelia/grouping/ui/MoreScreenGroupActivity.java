/*
 * Hosts the group editing screen as a single fragment in content_layout. Without a uuid extra it
 * shows AddGroupingFragment. With one it shows CreateNameFragment, given that uuid and the
 * groupName extra. On create it first deletes every stored ListDeviceBean row, and finish reports
 * result code 200 to the caller.
 */
package com.torrelia.grouping.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrelia.care.viewer.main.BaseActivity;
import com.torrelia.grouping.ui.add_grouping.AddGroupingFragment;
import com.torrelia.grouping.ui.add_grouping.CreateNameFragment;
import com.torrelia.hubiotmodule.camera_device.model.ListDeviceBean;
import com.torrelia.pay.R;

import org.litepal.LitePal;

public class MoreScreenGroupActivity extends BaseActivity {
    private Fragment mFragment;
    private String mUuid;
    /**
     * Fragment states keyed by int, written by saveFragmentState and read by restoreFragmentState.
     */
    SparseArray<Fragment.SavedState> savedStateSparseArray = new SparseArray<>();

    private void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An empty uuid is handled the same as a missing one.
        if (TextUtils.isEmpty(mUuid)) {
            mFragment = new AddGroupingFragment();
        } else {
            mFragment = new CreateNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString("uuid", mUuid);
            bundle.putString("groupName", getIntent().getStringExtra("groupName"));
            mFragment.setArguments(bundle);
        }
        transaction.add(R.id.content_layout, mFragment);
        transaction.commit();

    }

    private void restoreFragmentState(int key, Fragment in) {
        // setInitialSavedState only works before the fragment is added, so call this on a fragment
        // that is not yet attached.
        in.setInitialSavedState(savedStateSparseArray.get(key));
    }

    //保存Fragment状态
    private void saveFragmentState(int key, Fragment out) {
        Fragment.SavedState state = getSupportFragmentManager().saveFragmentInstanceState(out);
        savedStateSparseArray.put(key, state);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Runs on every creation, including recreation after a configuration change, so the stored
        // device rows are cleared each time.
        LitePal.deleteAll(ListDeviceBean.class);
        setContentView(com.rtp2p.weihome.R.layout.more_screen_group_activity);
        mUuid = getIntent().getStringExtra("uuid");
        // On recreation the FragmentManager has already re-added the fragment, so it is only
        // looked up here, which avoids adding a second copy.
        if (savedInstanceState == null) {
            initView();
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        }

    }

    @Override
    public void finish() {
        setResult(200);
        super.finish();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // mFragment is set during onCreate, by initView or from the restored fragment, so it is
        // non-null by the time state is saved.
        mFragment.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
