/*
 * Drives the provider singleton through create, write, read, copy, move, rename and delete in a
 * fresh temporary directory, then one last read of a file that is gone by then. The local run
 * helper subscribes one observer per request and blocks on a latch until onError or onComplete
 * fires, so each request has ended before the next is handed over. One model, file, is reused
 * across steps, so its lines travel from the write to the read.
 */
package io.github.raltedor.fos.example

import com.raltedor.fos.provider.Provider
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.provider.observer.observer
import io.github.raltedor.fos.utils.copyRequest
import io.github.raltedor.fos.utils.createRequest
import io.github.raltedor.fos.utils.deleteRequest
import io.github.raltedor.fos.utils.model
import io.github.raltedor.fos.utils.moveRequest
import io.github.raltedor.fos.utils.readRequest
import io.github.raltedor.fos.utils.renameRequest
import io.github.raltedor.fos.utils.writeRequest
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers

/**
 * Runs each file operation as a request on one provider, in a temporary folder, one after another,
 * and prints what the observer hears.
 */
fun main() {
    val dir = Files.createTempDirectory("fos-example").toFile()
    // Dispatchers.Main needs Android's main looper: outside Android results come on Default.
    val provider = Provider.getInstance().observeOn(Dispatchers.Default)
    fun path(name: String) = File(dir, name).path

    fun run(request: Request) {
        println("${request.type}:")
        // One count per request: onError and onComplete each count it down, so await below returns
        // after whichever of them comes.
        val done = CountDownLatch(1)
        provider.from(request).subscribe(observer(
            onNext = { println("  onNext ${it.getName()}") },
            onError = { println("  onError $it"); done.countDown() },
            onComplete = { println("  onComplete ${it.request.type} in ${it.takenTime} ms"); done.countDown() },
        ))
        done.await()
    }

    val file = model(path("a.txt"))
    // a.txt is made as a plain file and folder as a directory, since mustBeDir is set only on the
    // second item.
    run(createRequest(1, items = listOf(file, FileModel(dir, "folder", mustBeDir = true))))
    run(writeRequest(2, items = listOf(file.addLine("first line").addLine("second line"))))
    // The lines are cleared first so that what is printed next comes from the read, not from the
    // lines added for the write.
    run(readRequest(3, items = listOf(file.clearLines())))
    println("  lines read: ${file.lines}")
    run(copyRequest(4, items = listOf(file, model(path("b.txt")))))
    // Items go in pairs, source then target: b.txt, made by the copy, goes into the folder created
    // by request 1.
    run(moveRequest(5, items = listOf(model(path("b.txt")), model(path("folder/b.txt")))))
    run(renameRequest(6, items = listOf(file, model(path("c.txt")))))
    // drop(1) skips the directory itself; after the steps above the sorted list is c.txt, folder,
    // folder/b.txt.
    println("  files: ${dir.walk().drop(1).map { it.relativeTo(dir).path }.sorted().toList()}")
    run(deleteRequest(7, items = listOf(model(path("folder")), model(path("c.txt")))))
    println("  files: ${dir.list()!!.toList()}")
    // a.txt was renamed to c.txt and c.txt was deleted, so this read ends in onError.
    run(readRequest(8, items = listOf(file)))
    dir.delete()
}
