package com.selvivex.ecolab.frankapp.util.extensions

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.jakewharton.a.c.b_2
import com.selvivex.androidutil.a.a_2
import com.selvivex.ecolab.frankapp.util.GlideApp
import io.reactivex.b.g
import io.reactivex.q
import java.util.concurrent.TimeUnit
import com.google.firebase.storage.d as FirebaseStorage

/**
 * Emits only after 300 ms without a further change. Debounce delivers on its own scheduler, not
 * the main thread.
 */
inline fun TextView.debouncedTextChanges(millis: Long = 300): q<CharSequence> =
        b_2(this)
                .debounce(millis, TimeUnit.MILLISECONDS)

/**
 * State e leaves the UI untouched. Only state c counts as loading; the button text is cleared
 * while loading and restored otherwise.
 */
fun <S : ProgressBar, T : TextView> a_2<*>.bindLoadingUI(loading: S, button: T, defaultButtonText: String) {
    if (this is a_2.e) return
    val isLoading = this is a_2.c
    button.setVisible(!isLoading)
    loading.setVisible(isLoading)
    button.isEnabled = !isLoading
    button.text = if (isLoading) "" else defaultButtonText
}

/**
 * Both INVISIBLE and GONE read as false.
 */
val View.visible: Boolean
    get() = visibility == View.VISIBLE

/**
 * Hiding uses INVISIBLE, so the view keeps its layout space.
 */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * Loads each received URL. The error drawable is applied only when one is given.
 */
fun ImageView.source(@DrawableRes error: Int? = null) = g<String> {
    GlideApp.with(this).load(it).apply { error?.run { error(this) } }.into(this)
}

/**
 * With a null path the error drawable is set directly, or the current image is kept if there is
 * none.
 */
fun ImageView.firebaseStorageSource(@DrawableRes error: Int? = null) = g<String?> {
    when (it) {
        null -> error?.run(::setImageResource)
        else -> GlideApp.with(this)
                .load(FirebaseStorage.a().b().a(it))
                .apply { error?.run { error(this) } }
                .into(this)
    }
}
