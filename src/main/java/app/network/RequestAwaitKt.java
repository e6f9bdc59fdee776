/*
 * Bridges an RxJava Observable of ResponseEntity into a Kotlin suspend call and routes failures to
 * a shared error handler. awaitResponse subscribes, waits on a SafeContinuation, and resumes it
 * from whichever observer callback settles first. awaitResponse$default fills unset arguments from
 * a bit mask. handleError consults the caller's predicate and, if it returns true, passes the
 * error to toastErrorHandler, which shows its message as a short toast.
 */
package app.network;

import com.melsaro.rzgame.request.entity.ResponseEntity;
import com.melsaro.rzgame.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class RequestAwaitKt {
    public static final Function1<Throwable, Unit> toastErrorHandler;
    public static final Function2<Function1<? super Throwable, Boolean>, Throwable, Unit> handleError;

    /**
     * Suspends until the request finishes. A status of 0 resumes with the data; any other status
     * or error is passed to the error handler and resumes with null.
     */
    public static final <T> Object awaitResponse(Observable<ResponseEntity<T>> observable, Scheduler subscribeScheduler, Scheduler observeScheduler, Function1<? super Throwable, Boolean> errorPredicate, Continuation<? super T> completion) {
        SafeContinuation safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(completion));
        observable.subscribeOn(subscribeScheduler).observeOn(observeScheduler).subscribe(new Observer() {
            // Set once the continuation has been resumed, so a later onComplete does not resume a
            // second time; SafeContinuation throws on a second resume.
            public volatile boolean done;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                if (!this.done) {
                    // Reached when the stream completes without emitting, so the caller receives
                    // null.
                    safeContinuation.resumeWith(null);
                }

            }

            @Override
            public void onNext(Object response) {
                ResponseEntity res = (ResponseEntity) response;
                if (res.getStatus() == 0) {
                    this.done = true;
                    safeContinuation.resumeWith(res.getData());
                } else {
                    // A non-zero status is turned into an ApiException and handled exactly like a
                    // transport error, so the caller gets null.
                    onError(new ApiException(res.getStatus(), res.getMsg()));
                }
            }

            @Override
            public void onError(Throwable throwable) {
                handleError.invoke(errorPredicate, throwable);
                this.done = true;
                safeContinuation.resumeWith(null);
            }
        });
        // Returns the value directly if an observer already resumed on this thread, otherwise the
        // suspended marker that tells the caller to wait.
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }

        return result;
    }

    public static Object awaitResponse$default(Observable observable, Scheduler subscribeScheduler, Scheduler observeScheduler, Function1 errorPredicate, Continuation completion, int mask) {
        // Each set bit selects a default: 1 uses the IO scheduler for subscription, 2 observes on
        // the Android main thread, 4 uses the always-true predicate. For example, mask 6 keeps the
        // given subscribe scheduler but defaults the other two.
        if ((mask & 1) != 0) {
            subscribeScheduler = Schedulers.io();
        }

        if ((mask & 2) != 0) {
            observeScheduler = AndroidSchedulers.mainThread();
        }

        if ((mask & 4) != 0) {
            errorPredicate = AlwaysTruePredicate.INSTANCE;
        }

        return awaitResponse(observable, subscribeScheduler, observeScheduler, errorPredicate, completion);
    }

    static {
        toastErrorHandler = ToastErrorHandler.INSTANCE;
        handleError = PredicateErrorHandler.INSTANCE;
    }

    public static final class PredicateErrorHandler extends Lambda implements Function2 {
        public static final PredicateErrorHandler INSTANCE = new PredicateErrorHandler();

        @Override
        public Object invoke(Object predicateArg, Object errorArg) {
            Function1 predicate = (Function1) predicateArg;
            Throwable e = (Throwable) errorArg;
            // A predicate returning false suppresses the toast while the caller still receives
            // null.
            if ((Boolean) predicate.invoke(e)) {
                toastErrorHandler.invoke(e);
            }

            return Unit.INSTANCE;
        }

        public PredicateErrorHandler() {
            super(2);
        }
    }

    public static final class ToastErrorHandler extends Lambda implements Function1 {
        public static final ToastErrorHandler INSTANCE = new ToastErrorHandler();

        @Override
        public Object invoke(Object error) {
            Throwable e = (Throwable) error;
            ToastUtil.INSTANCE.toastShortMessage(e.getMessage());
            return Unit.INSTANCE;
        }

        public ToastErrorHandler() {
            super(1);
        }
    }
}
