/*
 * Exercises the provider end to end: chained requests running in order, a failing request not
 * stopping the ones after it, operators registered for caller-defined types, the check that items
 * carry their request's id, the several ways to build and subscribe, and delivery on the Android
 * main looper when no observe context is given. The tests share the Provider singleton, which one
 * test replaces by reflection. The base class sets a serial subscribe context and an Unconfined
 * observe context before each test, and the last test overrides these by calling observeOn() with
 * no context.
 */
package io.github.raltedor.fos

import android.os.Looper
import com.raltedor.fos.provider.Provider
import io.github.raltedor.fos.exception.EmptyTypeThrowable
import io.github.raltedor.fos.exception.FileNotExists
import io.github.raltedor.fos.exception.NotPairedItems
import io.github.raltedor.fos.exception.NotSupportableType
import io.github.raltedor.fos.exception.RequestItemsIsEmpty
import io.github.raltedor.fos.model.CheckConfig
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.provider.continuation.RequestContinuation
import io.github.raltedor.fos.provider.continuation.onComplete
import io.github.raltedor.fos.provider.continuation.onError
import io.github.raltedor.fos.provider.continuation.onNext
import io.github.raltedor.fos.provider.continuation.providerContinuation
import io.github.raltedor.fos.provider.continuation.requestContinuation
import io.github.raltedor.fos.provider.observer.completeConsumer
import io.github.raltedor.fos.provider.observer.errorConsumer
import io.github.raltedor.fos.provider.observer.NotifierImpl
import io.github.raltedor.fos.provider.observer.modelConsumer
import io.github.raltedor.fos.provider.operator.Operator
import io.github.raltedor.fos.provider.time.Timer
import io.github.raltedor.fos.store.RequestStore
import io.github.raltedor.fos.utils.builder
import io.github.raltedor.fos.utils.continuation
import io.github.raltedor.fos.utils.copyRequest
import io.github.raltedor.fos.utils.createRequest
import io.github.raltedor.fos.utils.emptyRequest
import io.github.raltedor.fos.utils.model
import io.github.raltedor.fos.utils.readRequest
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A caller's own request type. */
class OwnType(override val key: String) : Request.Type() {
    override val operationName = key
}

/**
 * countType is registered with addOperator and lengthType through getInstance. unknownType is
 * never registered, so a request of that type ends with NotSupportableType.
 */
val countType = OwnType("COUNT")
val lengthType = OwnType("LENGTH")
val unknownType = OwnType("UNKNOWN")

/** A caller's own operator: it notifies each item and completes. */
class CountOperator(request: Request) : Operator(request) {
    // The empty block still lets each item be heard by onNext, as runsOwnOperators shows with the
    // name b.
    override suspend fun perform() {
        attaching { }
        success()
    }
}

@RunWith(RobolectricTestRunner::class)
class ProviderTest : ProviderTestBase() {

    /**
     * Takes the next count ends, each of which must be an Operation, and returns their request ids
     * in arrival order.
     */
    private fun ids(recorder: Recorder, count: Int) = List(count) { (recorder.end() as Operation).request.id }

    @Test
    fun runsChainedRequestsInOrderEachOnce() {
        val item = file("r.txt", "ab")
        val recorder = Recorder()
        // Four completions are expected, with ids 7, 1, 2 and then 8: they come from the read
        // given with the count 3 and from the create chained after it. The item still holds only
        // the single line ab.
        provider.from(readRequest(7, items = listOf(item)), 3).from(createRequest(8, items = listOf(model(path("c"))))).subscribe(recorder)

        assertEquals(listOf(7, 1, 2, 8), ids(recorder, 4))
        assertEquals(listOf("ab"), item.lines)
        assertTrue(File(path("c")).exists())
    }

    @Test
    fun reportsAFailureAndRunsTheNextRequest() {
        val recorder = Recorder()
        // Each request fails in its own way while the chain goes on: an empty request, a read of a
        // missing file, a create with no items, a copy with an odd count of three items, and a
        // type with no operator. Only request 6 succeeds.
        provider.from(emptyRequest(2))
            .from(readRequest(1, items = listOf(model(path("none")))))
            .from(createRequest(3))
            .from(copyRequest(4, items = listOf(file("a", "x"), model(path("b")), model(path("c")))))
            .from(Request(5, type = unknownType, path = path("a")))
            .from(createRequest(6, items = listOf(model(path("d")))))
            .subscribe(recorder)

        assertTrue(recorder.end() is EmptyTypeThrowable)
        assertTrue(recorder.end() is FileNotExists)
        assertTrue(recorder.end() is RequestItemsIsEmpty)
        assertTrue(recorder.end() is NotPairedItems)
        assertTrue(recorder.end() is NotSupportableType)
        assertEquals(6, (recorder.end() as Operation).request.id)
        // Nothing is left queued once every request in the chain has ended.
        assertEquals(emptyList<Request>(), RequestStore.requests.toList())
    }

