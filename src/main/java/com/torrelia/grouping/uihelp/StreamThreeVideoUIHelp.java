package com.torrelia.grouping.uihelp;

import com.torrelia.care.viewer.databinding.OneVideoLayoutBinding;
import com.torrelia.care.viewer.main.GroupLiveVideoActivity1;
import com.torrelia.grouping.data.bean.LocalDataGroupBean;

/**
 * Tile helper of slot 3 of the grouped live-video screen (see SlotVideoUIHelp).
 */
public class StreamThreeVideoUIHelp extends SlotVideoUIHelp {
    public static final int SLOT = 3;

    public StreamThreeVideoUIHelp(GroupLiveVideoActivity1 activity, LocalDataGroupBean bean, OneVideoLayoutBinding binding) {
        super(activity, bean, binding, SLOT);
    }
}
