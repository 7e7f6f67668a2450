/*
 * Checks that each enum's int code maps back to its constant and that an unknown code falls back
 * to ERR. Also checks that PresetIdComparator orders presets by ascending id.
 */
package com.evlevio.smarthome.viewer.constant;

import static org.junit.Assert.assertEquals;

import com.evlevio.smarthome.viewer.api.preset.impl.PresetIdComparator;
import com.evlevio.smarthome.viewer.bean.config.PresetBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EnumCodeTest {

    @Test
    public void intCodesReadBackToTheirConstant() {
        for (ErrorEnum e : ErrorEnum.values()) assertEquals(e, ErrorEnum.valueOfInt(e.intValue()));
        for (AIIoTTypeEnum e : AIIoTTypeEnum.values()) assertEquals(e, AIIoTTypeEnum.valueOfInt(e.intValue()));
        for (CamLensTypeEnum e : CamLensTypeEnum.values()) assertEquals(e, CamLensTypeEnum.valueOfInt(e.intValue()));
        // IRModeEnum and PushTypeEnum name their lookup vauleOfInt.
        for (IRModeEnum e : IRModeEnum.values()) assertEquals(e, IRModeEnum.vauleOfInt(e.intValue()));
        for (PushTypeEnum e : PushTypeEnum.values()) assertEquals(e, PushTypeEnum.vauleOfInt(e.intValue()));
        // 12345 matches no ErrorEnum code, so the lookup returns ERR.
        assertEquals(ErrorEnum.ERR, ErrorEnum.valueOfInt(12345));
    }

    @Test
    public void presetsSortByPresetId() {
        List<PresetBean> presets = new ArrayList<>();
        for (int id : new int[]{3, 1, 2}) {
            PresetBean preset = new PresetBean();
            preset.setPresetId(id);
            presets.add(preset);
        }
        // Ids 3, 1, 2 sort to 1, 2, 3; only the first and last positions are checked.
        presets.sort(new PresetIdComparator<>());
        assertEquals(1, presets.get(0).getPresetId());
        assertEquals(3, presets.get(2).getPresetId());
    }
}
