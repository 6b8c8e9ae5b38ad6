package io.github.raltedor.fos.model

/**
 * Class for save information about request's progress
 * and information about operation errors
 */
open class Info(
    request: Request,
    override val takenTime: Long,
    open val items: List<InfoItem> = listOf()
) : Operation(request, takenTime) {
    companion object {
        /**
         * Empty request with takenTime -1 and no items.
         */
        val EMPTY = Info(Request.empty(), -1)
    }

    /**
     * Throws IndexOutOfBoundsException when index is outside items.
     */
    fun get(index: Int): InfoItem = items[index]
}
