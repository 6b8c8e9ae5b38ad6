package io.github.raltedor.fos.utils

import com.raltedor.fos.model.file.attrs.Size

/**
 * Extension property for converting a Long value to bytes (B).
 */
inline val Long.B get() = this / Size.B

/**
 * Extension property for converting a Long value to kilobytes (KB).
 */
inline val Long.KB get() = this / Size.KB

/**
 * Extension property for converting a Long number to megabytes (MB).
 */
inline val Long.MB get() = this / Size.MB

/**
 * Extension property for converting a Long number to gigabytes (GB).
 */
inline val Long.GB get() = this / Size.GB

/**
 * Returns the size in terabytes (TB) of this number.
 */
inline val Long.TB get() = this / Size.TB

/**
 * Extension property on Long to calculate the equivalent size in petabytes (PB).
 */
inline val Long.PB get() = this / Size.PB

/**
 * Extension property on Long to calculate EB (Exabytes).
 */
inline val Long.EB get() = this / Size.EB

/**
 * Extension property on Long to calculate ZB (Zettabytes)
 */
inline val Long.ZB get() = this / Size.ZB

/**
 * Extension property on Long that calculates the value in Yottabytes (YB).
 */
inline val Long.YB get() = this / Size.YB
