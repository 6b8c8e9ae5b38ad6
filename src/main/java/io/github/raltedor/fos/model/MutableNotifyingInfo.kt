/*
 * NotifyingInfo backed by a mutable times list, with one shared EMPTY instance.
 */
package io.github.raltedor.fos.model

open class MutableNotifyingInfo(override val times: MutableList<Long>) : NotifyingInfo(times) {
    companion object {
        @JvmStatic
        val EMPTY = MutableNotifyingInfo(mutableListOf())
    }
}
