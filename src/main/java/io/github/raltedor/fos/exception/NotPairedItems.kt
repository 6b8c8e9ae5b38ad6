/*
 * Internal throwable for a request holding an unpaired item, optionally naming the request and
 * item count.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.Request

internal class NotPairedItems : Throwable {
    constructor() : super("The request contains not paired item")
    constructor(request: Request) : super("$request contains not paired item (${request.items.size}")
}
