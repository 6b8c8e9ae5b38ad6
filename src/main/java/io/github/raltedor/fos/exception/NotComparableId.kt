/*
 * Internal throwable for mismatched ids, whose message sets a file model's requestId against a
 * given id.
 */
package io.github.raltedor.fos.exception

import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel

internal class NotComparableId : Throwable {
    constructor() : super("Not comparable id")
    constructor(model: FileModel, requestId: Int) : super("${model.requestId} not equals to $requestId")
    /**
     * Delegates with request.id, so both constructors share one message format.
     */
    constructor(model: FileModel, request: Request) : this(model, request.id)
}
