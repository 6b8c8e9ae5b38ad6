/*
 * Runs an operation over a Request's file items and reports its progress. Construction marks the
 * request as used and initiating, and subscribe moves it to performing before handing control to
 * the subclass's perform. Callers attach notifiers, timers and optionally an observer first:
 * notify always goes through the most recently attached notifier, and timers are read by position.
 * The attaching helpers time the notifying and the work for each item separately and sum both into
 * takenTime. Errors and results go through notify, which also sets the request state to FAILED or
 * COMPLETED.
 */
package io.github.raltedor.fos.provider.operator

import android.os.Parcelable
import io.github.raltedor.fos.model.CheckConfig
import io.github.raltedor.fos.model.Info
import io.github.raltedor.fos.model.MutableInfo
import io.github.raltedor.fos.model.MutableNotifyingInfo
import io.github.raltedor.fos.model.MutableOperationInfo
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.model.file.FileModel
import io.github.raltedor.fos.provider.RequestChecker
import io.github.raltedor.fos.provider.observer.Notifier
import io.github.raltedor.fos.provider.observer.Observer
import io.github.raltedor.fos.provider.time.Timer
import io.github.raltedor.fos.store.ScopeStore
import io.github.raltedor.fos.utils.Config
import io.github.raltedor.fos.utils.asInfo
import io.github.raltedor.fos.utils.emit
import io.github.raltedor.fos.utils.toReadable
import kotlinx.coroutines.flow.asFlow
import kotlinx.parcelize.Parcelize

@Suppress("Unused", "MemberVisibilityCanBePrivate", "UNCHECKED_CAST")
abstract class Operator protected constructor(request: Request) {

    /**
     * Built by attachingPaired from two consecutive items of the request.
     */
    @Parcelize
    protected data class PairedModel(
        val src: FileModel,
        val dest: FileModel,
    ) : Parcelable

    private var currentModel: FileModel? = null

    init {
        // The request starts in INITIATING, and subscribe later moves it to PERFORMING.
        request.isUsedInOperator = true
        request.state = Request.State.INITIATING
    }

    private val _errorList = mutableListOf<Throwable>()

    /**
     * Only the last entry is used, so a later notifier replaces earlier ones for notify, and
     * notify throws NoSuchElementException if none is attached.
     */
    private val notifiers = mutableListOf<Notifier>()
    /**
     * operationTimer and notifyingTimer read indices 0 and 1, so both attaching helpers need two
     * timers attached, or the getters throw IndexOutOfBoundsException.
     */
    private val timers = mutableListOf<Timer>()

    /**
     * takenTime stays -1 until an attaching helper sets it; entry 0 is the operation info and
     * entry 1 the notifying info, and the two getters below cast them back by that index.
     */
    protected val info = MutableInfo(
        request,
        -1,
        mutableListOf(
            MutableOperationInfo(_errorList, mutableListOf()),
            MutableNotifyingInfo(mutableListOf())
        )
    )

    val errorList: MutableList<Throwable>
        get() = _errorList


    private val notifier
        get() = notifiers.last()

    protected val operationTimer
        get() = timers[0]

    protected val notifyingTimer
        get() = timers[1]

    protected val delayNotifying
        get() = notifier.delay


    protected val operationInfo
        get() = info.get(0) as MutableOperationInfo

    protected val notifyingInfo
        get() = info.get(1) as MutableNotifyingInfo

    protected val config
        get() = Config

    protected var takenTime: Long
        get() = info.takenTime
        set(value) {
            info.takenTime = value
        }

    protected val items: List<FileModel>
        get() = info.request.items

    protected val flow
        get() = items.asFlow()

    protected var state: Request.State
        get() = info.request.state
        set(value) {
            info.request.state = value
        }

    protected val request: Request
        get() = info.request

    protected val type get() = request.type

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result as T.
     */
    protected fun <T : Request.Type> getCastedType(): T = type as T

    protected val latestCheckerConfig get() = RequestChecker.usedConfigs.last()

    protected operator fun get(index: Int) = items[index]

    protected abstract suspend fun perform()

    internal suspend fun subscribe() {
        // The state is set before perform runs, so anything notified during perform sees
        // PERFORMING.
        state = Request.State.PERFORMING
        perform()
    }

    internal fun attachNotifier(notifier: Notifier) = apply {
        notifiers += notifier
    }

