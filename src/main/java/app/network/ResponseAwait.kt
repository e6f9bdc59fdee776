package app.network

import com.melsaro.rzgame.request.entity.ResponseEntity
import io.reactivex.Observable
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Suspends until the request finishes: subscribed on io, resumed on the main thread, every error toasted.
 * Resumes with the data when the status is 0, otherwise with null.
 */
suspend fun <T> Observable<ResponseEntity<T>>.awaitResponse(): T? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        RequestAwaitKt.`awaitResponse$default`(this, null, null, null, continuation, 7)
    }
