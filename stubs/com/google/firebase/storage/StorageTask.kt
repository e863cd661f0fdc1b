// Stands in for Firebase Storage's StorageTask, FileDownloadTask and StreamDownloadTask: the transfer runs when the task is made, listeners are called on the main thread.
package com.google.firebase.storage

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.InputStream

abstract class StorageTask<R> internal constructor(transfer: () -> R) {

    private val task: Task<R> = TaskCompletionSource<R>().apply {
        try {
            // Runs the transfer synchronously on the creating thread, unlike Firebase, which
            // transfers in the background.
            setResult(transfer())
        } catch (e: Exception) {
            setException(e)
        }
    }.task

    val isInProgress: Boolean
        get() = !task.isComplete

    /**
     * The transfer is over before the caller holds the task, so nothing is left to cancel.
     */
    fun cancel() = false

    fun addOnSuccessListener(listener: OnSuccessListener<in R>): StorageTask<R> = apply { task.addOnSuccessListener(listener) }

    fun addOnFailureListener(listener: OnFailureListener): StorageTask<R> = apply { task.addOnFailureListener(listener) }
}

class FileDownloadTask internal constructor(transfer: () -> TaskSnapshot) : StorageTask<FileDownloadTask.TaskSnapshot>(transfer) {

    class TaskSnapshot internal constructor()
}

class StreamDownloadTask internal constructor(transfer: () -> TaskSnapshot) : StorageTask<StreamDownloadTask.TaskSnapshot>(transfer) {

    class TaskSnapshot internal constructor(val stream: InputStream)
}
