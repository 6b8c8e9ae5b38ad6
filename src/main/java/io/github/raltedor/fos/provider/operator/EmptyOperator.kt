package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.NotSupportableType
import io.github.raltedor.fos.model.Request

/**
 * Runs for a request whose type has no registered operator: it reports the type as not supported.
 */
object EmptyOperator : Operator(Request.empty()) {
    /**
     * Touches no file: it always ends the request with NotSupportableType.
     */
    override suspend fun perform() {
        failure(NotSupportableType())
    }
}
