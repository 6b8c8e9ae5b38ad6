/*
 * Info variant with a reassignable taken time and a mutable item list, plus an EMPTY instance.
 */
package io.github.raltedor.fos.model

class MutableInfo(
    request: Request,
    override var takenTime: Long,
    override val items: MutableList<InfoItem>
) : Info(request, takenTime) {
    companion object {
        val EMPTY = MutableInfo(Request.empty(), -1, mutableListOf())
    }
}
