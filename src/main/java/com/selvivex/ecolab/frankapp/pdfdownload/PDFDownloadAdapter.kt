/*
 * Feeds PDFDownload items to a RecyclerView through ListAdapter. The diff callback matches rows by
 * name, new holders inflate the item layout, and every bind passes the adapter's one click
 * subject, so taps from all rows arrive on a single stream.
 */
package com.selvivex.ecolab.frankapp.pdfdownload

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.core.model.PDFDownload
import io.reactivex.subjects.PublishSubject

internal val itemDiff = object : DiffUtil.ItemCallback<PDFDownload>() {
    // Items that share a name are matched as the same row across list updates.
    override fun areItemsTheSame(oldItem: PDFDownload, newItem: PDFDownload): Boolean =
        oldItem.name == newItem.name

    // contents are always treated as changed, so every item is rebound
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: PDFDownload, newItem: PDFDownload): Boolean =
        false
}

class PDFDownloadAdapter : ListAdapter<PDFDownload, ActionViewHolder>(itemDiff) {

    /**
     * Holders capture the subject when they are bound, so assigning a new one only reaches rows
     * bound after that.
     */
    var clickSubject: PublishSubject<PDFDownload> = PublishSubject.create<PDFDownload>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder =
        ActionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_pdf_downlaod, parent, false)
        )

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(getItem(position), clickSubject)
    }
}
