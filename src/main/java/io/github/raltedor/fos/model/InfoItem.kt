package io.github.raltedor.fos.model

/**
 * Base item holding the recorded times
 */
open class InfoItem(
    open val times: List<Long>
)