    internal fun attachTimerAt(pos: Int, timer: Timer) = apply {
        // Adding shifts later timers, so inserting at 0 makes the new timer the operation timer.
        timers.add(pos, timer)
    }

    /**
     * Appends, so the first attached timer times the operation and the second times notifying.
     */
    internal fun attachTimer(timer: Timer) = attachTimerAt(timers.size, timer)

    internal fun attachObserver(observer: Observer) = apply { notifiers.emit(observer) }

    internal suspend fun subscribe(observer: Observer) {
        attachObserver(observer).subscribe()
    }

    protected fun check(config: CheckConfig) = RequestChecker.check(info.request, config)

    /**
     * A failed check is reported to the observers with the error that names it.
     */
    protected suspend fun notChecked(config: CheckConfig) =
        RequestChecker.failure(info.request, config)?.also { failure(it) } != null

    /**
     * If both error and info are given, the state ends as COMPLETED because info is handled last,
     * yet the error is still recorded and passed on.
     */
    suspend fun notify(
        model: FileModel? = null,
        error: Throwable? = null,
        info: Info? = null
    ) {
        model?.let {
            currentModel = it
        }
        error?.let {
            state = Request.State.FAILED
            errorList += error
        }
        info?.let {
            state = Request.State.COMPLETED
        }
        ScopeStore.withObserving {
            notifier.notify(model?.toReadable(), error, info)
        }
    }

    /**
     * Example: three items whose notifying takes 2, 1 and 1 and whose work takes 10, 20 and 30
     * give takenTime 64. The time lists are never cleared, so a second call adds to the first
     * run's sum.
     */
    protected suspend inline fun attaching(operationBlock: FileModel.() -> Unit) {
        for (item in request.items) {
            notifyingTimer.start()
            notify(item)
            notifyingTimer.stop()
            attachNotifyingTime(notifyingTimer.result)
            operationTimer.start()
            operationBlock.invoke(item)
            operationTimer.stop()
            attachOperationTime(operationTimer.result)
        }
        takenTime = notifyingInfo.times.sum() + operationInfo.times.sum()
    }

    // Items are taken as consecutive (src, dest) pairs.
    protected suspend inline fun attachingPaired(operationBlock: PairedModel.() -> Unit) {
        // With four items the pairs are (0,1) and (2,3); an odd count makes get(i + 1) throw for
        // the last item, and only the source of each pair is notified.
        for (i in items.indices step 2) {
            val pair = PairedModel(get(i), get(i + 1))
            notifyingTimer.start()
            notify(pair.src)
            notifyingTimer.stop()
            attachNotifyingTime(notifyingTimer.result)
            operationTimer.start()
            operationBlock.invoke(pair)
            operationTimer.stop()
            attachOperationTime(operationTimer.result)
        }
        takenTime = notifyingInfo.times.sum() + operationInfo.times.sum()
    }

    protected fun attachOperationTime(time: Long) {
        operationInfo.times += time
    }

    protected inline fun attachOperationTime(block: Timer.() -> Unit) {
        // The block drives operationTimer, for example by starting and stopping it, and the
        // timer's result is recorded afterwards.
        attachOperationTime(operationTimer.apply { block.invoke(operationTimer) }.result)
    }

    protected fun attachNotifyingTime(time: Long) {
        notifyingInfo.times += time
    }

    protected inline fun attachNotifyingTime(block: Timer.() -> Unit) {
        attachNotifyingTime(notifyingTimer.apply { block.invoke(notifyingTimer) }.result)
    }

    /**
     * The operation info shares _errorList, so the default argument is already attached and adds
     * nothing.
     */
    protected fun attachErrors(errorList: List<Throwable> = this.errorList) {
        // Compares by identity, so adding the list to itself is skipped.
        if (errorList !== operationInfo.errors) operationInfo.errors += errorList
    }

    /**
     * The nested operator reports through this operator's current notifier. It calls perform
     * directly rather than subscribe, so the nested request's state is not set to PERFORMING here.
     */
    protected suspend fun callOperator(operator: Operator) = operator.attachNotifier(notifier).perform()

    protected suspend fun failure(error: Throwable) {
        notify(error = error)
    }

    /**
     * By default this reports a read-only view of this operator's own info and marks the request
     * COMPLETED.
     */
    protected suspend fun success(info: Info = readOnlyInfo) {
        notify(info = info)
    }

    val readOnlyInfo get() = info.asInfo()

}
