/*
 * Parcelable record of errors and times for an operation; times is handed up to InfoItem.
 */
package io.github.raltedor.fos.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
open class OperationInfo @JvmOverloads constructor(
    open val errors : List<Throwable> = emptyList(),
    override val times : List<Long> = emptyList(),
) : InfoItem(times), Parcelable
