/*
 * Reads each item of a request in turn, timing its notification and its read separately, and stops
 * with a failure at the first missing or unreadable item. The recorded times are summed into
 * takenTime before success is reported.
 */
package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.RequestChecker

class ReadOperator(request:Request) : Operator(request) {

    override suspend fun perform() {

        // A failed check returns before any item is notified or timed; notChecked has reported
        // the failure.
        if(notChecked(RequestChecker.default)) return

        request.items.forEach {

            notifyingTimer.start()
            notify(it)
            notifyingTimer.stop()
            attachNotifyingTime(notifyingTimer.result)

            operationTimer.start()
            if(!it.exists) {
                failure(FileNotExists(it))
                // Returning here leaves operationTimer running, so takenTime is not set and
                // success is not called.
                return
            }
            else {
                if(it.read().size < 0) {

                    failure(SomethingGoneWrong())
                    return
                }
            }
            operationTimer.stop()
            attachOperationTime(operationTimer.result)

        }

        takenTime = notifyingInfo.times.sum() + operationInfo.times.sum()
        success()

    }
}
