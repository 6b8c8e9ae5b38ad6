/*
 * Copies each source to its paired destination, reading the request's items two at a time after
 * the paired request check passes. For each pair, a notification about the source is timed first
 * and then the copy is timed. The first failing pair ends the run without success, and later pairs
 * are never touched. When every pair succeeds, the notifying and operation times are summed into
 * takenTime before success is reported.
 */
package io.github.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.RequestChecker

// Here each _src_ file or _dir_ is copied to its paired _dest_.
internal class CopyOperator(request: Request) : Operator(request) {

    override suspend fun perform() {
        if (notChecked(RequestChecker.paired)) {
            return
        }
        // Items come in (src, dest) pairs.
        var i = 0
        // The index moves by two, so get(i + 1) assumes the items form complete (src, dest) pairs.
        while (i < items.size) {
            PairedModel(get(i), get(i + 1)).run {
                notifyingTimer.run {
                    start()
                    notify(src)
                    stop()
                    attachNotifyingTime(result)
                }
                operationTimer.run {
                    start()
                    // Here _src_ isn't exists.
                    if (!src.exists) {
                        failure(FileNotExists(src))
                        return
                    }
                    // The performing process.
                    if (!dest.exists && !dest.create()) {
                        failure(SomethingGoneWrong())
                        return
                    }
                    // Directories go through copyDir and anything else through copyFile. A false
                    // result from either fails the run.
                    if (src.run { if (isDir) copyDir(dest.path) else copyFile(dest.path) }.not()) {
                        failure(SomethingGoneWrong())
                        return
                    }
                    stop()
                    attachOperationTime(result)
                }
            }
            i += 2
        }
        // Computing the total taken time.
        takenTime = notifyingInfo.times.sumOf { it } + operationInfo.times.sumOf { it }
        success()
    }

}
