/*
 * Handler for RxJava retryWhen: each upstream error becomes either a delayed tick, which
 * resubscribes the source, or the error itself, which ends the stream.
 */
package com.calvivio.kaidanbaodian.utils.retrofitUtils.exception;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 网络连接失败或超时时重试：最多 3 次，每次间隔 3 秒；其它错误照常传下去
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private int count = 3;
    private long delay = 3000;

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Func1<Throwable, Observable<Long>>() {
            private int retried = 0;

            @Override
            public Observable<Long> call(Throwable e) {
                // retried grows only for network errors, and the post-increment lets 0, 1 and 2
                // through, so the fourth network failure is passed on. The counter lives in the
                // inner function made on each call.
                if ((e instanceof ConnectException || e instanceof SocketTimeoutException || e instanceof UnknownHostException)
                        && retried++ < count) {
                    return Observable.timer(delay, TimeUnit.MILLISECONDS);
                }
                return Observable.error(e);
            }
        });
    }
}
