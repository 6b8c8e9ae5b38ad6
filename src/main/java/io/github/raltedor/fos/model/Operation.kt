/*
 * Pairs a request with the time recorded for it; the nested subclass makes that time settable.
 */
package io.github.raltedor.fos.model

open class Operation(
    val request: Request,
    open val takenTime: Long
) {
    companion object {
        /**
         * Placeholder whose time reuses the -1 id sentinel, so it reads -1L.
         */
        val EMPTY = Operation(request = Request.empty(), takenTime = Request.NO_ID.toLong())
    }

    class MutableOperation(
        request: Request,
        override var takenTime: Long
    ) : Operation(request, takenTime) {
        companion object {
            val EMPTY = MutableOperation(request = Request.empty(), takenTime = Request.NO_ID.toLong())
        }
    }
}
