/*
 * Builds and launches a file operation request through a chainable API. Methods that change items,
 * id, name or type copy the Request into a new continuation that keeps the same Provider, so
 * earlier continuations stay unchanged. Methods that set operators or coroutine contexts act on
 * that shared provider and return the same instance. Every subscribe overload first turns the
 * current request into a provider target through continueWithProvider, then hands it consumers, an
 * observer or a delay.
 */
package io.github.raltedor.fos.provider.continuation

import io.github.raltedor.fos.model.file.FileModel
import com.raltedor.fos.model.file.ReadableFileModel
import com.raltedor.fos.provider.Provider

import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.observer.Consumer
import io.github.raltedor.fos.provider.observer.Observer
import io.github.raltedor.fos.provider.observer.completeConsumer
import io.github.raltedor.fos.provider.observer.consumeObserver
import io.github.raltedor.fos.provider.observer.errorConsumer
import io.github.raltedor.fos.provider.observer.modelConsumer
import io.github.raltedor.fos.provider.operator.Operator
import io.github.raltedor.fos.utils.provider
import io.github.raltedor.fos.utils.subscribe

import java.io.File

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class RequestContinuation @JvmOverloads constructor(
    private val request: Request,
    private val provider: Provider = provider()

) {

    fun addItem(path: String) = addItem(
        FileModel(path)
    )

    fun addItem(
        parent: FileModel,
        name: String,
    ) = addItem(
        FileModel(
            parent, name
        )
    )

    fun addItem(
        parent: File,
        name: String
    ) = addItem(
        FileModel(
            parent, name
        )
    )

    fun addItem(
        parent: String,
        name: String
    ) = addItem(
        FileModel(
            parent, name
        )
    )

    /**
     * All the single-item overloads end here, and the new item is appended after the existing
     * ones, so a request with two items yields one with three.
     */
    fun addItem(
        model: FileModel
    ) = RequestContinuation(
        request.copy(
            items = request.items + model
        ),
        provider
    )

    /**
     * Appends the array elements in order, and an empty vararg gives a continuation with the same
     * items.
     */
    fun addItems(
        vararg models: FileModel
    ) = RequestContinuation(
        request.copy(
            items = request.items + models
        ),
        provider
    )

    fun addItems(
        models: Iterable<FileModel>
    ) = RequestContinuation(
        request.copy(
            items = request.items + models
        ),
        provider
    )

    /**
     * Returns this rather than a copy, because the operator is registered on the provider, which
     * every continuation derived through the copy methods shares.
     */
    fun addOperator(
        type: Request.Type,
        operatorClass: KClass<out Operator>
    ) = provider.addOperator(type, operatorClass).let {
        this
    }

    fun addOperators(
        operators: Map<Request.Type, KClass<out Operator>>
    ) = provider.addOperators(operators).let {
        this
    }

    fun changeId(
        id: Int
    ) = RequestContinuation(
        request.copy(
            id = id
        ),
        provider
    )

    fun changeName(
        name: String
    ) = RequestContinuation(
        request.copy(
            name = name
        ),
        provider
    )

    fun changeType(
        type: Request.Type
    ) = RequestContinuation(
        request.copy(
            type = type
        ),
        provider
    )

    /**
     * Each call without an argument builds a new SupervisorJob combined with Dispatchers.IO, so
     * the failure of one child does not cancel its siblings in that job.
     */
    fun subscribeOn(

        context: CoroutineContext = SupervisorJob().plus(Dispatchers.IO)

    ) = provider.subscribeOn(context).let {
        this
    }

    /**
     * Follows the same pattern as subscribeOn, but defaults to Dispatchers.Main on a new
     * SupervisorJob.
     */
    fun observeOn(

        context: CoroutineContext = SupervisorJob().plus(Dispatchers.Main)

    ) = provider.observeOn(context).let {
        this
    }

    fun subscribe() {
        continueWithProvider().subscribe()
    }

    fun subscribe(onNext: Consumer<ReadableFileModel>, delay: Long) {
        continueWithProvider().subscribe(onNext, delay)
    }

    fun subscribe(
        onNext: Consumer<ReadableFileModel>,
        onError: Consumer<Throwable>,
        delay: Long
    ) {
        continueWithProvider().subscribe(onNext, onError, delay)
    }

    fun subscribe(
        onNext: Consumer<ReadableFileModel>,
        onError: Consumer<Throwable>,
        onComplete: Consumer<Operation>,
        delay: Long
    ) {
        continueWithProvider().subscribe(onNext, onError, onComplete, delay)
    }

    // The provider is resolved before the block configures the subscription.
    fun subscribe(
        block: SubscriptionContinuation.() -> Unit
    ) = continueWithProvider().let { target ->
        val continuation = SubscriptionContinuation()
        // The block runs before the consumers and delay are read, so whatever it sets on the
        // continuation is what the observer receives.
        block(continuation)
        target.subscribe(
            consumeObserver(
                continuation.toModelConsumer(), continuation.toErrorConsumer(), continuation.toCompleteConsumer()
            ), continuation.delay
        )
    }

    fun subscribe(
        onNext: (ReadableFileModel) -> Unit = {},
        delay: Long = 0L
    ) = subscribe(modelConsumer(onNext), delay)

    fun subscribe(
        onNext: (ReadableFileModel) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        delay: Long = 0L
    ) = subscribe(modelConsumer(onNext), errorConsumer(onError), delay)

    /**
     * The lambda overloads wrap each function in the matching consumer factory and delegate to the
     * Consumer-based overloads above, with omitted handlers defaulting to empty lambdas and the
     * delay to zero.
     */
    fun subscribe(
        onNext: (ReadableFileModel) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onComplete: (Operation) -> Unit = {},
        delay: Long = 0L
    ) = subscribe(
        modelConsumer(onNext), errorConsumer(onError), completeConsumer(onComplete), delay
    )

    fun subscribe(
        observer: Observer,
        delay: Long
    ) = continueWithProvider().subscribe(observer, delay)

    /**
     * Runs provider.from on every subscribe, so each subscription builds its own target from this
     * continuation's request.
     */
    fun continueWithProvider() = provider.from(request)

    /**
     * Returns the request this continuation holds, as the builder methods have shaped it.
     */
    fun continueWithRequest() = request
}
