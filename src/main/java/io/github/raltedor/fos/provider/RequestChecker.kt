package io.github.raltedor.fos.provider

import io.github.raltedor.fos.exception.NotPairedItems
import io.github.raltedor.fos.exception.RequestItemsIsEmpty
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.CheckConfig
import io.github.raltedor.fos.model.Request

/**
 * Checks a request against a config's predicates before an operator runs it.
 */
object RequestChecker {
    val default = CheckConfig.default
    val paired = CheckConfig.paired

    /**
     * Every config passed to failure is appended, repeats included. The list only grows.
     */
    val usedConfigs = mutableListOf<CheckConfig>()

    /**
     * True only when no predicate fails.
     */
    fun check(request: Request, config: CheckConfig) = failure(request, config) == null

    /**
     * The error that names the first predicate the request fails, or null when it passes them all.
     */
    fun failure(request: Request, config: CheckConfig): Throwable? {
        usedConfigs += config
        // Predicates run in list order and the first one that fails picks the error. A predicate
        // this table does not name gives SomethingGoneWrong.
        return when (config.predicates.firstOrNull { !it(request) } ?: return null) {
            CheckConfig.REQUEST_ITEMS_EMPTY -> RequestItemsIsEmpty("$request contains no items")
            CheckConfig.REQUEST_PAIRED_ITEMS -> NotPairedItems(request)
            else -> SomethingGoneWrong()
        }
    }
}
