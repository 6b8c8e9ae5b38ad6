package io.github.raltedor.fos.store

import com.raltedor.fos.provider.operator.MoveOperator
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.operator.CopyOperator
import io.github.raltedor.fos.provider.operator.CreateOperator
import io.github.raltedor.fos.provider.operator.DeleteOperator
import io.github.raltedor.fos.provider.operator.Operator
import io.github.raltedor.fos.provider.operator.ReadOperator
import io.github.raltedor.fos.provider.operator.RenameOperator
import io.github.raltedor.fos.provider.operator.WriteOperator
import io.github.raltedor.fos.provider.time.Timer
import io.github.raltedor.fos.utils.getOperator
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.reflect.KClass

/**
 * The provider's queue of requests, and the operator class registered for each request type.
 */
object RequestStore {

    /**
     * A concurrent queue, so requests can be added from any thread while the head is read and
     * polled.
     */
    val requests: Queue<Request> = ConcurrentLinkedQueue()

    /**
     * Each request type maps to one operator class, and a later put for the same type replaces it.
     */
    private val operators: MutableMap<Request.Type, KClass<out Operator>> = mutableMapOf(
        Request.Type.CREATE to CreateOperator::class,
        Request.Type.WRITE to WriteOperator::class,
        Request.Type.READ to ReadOperator::class,
        Request.Type.COPY to CopyOperator::class,
        Request.Type.MOVE to MoveOperator::class,
        Request.Type.RENAME to RenameOperator::class,
        Request.Type.DELETE to DeleteOperator::class,
    )

    /**
     * The head of the queue: the request that runs now.
     */
    val currentRequest: Request
        get() = requests.element()

    /**
     * Appended at the tail. It runs after every request already queued.
     */
    fun add(request: Request) {
        requests.add(request)
    }

    /**
     * Returns null on an empty queue, while currentRequest's element() throws
     * NoSuchElementException there.
     */
    fun poll(): Request? = requests.poll()

    fun hasNextRequest() = requests.isNotEmpty()

    /**
     * Replaces any class already registered for this type.
     */
    fun put(type: Request.Type, operatorClass: KClass<out Operator>) {
        operators[type] = operatorClass
    }

    fun put(operators: Map<Request.Type, KClass<out Operator>>) {
        this.operators.putAll(operators)
    }

    /**
     * With [replaceOld] the given operators take the place of all registered ones, else they are added.
     */
    fun newOperators(operators: Map<Request.Type, KClass<out Operator>>, replaceOld: Boolean) {
        // Clearing drops the library's own operators too. Types missing from the new map then have
        // no operator here.
        if (replaceOld) {
            this.operators.clear()
        }
        // Without replaceOld, types already registered are overwritten and the others are kept.
        put(operators)
    }

    /**
     * Creates the current request's operator, with its operation timer at 0 and notifying timer at 1.
     */
    suspend fun operator(): Operator = currentRequest.getOperator(operators)
        .attachTimerAt(0, Timer())
        .attachTimerAt(1, Timer())
}
