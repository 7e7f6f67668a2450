/*
 * Pairs a device ID string with an optional, mutable value of any type.
 */
package app.device2

class DeviceValueHolder<T>(var deviceID : String = "", var value : T? = null) {
}
