/*
 * Shows PDF entries in a RecyclerView and opens a chosen file in an external viewer, driven by
 * PDFReactor. Adapter clicks become ClickPdf actions, and each emitted state refreshes the list.
 * When the state's openPdfFile becomes a Success, the file is shared through a FileProvider URI.
 * The reactor is bound once the view exists, and every resume asks it to reload the items.
 */
package com.selvivex.ecolab.frankapp.pdfdownload

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bind
import at.florianschuster.reaktor.changesFrom

import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment

import io.reactivex.rxkotlin.addTo

import org.koin.androidx.viewmodel.ext.android.viewModel

class PDFFragment : BaseFragment(R.layout.fragment_pdf), ReactorView<PDFReactor> {

    override val reactor: PDFReactor by viewModel()

    private val adapter = PDFDownloadAdapter()

    override fun bind(reactor: PDFReactor) {
        // Each click the adapter emits is wrapped in a ClickPdf action and pushed into the
        // reactor's action stream.
        adapter.clickSubject.map(PDFReactor.Action::ClickPdf)
            .bind(to = reactor.action)
            .addTo(disposables)

        reactor.state.map { it.items }
            .bind {
                adapter.submitList(it.toList())
            }
            .addTo(disposables)

        // Reacts only to changes of openPdfFile, not to every state emission.
        reactor.state.changesFrom { it.openPdfFile }
            .bind {
                // only a successfully loaded file is opened
                if (it !is Async.Success) return@bind
                // The authority must match the FileProvider declared for the app, or this call
                // fails for the file.
                val uri = FileProvider.getUriForFile(
                    requireContext(),
                    "com.selvivex.ecolab.frankapp.fileprovider",
                    it.element
                )
                val viewIntent = Intent().apply {
                    action = Intent.ACTION_VIEW
                    setDataAndType(uri, "application/pdf")
                    // The read grant lets the viewer open the content URI, and NO_HISTORY keeps
                    // the viewer out of the back stack.
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
                            Intent.FLAG_ACTIVITY_NO_HISTORY
                }
                startActivity(
                    Intent.createChooser(
                        viewIntent,
                        getString(R.string.pdf_download_open_pdf)
                    )
                )
            }
            .addTo(disposables)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning to the screen refreshes the list.
        reactor.action.accept(PDFReactor.Action.LoadPdfItems)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.rv_pdf).adapter = adapter

        // The divider is added only if the drawable resolves.
        ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let {
            requireView().findViewById<RecyclerView>(R.id.rv_pdf)
                .addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL).also { itemDecoration ->
                    itemDecoration.setDrawable(it)
                })
        }
        // Binding comes after the adapter is attached, so the first state already has a list to
        // fill.
        bind(reactor)
    }

    companion object {
        const val PDF_DATA_DIRECTORY = "pdf"
    }
}
