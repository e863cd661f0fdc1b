/*
 * Extensions that convert Firestore snapshots into FirestoreObject instances, with each object's
 * id copied from its document id. Results come either once, as a Single, or continuously, as a
 * Flowable fed by a snapshot listener. The one-shot query path and the listening query path share
 * the list conversion in localObjects. Cancelling a Flowable removes its listener, and under
 * backpressure only the latest snapshot is kept.
 */
package com.selvivex.ecolab.frankapp.core.remote

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.NoSuchElementException

/**
 * The id is set only when the mapping returns an object; a null mapping stays null.
 */
inline fun <reified T : FirestoreObject> DocumentSnapshot.localObject(): T? = toObject(T::class.java)?.also {
    it.id = id
}

inline fun <reified T : FirestoreObject> DocumentReference.localObject(): Single<T> =
        RxTasks.single { get() }
                .map {
                    // A missing document fails the Single with NoSuchElementException instead of
                    // emitting.
                    if (!it.exists()) throw NoSuchElementException()
                    else it.localObject<T>()
                }

inline fun <reified T : FirestoreObject> Query.localObjectList(): Single<List<T>> =
        RxTasks.single { get() }
                .map {
                    it.localObjects<T>()
                }

/**
 * Documents whose mapping is null are dropped, so the list can be shorter than the snapshot.
 */
inline fun <reified T : FirestoreObject> QuerySnapshot.localObjects(): List<T> =
        if (isEmpty) emptyList()
        else documents.mapNotNull { snapshot -> snapshot.localObject() }

inline fun <reified T : FirestoreObject> DocumentReference.localObjectObservable(): Flowable<T> =
        Flowable.create<T>({
            val registration = addSnapshotListener { snapshot, exception ->
                val localObject = snapshot?.localObject<T>()
                // An error wins over data; if neither is present, nothing is emitted.
                when {
                    exception != null -> it.onError(exception)
                    localObject != null -> it.onNext(localObject)
                }
            }

            it.setCancellable(registration::remove)
        }, BackpressureStrategy.LATEST)

inline fun <reified T : FirestoreObject> Query.localObjectListObservable(): Flowable<List<T>> =
        Flowable.create<List<T>>({
            val registration = addSnapshotListener { snapshot, exception ->
                val objectList = snapshot?.localObjects<T>()
                when {
                    exception != null -> it.onError(exception)
                    objectList != null -> it.onNext(objectList)
                }
            }

            // Cancelling the Flowable removes the listener, which stops further callbacks.
            it.setCancellable(registration::remove)
        }, BackpressureStrategy.LATEST)