    @Test
    fun runsOwnOperators() {
        provider.addOperator(countType, CountOperator::class)
        assertTrue(run(Request(1, type = countType, path = path("a"))) is Operation)

        // Clears the private static instance field so that the next getInstance builds a new
        // provider from the given operator map.
        Provider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Provider.getInstance(mapOf(lengthType to CountOperator::class))
        // The base class's contexts are applied again, this time through the new instance.
        contexts()
        val recorder = Recorder()
        provider.from(Request(2, type = lengthType, path = path("b"))).subscribe(recorder)
        assertTrue(recorder.end() is Operation)
        assertEquals(listOf("b"), recorder.names)

        val own = Recorder()
        runBlocking {
            // Run directly, without the provider, the operator needs its notifier and its two
            // timers attached by hand; RequestStore.operator attaches the timers for the operators
            // it builds.
            CountOperator(Request(3, type = countType, path = path("c"))).attachNotifier(NotifierImpl())
                .attachTimer(Timer()).attachTimer(Timer()).subscribe(own)
        }
        assertTrue(own.end() is Operation)
    }

    @Test
    fun checksThatItemsCarryTheRequestId() {
        // a keeps the default request id, and b has 5.
        val items = listOf(model(path("a")), FileModel(path("b"), requestId = 5))

        // Once every item carries 5, the check passes.
        assertTrue(CheckConfig.REQUEST_COMPARED_ITEMS(Request(5, items = items.map { it.copy(requestId = 5) })))
        // One item with another id makes it fail.
        assertFalse(CheckConfig.REQUEST_COMPARED_ITEMS(Request(5, items = items)))
        // Order does not rescue it: the reversed items fail too.
        assertFalse(CheckConfig.REQUEST_COMPARED_ITEMS(Request(5, items = items.reversed())))
    }

    @Test
    fun subscribesThroughEachEntryPoint() {
        val recorder = Recorder()
        // providerContinuation sets both contexts and adds the request with the unary plus, then
        // subscribes with a delay of 20.
        providerContinuation {
            observeOn = Dispatchers.Unconfined
            subscribeOn = serial
            + createRequest(1, items = listOf(model(path("p"))))
        }.subscribe(recorder, 20)
        // requestContinuation builds request 2 by changing its type, id and items, and subscribes
        // with only onNext and onComplete callbacks.
        requestContinuation {
            request.changeType(Request.Type.CREATE)
            request.changeId(2)
            request.item(path("q"))
            observeOn = Dispatchers.Unconfined
            subscribeOn = serial
        }.subscribe {
            onNext { recorder.onNext(it) }
            onComplete { recorder.onComplete(it) }
        }
        // addItem makes r from a parent directory and a name.
        RequestContinuation(createRequest(3)).addItem(temp.root, "r")
            .subscribe({ recorder.onNext(it) }, { recorder.onError(it) }, { recorder.onComplete(it) })
        // builder makes request 4, and the consumer wrappers pass each callback on to the
        // recorder.
        builder { id = 4; type = Request.Type.CREATE; item(path("s")) }.continuation()
            .subscribe(modelConsumer(recorder::onNext), errorConsumer(recorder::onError), completeConsumer(recorder::onComplete), 0)

        // The test expects completions in the order subscribed, ids 1 to 4, and one onNext each
        // for p, q, r and s.
        for (i in 1..4) assertEquals(i, (recorder.end() as Operation).request.id)
        assertEquals(listOf("p", "q", "r", "s"), recorder.names)
    }

    @Test
    fun deliversOnTheMainLooperByDefault() {
        val ends = LinkedBlockingQueue<Thread>()
        // observeOn with no context leaves delivery to the default, which is expected to be the
        // main looper's thread.
        createRequest(1, items = listOf(model(path("m")))).continuation().observeOn()
            .subscribe(onComplete = { ends += Thread.currentThread() })
        val deadline = System.currentTimeMillis() + 10_000
        // Under Robolectric, queued main-looper work runs when the looper is idled, so it is idled
        // until onComplete has run or ten seconds have passed.
        while (ends.isEmpty() && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()

        // poll with a zero timeout does not wait, and it gives null if nothing arrived before the
        // deadline.
        assertEquals(Looper.getMainLooper().thread, ends.poll(0, TimeUnit.SECONDS))
    }
}
