/*
 * Renames each source item of a request to the item that follows it, after the request passes the
 * paired check. Each pair's notification and rename are timed separately. The first missing source
 * or failed rename reports a failure and stops; otherwise the summed times become takenTime.
 */
package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.RequestChecker

class RenameOperator(request: Request) : Operator(request) {

    override suspend fun perform() {
        if (notChecked(RequestChecker.paired)) return

        // items are laid out as consecutive (source, destination) pairs
        for (i in items.indices step 2) {

            // With items [a, b, c, d], i takes 0 and 2, giving the pairs (a, b) and (c, d); only
            // the source is notified.
            val (src, dest) = PairedModel(this[i], this[i + 1])

            notifyingTimer.start()
            notify(src)
            notifyingTimer.stop()
            attachNotifyingTime(notifyingTimer.result)

            operationTimer.start()
            if(!src.exists) {
                failure(FileNotExists(src))
                return
            }
            if(!src.rename(dest)) {
                failure(SomethingGoneWrong())
                return
            }
            operationTimer.stop()
            attachOperationTime(operationTimer.result)
        }

        takenTime = notifyingInfo.times.sum() + operationInfo.times.sum()
        success()
    }
}
