/*
 * Binds one PDF download row. The item's download state decides whether the progress indicator or
 * the button is shown and which label the button gets, and a tap pushes the item into the subject
 * handed over by the adapter.
 */
package com.selvivex.ecolab.frankapp.pdfdownload

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.DownloadState
import com.selvivex.ecolab.frankapp.core.model.PDFDownload
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.item_pdf_downlaod.view.*

class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(item: PDFDownload, clickSubject: PublishSubject<PDFDownload>) {
        with(itemView) {
            // The trailing let makes this when an expression, so the compiler requires a branch
            // for every DownloadState value. INVISIBLE rather than GONE keeps each view's space,
            // so the row does not shift.
            when (item.downloadState) {
                DownloadState.Running -> {
                    progress_download.visibility = View.VISIBLE
                    btn_open.visibility = View.INVISIBLE
                }
                DownloadState.Downlaoded -> {
                    progress_download.visibility = View.INVISIBLE
                    btn_open.text = context.getString(R.string.pdf_download_open)
                    btn_open.visibility = View.VISIBLE
                }
                DownloadState.NotDownloaded -> {
                    progress_download.visibility = View.INVISIBLE
                    btn_open.text = context.getString(R.string.pdf_download_download)
                    btn_open.visibility = View.VISIBLE
                }
            }.let {  }
            // The listener is replaced on each bind, so a recycled holder emits only its current
            // item.
            btn_open.setOnClickListener { clickSubject.onNext(item) }
            tv_name.text = item.name
        }
    }
}
