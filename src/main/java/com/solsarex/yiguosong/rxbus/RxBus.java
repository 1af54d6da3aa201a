/*
 * Process-wide event bus over one PublishSubject. register scans the subscriber's own declared
 * methods for @Subscribe with exactly one parameter, and subscribes each to events of that
 * parameter type on the scheduler its ThreadMode picks. The disposables are kept per subscriber,
 * so unregister cancels them together. An event posted while no one listens is dropped, because a
 * PublishSubject does not replay.
 */
package com.solsarex.yiguosong.rxbus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线: post delivers an event to every registered @Subscribe method whose parameter type
 * it is, on the thread its ThreadMode names.
 */
public class RxBus {
    private static final RxBus defaultInstance = new RxBus();
    /**
     * toSerialized lets post be called from several threads at once without breaking the
     * Observable contract.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static RxBus getDefault() {
        return defaultInstance;
    }

    public synchronized void register(final Object subscriber) {
        CompositeDisposable disposables = new CompositeDisposable();
        // getDeclaredMethods leaves out inherited methods, so @Subscribe methods declared in a
        // superclass are not registered.
        for (final Method method : subscriber.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            // ofType also matches subclasses of the parameter type; for example, a method taking
            // Object receives every event.
            disposables.add(bus.ofType(method.getParameterTypes()[0])
                    .observeOn(getScheduler(subscribe.threadMode()))
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object event) throws Exception {
                            // This consumer has no error handler, so if the invoked method throws,
                            // RxJava sends the error to RxJavaPlugins and disposes this
                            // subscription. That method then gets no further events.
                            method.invoke(subscriber, event);
                        }
                    }));
        }
        // Registering the same object again replaces its stored disposables while the earlier
        // subscriptions stay live, so check isRegistered first.
        subscriptions.put(subscriber, disposables);
    }

    private static Scheduler getScheduler(ThreadMode threadMode) {
        switch (threadMode) {
            case MAIN:
                return AndroidSchedulers.mainThread();
            case NEW_THREAD:
                return Schedulers.newThread();
            default:
                // CURRENT_THREAD, and any other mode not listed, uses trampoline, so the method
                // runs on the thread that called post.
                return Schedulers.trampoline();
        }
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    public void post(Object event) {
        bus.onNext(event);
    }
}
