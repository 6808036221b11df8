package com.app

/** The device figure that a props-scene request carries (the same one the score calls send, see [Encoder]). */
object DeviceInfo {
    fun deviceValue(): Double = Encoder.rewardValue()
}
