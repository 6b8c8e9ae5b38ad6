/*
 * Internal throwable for unsupported operations, with a message built from nothing, a request
 * type's key, or an operation name.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.Request

internal class NotSupportableType : Throwable {
    constructor() : super("The type's not supported")
    constructor(type: Request.Type) : super("${type.key}'s not supported")
    constructor(operationName: String) : super("Operation $operationName's not supported")
}
