/*
 * Hands out random non-negative Int ids, redrawing on a collision and remembering every id issued.
 */
package io.github.raltedor.fos.model

import kotlin.random.Random
import kotlin.random.nextInt

object Ids {
    private val list = mutableListOf<Int>()
    private var range = 0..Int.MAX_VALUE
    fun registerNew(): Int = Random.nextInt(range)
        .run { if (list.contains(this)) registerNew() else also { list.add(this) } }
}
