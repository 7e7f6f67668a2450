package com.torrelia.framwork.bean

/**
 * One wheel entry (the text it shows) and also the picked result: hour, minute (kept in
 * `morning`) and whether the AM half was chosen (`isMorning`).
 */
class TimeSelectBean() {
    var text: String = ""
    var hour: Int = 0
    var morning: Int = 0
    var isMorning: Boolean = false

    constructor(text: String) : this() {
        this.text = text
    }
}
