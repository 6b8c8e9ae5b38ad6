/*
 * Parcelable OperationInfo with mutable error and time lists; EMPTY is one shared instance, so
 * appends reach every holder.
 */
package io.github.raltedor.fos.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class MutableOperationInfo(
    override val errors: MutableList<Throwable>,
    override val times: MutableList<Long>
): OperationInfo(errors, times), Parcelable {
    companion object {
        @JvmStatic
        val EMPTY = MutableOperationInfo(mutableListOf(), mutableListOf())
    }
}
