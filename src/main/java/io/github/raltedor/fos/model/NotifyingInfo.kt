package io.github.raltedor.fos.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Information for notification messages
 */
@Parcelize
open class NotifyingInfo(override val times: List<Long>) : InfoItem(times), Parcelable
