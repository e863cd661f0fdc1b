// Stands in for Firebase Storage's FirebaseStorage and StorageReference: objects are the files under the folder named by the system property storage.dir.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class FirebaseStorage private constructor() {

    val reference: StorageReference
        get() = StorageReference("/")

    companion object {
        private val shared = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = shared
    }
}

/**
 * The path starts with "/", e.g. "/pdf/plan.pdf", and names the file at that place under
 * storage.dir.
 */
class StorageReference internal constructor(val path: String) {

    /**
     * A file Uri of the stored object; the task fails when there is none.
     */
    val downloadUrl: Task<Uri>
        get() = try {
            // A local file Uri at once, unlike Firebase's https download URL.
            Tasks.forResult(Uri.fromFile(storedFile()))
        } catch (e: FileNotFoundException) {
            Tasks.forException(e)
        }

    fun child(pathString: String) = StorageReference(path.trimEnd('/') + "/" + pathString.trim('/'))

    /**
     * Copies the object into the file the Uri names.
     */
    fun getFile(destinationUri: Uri) = FileDownloadTask {
        storedFile().copyTo(File(destinationUri.path!!), overwrite = true)
        FileDownloadTask.TaskSnapshot()
    }

    fun getStream() = StreamDownloadTask { StreamDownloadTask.TaskSnapshot(storedFile().inputStream()) }

    override fun equals(other: Any?) = other is StorageReference && other.path == path

    override fun hashCode() = path.hashCode()

    private fun storedFile(): File =
        System.getProperty("storage.dir")?.let { File(it, path) }?.takeIf(File::isFile)
            ?: throw FileNotFoundException("No object at $path")
}
