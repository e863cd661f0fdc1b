/*
 * Turns user actions on a list of PDF downloads into state. Loading reads the list from the data
 * manager and marks entries whose file already exists in app storage as downloaded. Clicking an
 * entry either opens the local file or fetches it from Firebase Storage. mutate maps each Action
 * to a stream of Mutations, and reduce folds each Mutation into State, with download progress kept
 * by changing downloadState on the PDFDownload objects in the item list.
 */
package com.selvivex.ecolab.frankapp.pdfdownload

import android.content.Context
import android.net.Uri

import com.google.firebase.storage.FirebaseStorage

import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.base.BaseReactor
import com.selvivex.ecolab.frankapp.core.DataManager
import com.selvivex.ecolab.frankapp.core.model.DownloadState
import com.selvivex.ecolab.frankapp.core.model.PDFDownload

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File

class PDFReactor(
        private val dataManager: DataManager,
        private val context: Context
) : BaseReactor<PDFReactor.Action, PDFReactor.Mutation, PDFReactor.State>(State()) {

    sealed class Action {
        object LoadPdfItems : Action()
        data class ClickPdf(val pdfDownload: PDFDownload) : Action()
    }

    /**
     * openPdfFile carries the file to open only briefly, because a click emits Success and then
     * Uninitialized right after.
     */
    data class State(val items: List<PDFDownload> = listOf(), val openPdfFile: Async<File> = Async.Uninitialized)

    sealed class Mutation {
        data class PdfItemsLoaded(val items: List<PDFDownload>) : Mutation()
        data class PdfClicked(val pdfDownload: PDFDownload) : Mutation()
        data class OpenPdf(val file: Async<File>) : Mutation()
    }

    /**
     * Builds the local path as PDF_DATA_DIRECTORY under filesDir plus the name with .pdf appended,
     * creating the folder first if missing; for example the name guide gives guide.pdf in that
     * folder.
     */
    private fun getPdfFile(name: String): File {
        val pdfFolder = File(context.filesDir, PDFFragment.PDF_DATA_DIRECTORY)
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir()
        }
        return File(pdfFolder, "$name.pdf")
    }

    override fun mutate(action: Action): Observable<out Mutation> {

        // Entries are changed in place: each item whose local file exists gets Downlaoded, and the
        // rest keep the state they arrived with.
        if (action == Action.LoadPdfItems) {
            return dataManager.liveClient.map {
                val pdfFiles = it.pdfFiles
                pdfFiles.forEach {
                    if (getPdfFile(it.name).exists()) {
                        it.downloadState = DownloadState.Downlaoded
                    }
                }
                Mutation.PdfItemsLoaded(pdfFiles)
            }.toObservable()
        } else if (action is Action.ClickPdf) {
            val pdfFile = getPdfFile(action.pdfDownload.name)
            // With no local file the entry is first reported as Running, before the download below
            // begins.
            val openObservable =
                    if (pdfFile.exists()) {
                        // The second OpenPdf resets openPdfFile so the Success is not left in the
                        // state.
                        Observable.concat(
                                Observable.just(Mutation.OpenPdf(Async.Success(pdfFile))),
                                Observable.just(Mutation.OpenPdf(Async.Uninitialized))
                        )
                    } else
                        Observable.just(Mutation.PdfClicked(action.pdfDownload.copy(downloadState = DownloadState.Running)))

            return Observable.concat(
                    openObservable,
                    Single.create<PDFDownload> { single ->
                        // Download the PDF from Firebase Storage unless it is already stored locally
                        if (!pdfFile.exists()) {
                            val pdfRef = FirebaseStorage.getInstance().reference.child(action.pdfDownload.storagePath)
                            // The download goes to a .part file that becomes the PDF only on success, so
                            // a running or failed download does not count as downloaded.
                            val partFile = File(pdfFile.path + ".part")
                            partFile.createNewFile()
                            pdfRef.getFile(Uri.fromFile(partFile))
                                    .addOnSuccessListener {
                                        partFile.renameTo(pdfFile)
                                        single.onSuccess(action.pdfDownload.copy(downloadState = DownloadState.Downlaoded))
                                    }
                                    .addOnFailureListener { error -> partFile.delete(); single.onError(error) }
                        }
                    }.map { Mutation.PdfClicked(it) }.toObservable()
            )
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    override fun reduce(previousState: State, mutation: Mutation): State {
        return if (mutation is Mutation.PdfItemsLoaded)
            previousState.copy(items = mutation.items)
        else if (mutation is Mutation.PdfClicked) {
            // Matches by name and sets downloadState on the item inside the existing list; when no
            // name matches nothing changes, and the returned copy shares the same list.
            previousState.items.firstOrNull { it.name == mutation.pdfDownload.name }?.let {
                it.downloadState = mutation.pdfDownload.downloadState
            }
            previousState.copy()
        } else if (mutation is Mutation.OpenPdf) {
            previousState.copy(openPdfFile = mutation.file)
        } else {
            // Every Mutation subclass has a branch above, so this is reached only by a subclass
            // without one.
            throw NoWhenBranchMatchedException()
        }
    }
}
