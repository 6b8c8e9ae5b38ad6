/*
 * Groups predicates over a Request into one parcelable check set, and onEach hands each predicate
 * to a block in list order. The companion holds reusable predicates and two preset sets built from
 * them.
 */
package io.github.raltedor.fos.model

import android.os.Parcelable
import io.github.raltedor.fos.utils.hasPairedItems
import io.github.raltedor.fos.utils.isCompleted
import kotlinx.parcelize.Parcelize

@Parcelize
data class CheckConfig(val predicates: List<(Request) -> Boolean>) : Parcelable {
    constructor(predicate: (Request) -> Boolean) : this(listOf(predicate))

    inline fun onEach(block: ((Request) -> Boolean) -> Unit) = predicates.forEach(block)

    companion object {
        // True only when the request has at least one item.
        val REQUEST_ITEMS_EMPTY: (Request) -> Boolean = { it.items.isNotEmpty() }
        val REQUEST_PAIRED_ITEMS: (Request) -> Boolean = { it.hasPairedItems() }
        // True when every item carries the request's id, or the request has no items
        val REQUEST_COMPARED_ITEMS
                : (Request) -> Boolean = compared@{ request ->
            request.items.forEach { model ->
                if (model.requestId != request.id) return@compared false
            }
            // Reached when no item has another id.
            true
        }
        val NOT_COMPLETED_REQUEST: (Request) -> Boolean = { !it.isCompleted }
        // Passes a request that has items and is not completed.
        val default = CheckConfig(listOf(
            REQUEST_ITEMS_EMPTY,
            NOT_COMPLETED_REQUEST
        ))
        // Same checks as default, plus the paired-items check last.
        val paired = CheckConfig(listOf(
            REQUEST_ITEMS_EMPTY,
            NOT_COMPLETED_REQUEST,
            REQUEST_PAIRED_ITEMS
        ))
    }
}
