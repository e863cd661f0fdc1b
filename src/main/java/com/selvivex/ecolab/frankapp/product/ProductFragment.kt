/*
 * Shows a product's details and its video. A ProductReactor is built from the navigation product
 * id, and bind pushes each of its state fields into a view. PlayerService is started when the view
 * is created and on resume, and stopped on pause. Its state stream attaches the PlayerView once
 * the player is initialized, or hides the view and shows a toast on error. The fullscreen button
 * opens FullscreenVideoScreen at the current position, and onActivityResult seeks the inline
 * player to the position that screen returns. Every subscription is added to disposables.
 */
package com.selvivex.ecolab.frankapp.product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import at.florianschuster.reaktor.ReactorView
import at.florianschuster.reaktor.android.bind
import at.florianschuster.reaktor.changesFrom
import com.google.android.exoplayer2.ui.PlayerView
import com.jakewharton.rxbinding3.view.clicks
import com.selvivex.androidutil.optional.asOptional
import com.selvivex.androidutil.optional.filterSome
import com.selvivex.androidutil.ui.extensions.toast
import com.selvivex.ecolab.frankapp.R
import com.selvivex.ecolab.frankapp.base.BaseFragment
import com.selvivex.ecolab.frankapp.core.remote.localized
import com.selvivex.ecolab.frankapp.fullscreenvideo.FullscreenVideoScreen
import com.selvivex.ecolab.frankapp.util.HackyNestedScrollView
import com.selvivex.ecolab.frankapp.util.extensions.firebaseStorageSource
import com.selvivex.ecolab.frankapp.util.extensions.translate
import com.selvivex.ecolab.frankapp.util.views.liftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.removeLiftMainAppBarWith
import com.selvivex.ecolab.frankapp.util.views.setMainAppBarTitle
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ProductFragment : BaseFragment(R.layout.fragment_product), ReactorView<ProductReactor> {

    /**
     * Tags the fullscreen launch so that onActivityResult can pick out its own result from any
     * other.
     */
    private val REQUEST_CODE_FULL_SCREEN = 1

    private val args by navArgs<ProductFragmentArgs>()
    /**
     * The reactor gets the productId navigation argument as its only construction parameter.
     */
    override val reactor by viewModel<ProductReactor> { parametersOf(args.productId) }

    private val playerService by inject<PlayerService> { parametersOf(context) }

    private val instructionsAdapter by inject<InstructionsAdapter>()

    /**
     * changesFrom runs each chain only when its field changes. For optional fields, filterSome
     * drops absent values, so the view keeps what it last showed. Every target is found through
     * requireView, so this must run after the view exists.
     */
    override fun bind(reactor: ProductReactor) {
        // For each new video path, fromCallable checks initialized again on every subscription. A
        // false result becomes an error, and retryWhen resubscribes after one second. The path
        // therefore waits, checking once a second, until the player reports initialized, and only
        // then reaches prepare.
        reactor.state.changesFrom { it.video.asOptional }
            .filterSome()
            .distinctUntilChanged()
            .flatMap { videoPath ->
                // wait until the player is initialized before handing over the video
                Observable.fromCallable { playerService.currentState.initialized }
                    .flatMap { if (!it) Observable.error<Map<String, String>>(Throwable()) else Observable.just(videoPath) }
                    .retryWhen { it.delay(1, TimeUnit.SECONDS) }
            }
            .map { it.localized(resources) }
            .bind { playerService.prepare(it) }
            .addTo(disposables)

        reactor.state.changesFrom { it.name.asOptional }
            .filterSome()
            .map { it.localized(resources) }
            .bind { setMainAppBarTitle(it) }
            .addTo(disposables)

        reactor.state.changesFrom { it.usage.asOptional }
            .filterSome()
            .map { it.localized(resources) }
            .bind(requireView().findViewById<TextView>(R.id.tvUsage)::setText)
            .addTo(disposables)

        // The instruction list goes to the adapter that onViewCreated set on rvPreparation.
        reactor.state.changesFrom { it.instructions.asOptional }
            .filterSome()
            .bind(instructionsAdapter::submitList)
            .addTo(disposables)

        // description has no asOptional wrapper, so every change is rendered, including an empty
        // list.
        reactor.state.changesFrom { it.description }
            .map {
                // Each entry becomes a bulleted paragraph. An empty list yields empty text. The
                // newline goes only between entries, so the last bullet leaves no blank line below
                // it.
                SpannableStringBuilder().apply {
                    // 8 dp in pixels, used as BulletSpan's gap width. For example, a density of
                    // 2.75 gives 22 px.
                    val spacingBetweenBullets = (resources.displayMetrics.density * 8f).roundToInt()
                    it.forEachIndexed { i, description ->
                        append(
                            "${description.localized(resources)}${if (i < it.lastIndex) "\n" else ""}",
                            BulletSpan(spacingBetweenBullets),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            }
            .bind(requireView().findViewById<TextView>(R.id.tvDescription)::setText)
            .addTo(disposables)

        // The localized value is handed to the binder that firebaseStorageSource builds for the
        // dangerous-goods image.
        reactor.state.changesFrom { it.dangerousGoodImage.asOptional }
            .filterSome()
            .map { it.localized(resources) }
            .bind(requireView().findViewById<ImageView>(R.id.ivDangerousGood).firebaseStorageSource())
            .addTo(disposables)

        reactor.state.changesFrom { it.storageInformation.asOptional }
            .filterSome()
            .map { it.localized(resources) }
            .bind(requireView().findViewById<TextView>(R.id.tvStorage)::setText)
            .addTo(disposables)

        reactor.state.changesFrom { it.safetyInformation.asOptional }
            .filterSome()
            .map { it.localized(resources) }
            .bind(requireView().findViewById<TextView>(R.id.tvSafety)::setText)
            .addTo(disposables)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes, non-OK results and missing extras all fall through to super. If
        // extras exist but lack the key, getLong returns 0 and the player seeks to the start.
        if (requestCode != REQUEST_CODE_FULL_SCREEN) return super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return super.onActivityResult(requestCode, resultCode, data)
        val position = data?.extras?.getLong(FullscreenVideoScreen.RESULT_KEY_CURRENT_POSITION)
            ?: return super.onActivityResult(requestCode, resultCode, data)
        playerService.seekTo(position)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the app bar lift link made in onViewCreated for the same scroll view.
        removeLiftMainAppBarWith(requireView().findViewById<HackyNestedScrollView>(R.id.scrollView))
    }

    override fun onPause() {
        super.onPause()
        // The PlayerView is paused before the service is finalized. onResume uses the reverse
        // order, initializing the service before resuming the view.
        requireView().findViewById<PlayerView>(R.id.playerView).onPause()
        playerService.onFinalize()
    }

    override fun onResume() {
        super.onResume()
        playerService.onInitialize()
        requireView().findViewById<PlayerView>(R.id.playerView).onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        liftMainAppBarWith(requireView().findViewById<HackyNestedScrollView>(R.id.scrollView))

        requireView().findViewById<RecyclerView>(R.id.rvPreparation).adapter = instructionsAdapter

        playerService.state
            .subscribe {
                // The player view stays visible in every state except Error.
                requireView().findViewById<PlayerView>(R.id.playerView).isVisible = it !is PlayerState.Error

                when (it) {
                    is PlayerState.Initialized -> {
                        // Attaching waits until the service reports Initialized.
                        playerService.attachPlayerView(requireView().findViewById<PlayerView>(R.id.playerView))
                    }
                    is PlayerState.Error -> {
                        // The error is translated, with product_error_video as the resource passed
                        // to translate. The toast is skipped if the fragment has no context.
                        val message = it.error.translate(resources, R.string.product_error_video)
                        context?.toast(message)
                    }
                }
            }
            .addTo(disposables)

        // Starts the player so that the state stream above can reach Initialized. On first
        // display, onResume calls onInitialize again.
        playerService.onInitialize()

        // The fullscreen icon lives inside the PlayerView's control layout, so it is looked up
        // through playerView.
        val fullscreenButton = requireView().findViewById<PlayerView>(R.id.playerView).findViewById<ImageView>(R.id.exo_fullscreen_icon)
        fullscreenButton.setImageResource(R.drawable.exo_controls_fullscreen_enter)
        fullscreenButton
            .clicks()
            .map { reactor.currentState.video.asOptional }
            .filterSome()
            .map { it.localized(fullscreenButton.resources) }
            .subscribe { videoPath ->
                activity?.let { hostActivity ->
                    hostActivity.startActivityFromFragment(
                        this,
                        FullscreenVideoScreen.newInstanceIntent(hostActivity, videoPath, playerService.currentPosition),
                        REQUEST_CODE_FULL_SCREEN
                    )
                }
            }
            .addTo(disposables)

        // Runs last, after the adapter and the player subscriptions are in place.
        bind(reactor)
    }
}
