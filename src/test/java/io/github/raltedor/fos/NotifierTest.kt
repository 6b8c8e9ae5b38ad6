/*
 * Checks the three notifier kinds: NotifierImpl, the notifier builder block and the experimental
 * FlowNotifier. Each one must deliver a model, then an error, then an operation to every observer
 * attached with emit. A Recorder keeps models apart from ends, so each check reads the model list
 * first and then takes the ends in the order they were sent.
 */
package io.github.raltedor.fos

import com.raltedor.fos.provider.Provider
import io.github.raltedor.fos.experimental.FlowNotifier
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.provider.observer.NotifierImpl
import io.github.raltedor.fos.provider.observer.notifier
import io.github.raltedor.fos.utils.toReadable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotifierTest {
    private val model = FileModel("/tmp/n.txt").toReadable()
    private val error = IllegalStateException()

    /**
     * Each recorder must have heard the one model, and then the error and Operation.EMPTY as its
     * two ends, in that order.
     */
    private fun assertHeardAll(vararg recorders: Recorder) = recorders.forEach { recorder ->
        assertEquals(listOf(model), recorder.models)
        assertSame(error, recorder.end())
        assertSame(Operation.EMPTY, recorder.end())
    }

    @Test
    fun notifierImplTellsEachObserverInOrder() = runBlocking {
        val first = Recorder()
        val second = Recorder()
        val notifier = NotifierImpl(5).apply { emit(first); emit(second) }

        notifier.notify(model = model)
        notifier.notify(error = error)
        notifier.notify(operation = Operation.EMPTY)

        assertHeardAll(first, second)
        // Built with 5, the notifier reports a delay of 30, so delay is not the argument itself.
        assertEquals(30, notifier.delay)
    }

    @Test
    fun notifierBlockHandsOnEveryCall() = runBlocking {
        val calls = mutableListOf<Any?>()
        val first = Recorder()
        val second = Recorder()
        // The block sets delay and a notify callback and attaches one observer; the second
        // observer is attached to the result afterwards.
        val notifier = notifier { delay = 7; notify = { calls += it }; emit(first) }.apply { emit(second) }

        notifier.notify(model, error, Operation.EMPTY)

        // The callback is called once, with model, error and operation together as one Triple.
        assertEquals(listOf(Triple(model, error, Operation.EMPTY)), calls)
        // The callback does not stop delivery: both observers still hear all three values.
        assertHeardAll(first, second)
        assertEquals(7, notifier.delay)
    }

    @Test
    fun flowNotifierDeliversToItsObservers() = runBlocking {
        // The observe context is set to Unconfined first, so delivery starts on the calling
        // thread.
        Provider.getInstance().observeOn(Dispatchers.Unconfined)
        val recorder = Recorder()
        val notifier = FlowNotifier().apply { emit(recorder) }

        // With a null error no onError is expected, so the first end the recorder sees is the
        // operation.
        notifier.notify(model, null, Operation.EMPTY)

        assertSame(Operation.EMPTY, recorder.end())
        assertEquals(listOf(model), recorder.models)
    }
}
