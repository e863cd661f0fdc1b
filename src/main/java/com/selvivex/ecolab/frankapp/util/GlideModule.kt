package com.selvivex.ecolab.frankapp.util

import android.content.Context
import com.bumptech.glide.Registry
import com.bumptech.glide.d.a_2
import com.bumptech.glide.e_2
import com.bumptech.glide.f_2
import com.bumptech.glide.load.b.o
import com.google.firebase.storage.f
import java.io.InputStream

class GlideModule : a_2() {

    override fun applyOptions(context: Context, builder: f_2) {}

    override fun registerComponents(context: Context, glide: e_2, registry: Registry) {
        // Lets image requests take storage references directly; the cast narrows the factory to
        // the loader type the registry expects.
        registry.a(f::class.java, InputStream::class.java, FirebaseImageLoader.Factory() as o<f, InputStream>)

    }
}
