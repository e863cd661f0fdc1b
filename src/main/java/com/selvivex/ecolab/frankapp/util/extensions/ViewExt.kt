/*
 * View helpers for debounced text input, loading-state toggling, visibility and Glide image
 * loading, including images held in Firebase Storage.
 */
package com.selvivex.ecolab.frankapp.util.extensions

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.google.firebase.storage.FirebaseStorage
import com.jakewharton.rxbinding3.widget.textChanges
import com.selvivex.androidutil.async.Async
import com.selvivex.ecolab.frankapp.util.GlideApp
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/**
 * textChanges emits the current text on subscribe; debounce emits on RxJava's computation
 * scheduler, so observe on the main thread before touching views.
 */
inline fun TextView.debouncedTextChanges(millis: Long = 300): Observable<CharSequence> =
        textChanges()
                .debounce(millis, TimeUnit.MILLISECONDS)

/**
 * State Uninitialized leaves the UI untouched. Only state Loading counts as loading; the button
 * text is cleared while loading and restored otherwise.
 */
fun <S : ProgressBar, T : TextView> Async<*>.bindLoadingUI(loading: S, button: T, defaultButtonText: String) {
    if (this is Async.Uninitialized) return
    val isLoading = this is Async.Loading
    button.setVisible(!isLoading)
    loading.setVisible(isLoading)
    button.isEnabled = !isLoading
    button.text = if (isLoading) "" else defaultButtonText
}

/**
 * False for both INVISIBLE and GONE.
 */
val View.visible: Boolean
    get() = visibility == View.VISIBLE

fun View.setVisible(isVisible: Boolean) {
    // INVISIBLE, not GONE, so hidden views keep their layout space.
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * Returns a Consumer so it can go straight into subscribe; the error drawable is applied only when
 * non-null.
 */
fun ImageView.source(@DrawableRes error: Int? = null) = Consumer<String> {
    GlideApp.with(this).load(it).apply { error?.run { error(this) } }.into(this)
}

fun ImageView.firebaseStorageSource(@DrawableRes error: Int? = null) = Consumer<String?> {
    when (it) {
        // A null path shows the error drawable, or leaves the image unchanged if none was given.
        null -> error?.run(::setImageResource)
        else -> GlideApp.with(this)
                .load(FirebaseStorage.getInstance().reference.child(it))
                .apply { error?.run { error(this) } }
                .into(this)
    }
}
