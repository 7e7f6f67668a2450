package app.device

import com.torrelia.framwork.bean.MultiLightDeviceDateTime

// Hooks with empty defaults, meant to be overridden by subclasses.
open class DeviceSettings{

    /**
     * Mode and level arrive unchecked, so each override decides what range is valid.
     */
    open fun setMode(mode: Int){
    }

    open fun setDateTime(value: MultiLightDeviceDateTime){
    }

    open fun setName(value:String){
    }
    open fun setLevel(level:Int){
    }

    open fun reset(){
    }
}
