/*
 * Moves each source item to its paired destination. It first replaces any existing destination,
 * then copies the file or directory and deletes the source. After the paired check passes, items
 * are read two at a time. The first failure reports through failure() and stops the loop, so pairs
 * moved earlier stay moved. On success, the elapsed time minus delayNotifying is recorded before
 * success().
 */
package com.raltedor.fos.provider.operator

import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.exception.SomethingGoneWrong
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.RequestChecker
import io.github.raltedor.fos.provider.operator.Operator

class MoveOperator(request: Request) : Operator(request) {
    override suspend fun perform() {
        // Returns early, reporting the failed check, when the paired check fails.
        if (notChecked(RequestChecker.paired)) return
        val start = System.currentTimeMillis()
        // items hold source and destination alternately
        for (i in 0 until items.size step 2) {
            val (src, dest) = PairedModel(get(i), get(i + 1))
            notify(src)

            when {
                !src.exists -> {
                    failure(FileNotExists(src))
                    return
                }
                // If an existing destination cannot be deleted, the move stops.
                dest.exists && !dest.delete() -> {
                    failure(SomethingGoneWrong())
                    return
                }
            }
            // Because && short-circuits, the source is deleted only after its copy returned true.
            val result = when {
                src.isDir -> src.copyDir(dest.path)
                else -> src.copyFile(dest.path)
            } && src.delete()

            if (!result) {
                failure(SomethingGoneWrong())
                return
            }
        }
        takenTime = System.currentTimeMillis() - start - delayNotifying
        success()
    }
}
