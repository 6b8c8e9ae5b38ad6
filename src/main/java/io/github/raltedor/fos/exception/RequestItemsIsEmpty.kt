/*
 * Internal throwable for empty request items, carrying a default or caller-supplied message.
 */
package io.github.raltedor.fos.exception

internal class RequestItemsIsEmpty : Throwable {
    constructor() : super("Something gone Wrong")
    constructor(message: String) : super(message)
}
