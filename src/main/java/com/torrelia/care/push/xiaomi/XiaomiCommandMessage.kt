package com.torrelia.care.push.xiaomi

/**
 * The result of a Xiaomi push command (register, set alias, ...) copied out of the SDK's
 * MiPushCommandMessage: the command name, its arguments, the result code (0 = success) and the
 * failure reason.
 */
class XiaomiCommandMessage {
    var command: String? = null
    var commandArguments: List<String>? = null
    var resultCode: Long = 0
    var reason: String? = null

    override fun toString(): String =
        "XiaomiCommandMessage(command=$command, commandArguments=$commandArguments, resultCode=$resultCode, reason=$reason)"
}
