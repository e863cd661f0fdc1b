/*
 * Registers the app's Glide module, which keeps Glide's default builder options and adds a loader
 * so Firebase Storage references are read as InputStreams for image requests.
 */
package com.selvivex.ecolab.frankapp.util

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.firebase.ui.storage.images.FirebaseImageLoader
import com.google.firebase.storage.StorageReference
import java.io.InputStream

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

    /**
     * Left empty, so Glide's defaults apply.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Lets image requests take storage references directly.
        registry.append(StorageReference::class.java, InputStream::class.java, FirebaseImageLoader.Factory())

    }
}
