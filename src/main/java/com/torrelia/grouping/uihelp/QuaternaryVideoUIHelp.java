package com.torrelia.grouping.uihelp;

import com.torrelia.care.viewer.databinding.OneVideoLayoutBinding;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;

/**
 * Tile helper of slot 4 of the grouped live-video screen (see SlotVideoUIHelp).
 */
public class QuaternaryVideoUIHelp extends SlotVideoUIHelp {
    public static final int SLOT = 4;

    public QuaternaryVideoUIHelp(GroupLiveVideoActivity1 activity, LocalDataGroupBean bean, OneVideoLayoutBinding binding) {
        super(activity, bean, binding, SLOT);
    }
}
