/**
 * Stand-in for RxBus (eightbitlab, not served here): an event bus over RxJava 1. send hands an
 * event to every observer of its type; subscriptions kept
 * with registerInBus are unsubscribed together by unregister(subscriber).
 */
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {
    @PublishedApi
    internal val bus = SerializedSubject<Any, Any>(PublishSubject.create<Any>())

    private val subscriptions = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) {
        bus.onNext(event)
    }

    /** Events sent from now on whose type is T. */
    inline fun <reified T> observe(): Observable<T> = bus.ofType(T::class.java)

    /** Unsubscribes and forgets every subscription registered for subscriber. */
    fun unregister(subscriber: Any) {
        val removed = synchronized(subscriptions) { subscriptions.remove(subscriber) }
        removed?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeSubscription() }
        }.add(subscription)
    }
}

/** Keeps this subscription under subscriber, until Bus.unregister(subscriber). */
fun Subscription.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
