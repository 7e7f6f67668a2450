package com.torrelia.framwork.bean

/**
 * One wheel entry (param0 = the text it shows) and also the picked result: hour, minute (kept in
 * `morning`) and whether the AM half was chosen (`isMorning`).
 */
class TimeSelectBean() {
    var param0: String = ""
    var hour: Int = 0
    var morning: Int = 0
    var isMorning: Boolean = false

    constructor(param0: String) : this() {
        this.param0 = param0
    }
}
