/*
 * Internal throwable signalling an empty request type, optionally naming the request in its
 * message.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.Request

internal class EmptyTypeThrowable : Throwable {
    constructor() : super("The request contains empty type")
    constructor(request: Request) : super("$request contains empty type")
}
