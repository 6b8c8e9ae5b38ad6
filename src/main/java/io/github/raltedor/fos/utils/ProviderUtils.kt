/*
 * Shortcuts for reaching the provider singleton and subscribing to it with consumer lambdas. Each
 * subscribe overload wraps the consumers it gets with consumeObserver and passes the resulting
 * Observer on, together with the delay where one is given. The file also freezes a MutableInfo
 * into an Info, hands one observer to a list of notifiers, and parcels request types as their key
 * string.
 */
package io.github.raltedor.fos.utils

import android.os.Parcel
import com.raltedor.fos.model.file.ReadableFileModel
import com.raltedor.fos.provider.Provider
import io.github.raltedor.fos.model.Info
import io.github.raltedor.fos.model.MutableInfo
import io.github.raltedor.fos.model.Operation
import io.github.raltedor.fos.model.Request
import io.github.raltedor.fos.provider.observer.Consumer
import io.github.raltedor.fos.provider.observer.Notifier
import io.github.raltedor.fos.provider.observer.Observer
import io.github.raltedor.fos.provider.observer.consumeObserver
import kotlinx.parcelize.Parceler

fun provider() = Provider.getInstance()

fun Provider.subscribe() = subscribe(consumeObserver())

fun Provider.subscribe(onNext: Consumer<ReadableFileModel>, delay: Long) =
    subscribe(consumeObserver(onNext), delay)

fun Provider.subscribe(onNext: Consumer<ReadableFileModel>, onError: Consumer<Throwable>, delay: Long) =
    subscribe(consumeObserver(onNext, onError), delay)

fun Provider.subscribe(
    onNext: Consumer<ReadableFileModel>,
    onError: Consumer<Throwable>,
    onComplete: Consumer<Operation>,
    delay: Long
) = subscribe(consumeObserver(onNext, onError, onComplete), delay)

/**
 * A read-only copy of the info, its items as they are now.
 */
fun MutableInfo.asInfo() = Info(request, takenTime, items.toList())

/**
 * Every notifier in the list gets the same observer, in list order.
 */
fun List<Notifier>.emit(observer: Observer) = forEach { it.emit(observer) }

/**
 * Parcels a request's type as its key, resolved back through [Request.Type.parse].
 */
object RequestTypeParceler : Parceler<Request.Type> {
    /**
     * A missing string is read as empty before parsing.
     */
    override fun create(parcel: Parcel) = Request.Type.parse(parcel.readString().orEmpty())

    override fun Request.Type.write(parcel: Parcel, flags: Int) {
        // Only the key is written, so a type must be resolvable from its key when it is read back;
        // FileModelTest expects Request.Type.COPY to come back as the same object.
        parcel.writeString(key)
    }
}
