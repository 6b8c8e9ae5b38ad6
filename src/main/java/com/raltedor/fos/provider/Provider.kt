package com.raltedor.fos.provider

import io.github.raltedor.fos.exception.EmptyTypeThrowable
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.observer.CompleteConsumer
import io.github.raltedor.fos.provider.observer.ConsumeObserver
import io.github.raltedor.fos.provider.observer.Notifier
import io.github.raltedor.fos.provider.observer.NotifierImpl
import io.github.raltedor.fos.provider.observer.Observer
import io.github.raltedor.fos.provider.observer.consumeObserver
import io.github.raltedor.fos.provider.observer.errorConsumer
import io.github.raltedor.fos.provider.operator.Operator
import io.github.raltedor.fos.store.RequestStore
import io.github.raltedor.fos.store.ScopeStore
import io.github.raltedor.fos.utils.Config
import io.github.raltedor.fos.utils.isEmptyType
import io.github.raltedor.fos.utils.debugMessage
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 网络请求提供者
 */
class Provider private constructor() {

    private val store: RequestStore = RequestStore
    private val config: Config
        get() = Config

    private constructor(operators: Map<Request.Type, KClass<out Operator>>, replaceOld: Boolean = false) : this() {
        store.newOperators(operators, replaceOld)
    }

    companion object {
        private var instance: Provider? = null

        @JvmStatic
        fun getInstance(): Provider {
            // This check is not synchronized, so two threads calling at once could each build
            // their own instance.
            if (null == instance) {
                instance = Provider()
            }
            return instance!!
        }

        @JvmStatic
        fun getInstance(operators: Map<Request.Type, KClass<out Operator>>, replaceOld: Boolean = false): Provider {
            // Once an instance exists, the operators passed in here are ignored; use addOperators
            // to add more later.
            if (null == instance) {
                instance = Provider(operators, replaceOld)
            }
            return instance!!
        }
    }

    /**
     * 指定网络请求操作、默认 IO线程
     */
    fun subscribeOn(context: CoroutineContext = SupervisorJob() + Dispatchers.IO): Provider {
        ScopeStore.setSubscribeContext(context)
        return this
    }

    /**
     * 指定网络请求结果接收线程、默认 Main线程
     */
    fun observeOn(context: CoroutineContext = SupervisorJob() + Dispatchers.Main): Provider {
        ScopeStore.setObserveContext(context)
        return this
    }

    /**
     * 添加一个请求
     * @param request 请求实体
     */
    fun from(request: Request): Provider {
        store.add(request)
        return this
    }

    /**
     * 请求 重复次数 [repeatCount]. [repeatCount] 大于1时, 重复发送请求
     * @param request 请求实体
     * @param repeatCount 重复次数
     */
    fun from(request: Request, repeatCount: Int): Provider {
        // The first pass adds the original request and later passes add copies made with the pass
        // index. A repeatCount of zero or less adds nothing.
        repeat(repeatCount) {
            if (it == 0) {
                store.add(request)
            } else {
                store.add(request.copy(it))
            }
        }

        return this
    }

    /**
     * 增加一个请求 操作者
     * @param type 请求类型
     * @param operatorClass 操作者[Operator.class]
     */
    fun addOperator(type: Request.Type, operatorClass: KClass<out Operator>): Provider {
        store.put(type, operatorClass)
        return this
    }

    /**
     * 增加多个请求 操作者
     * @param operators 操作者列表, key-请求类型, value-请求操作者的类[Operator.class]
     */
    fun addOperators(operators: Map<Request.Type, KClass<out Operator>>): Provider {
        store.put(operators)
        return this
    }

    /**
     * 订阅
     * @param observer 请求结果观察者
     * @param delay 请求延迟
     */
    fun subscribe(observer: Observer, delay: Long = 0) {
        // An empty store ends the subscribe call quietly, with only a debug message and no
        // callback to the observer.
        onEmptyStore {
            debugMessage("Request Store is empty")
            return
        }

        // A request whose type is empty is reported to the observer and never run. It is dropped
        // from the store, and the next request runs.
        onEmptyType {
            observer.onError(EmptyTypeThrowable(this))
            resubscribe(observer, delay)
            return
        }

        // The last block runs the current request's operator; a failure it throws goes to the
        // observer through the second block, then the first moves on to the next request.
        ScopeStore.launch({
            resubscribe(observer, delay)
        }, {
            observer.onError(it)
        }) {
            RequestStore.operator()
                        .attachNotifier(createNotifier(observer, delay))
                        .subscribe()
        }
    }

    /**
     * 构建 请求结果通知者 并添加 观察者
     */
    private fun createNotifier(observer: Observer, delay: Long = 0): Notifier {
        // The order of the two emits decides which one is told first: the resubscribe observer is
        // added before the caller's observer.
        return NotifierImpl(delay).apply {
            // 添加 处理下一个请求的观察者
            emit(resubscribeObserver(observer, delay))
            // 添加 请求结果观察者
            emit(observer)
        }
    }

    /**
     * 空的请求存储
     */
    private inline fun onEmptyStore(block: () -> Unit) {
        if (store.requests.isEmpty()) {
            block()
        }
    }

    /**
     * 空请求类型判断
     */
    private inline fun onEmptyType(block: Request.() -> Unit) {
        val request = store.currentRequest
        if (request.isEmptyType) {
            request.block()
        }
    }

    /**
     * 获取 请求完成或失败后处理下一个请求的观察者
     */
    private fun resubscribeObserver(observer: Observer, delay: Long = 0): ConsumeObserver =
        consumeObserver(
            onError = errorConsumer { resubscribe(observer, delay) },
            onComplete = object : CompleteConsumer {
                override fun accept(value: Operation) {
                    resubscribe(observer, delay)
                }
            }
        )

    /**
     * 丢弃一个处理过的请求，处理下一个请求
     */
    private fun resubscribe(observer: Observer, delay: Long = 0) {
        store.poll()
        if (store.hasNextRequest()) {
            subscribe(observer, delay)
        }
    }

}
