/*
 * Internal throwable signalling a canceled request, optionally naming the request in its message.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.Request

internal class RequestCanceled : Throwable {
    constructor() : super("The request canceled")
    constructor(request: Request) : super("$request canceled")
}
