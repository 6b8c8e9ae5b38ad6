/*
 * Creates each requested item in order after the default request check. Each item gets a timed
 * notification and then a timed creation step. An item that already exists, or that cannot be
 * created, ends the run with a failure, and items created before it stay in place. When every item
 * succeeds, the notifying and operation times are summed into takenTime and success is reported.
 */
package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.FileAlreadyExists
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.RequestChecker

// Here each requested _file_ or _dir_ is created.
internal class CreateOperator(request: Request) : Operator(request) {

    override suspend fun perform() {
        if (notChecked(RequestChecker.default)) {
            return
        }
        for (item in request.items) {
            notifyingTimer.run {
                start()
                notify(item)
                stop()
                attachNotifyingTime(result)
            }
            operationTimer.run {
                start()
                // Here _item_ is already or still exists.
                if (item.exists) {
                    failure(FileAlreadyExists(item))
                    // This return leaves perform itself, so the remaining items and success() are
                    // skipped.
                    return
                }
                // The performing process.
                if (!item.create()) {
                    failure(SomethingGoneWrong())
                    return
                }
                stop()
                attachOperationTime(result)
            }
        }
        // Computing the total taken time.
        takenTime = notifyingInfo.times.sumOf { it } + operationInfo.times.sumOf { it }
        success()
    }
}
