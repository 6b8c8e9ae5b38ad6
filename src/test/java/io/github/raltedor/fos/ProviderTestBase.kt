/*
 * Shared scaffolding for the provider tests: Recorder is the Observer they subscribe, and
 * ProviderTestBase gives each test a temporary folder, fixed contexts and small helpers. Recorder
 * keeps models in a thread-safe list and puts each onError or onComplete value into one blocking
 * queue. end then takes those values one by one in arrival order, whichever thread delivered them.
 */
package io.github.raltedor.fos

import com.raltedor.fos.model.file.ReadableFileModel
import com.raltedor.fos.provider.Provider
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.provider.observer.Observer
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder

/** Records what an observer hears; [end] waits for the next onComplete or onError. */
class Recorder : Observer {
    val models = CopyOnWriteArrayList<ReadableFileModel>()
    private val ends = LinkedBlockingQueue<Any>()

    val names get() = models.map { it.getName() }

    override fun onNext(model: ReadableFileModel) {
        models += model
    }

    override fun onError(e: Throwable) {
        ends += e
    }

    override fun onComplete(operation: Operation) {
        ends += operation
    }

    /**
     * Waits up to ten seconds for the next end and throws if none arrives, so a request that never
     * ends fails the test instead of hanging it.
     */
    fun end(): Any = ends.poll(10, TimeUnit.SECONDS) ?: error("no onComplete or onError")
}

/** Requests run one at a time off the test thread; results are delivered at once. */
abstract class ProviderTestBase {
    @get:Rule
    val temp = TemporaryFolder()

    val provider: Provider get() = Provider.getInstance()

    @Before
    fun contexts() {
        // Runs before each test: requests go to the serial dispatcher, and results are delivered
        // at once on the thread that produces them.
        provider.subscribeOn(serial).observeOn(Dispatchers.Unconfined)
    }

    fun path(name: String) = File(temp.root, name).path

    fun file(name: String, text: String) = FileModel(File(temp.root, name).apply { writeText(text) }.path)

    /**
     * Subscribes a fresh Recorder and returns its first end, either an Operation or the reported
     * error.
     */
    fun run(request: Request): Any = Recorder().also { provider.from(request).subscribe(it) }.end()

    companion object {
        // Dispatchers.IO limited to one task at a time, so requests on it never run side by side.
        val serial = Dispatchers.IO.limitedParallelism(1)
    }
}
