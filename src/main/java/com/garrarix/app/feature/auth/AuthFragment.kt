/*
 * Runs sign-in inside a WebView. It loads the URL published by the view model, injects a script on
 * the auth page that posts the login result to a JavaScript interface, and passes the resulting
 * tokens to the view model. The view model's state decides whether the progress bar, the WebView
 * or the Compose error screen is shown, and the WebView callbacks drive that state to Loading,
 * Content or Error. The WebViewClient error callbacks write responseErrorCode, the chrome client
 * reads it to choose between loading and error, and the retry action resets it. routeToMain is the
 * events-listener callback that hands control to the root activity once sign-in succeeds.
 */
package com.garrarix.app.feature.auth

import com.garrarix.app.base.AuthScreenBaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.garrarix.app.R
import com.garrarix.app.databinding.FragmentAuthBinding
import com.garrarix.app.utils.addOnBackPressedCallback
import com.garrarix.app.utils.navController
import com.garrarix.app.utils.rootActivity
import com.garrarix.app.utils.updateRootActivity
import com.garrarix.app.view.RootActivity
import com.garrarix.library.compose.errors.ErrorAuthScreen
import com.garrarix.library.feature.auth.di.AuthFactory
import com.garrarix.library.feature.auth.presentation.AuthError
import com.garrarix.library.feature.auth.presentation.AuthViewModel
import dagger.hilt.android.AndroidEntryPoint
import dev.icerock.moko.mvvm.ViewModelFactory
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import dev.icerock.moko.mvvm.dispatcher.createExecutorOnMainLooper
import dev.icerock.moko.mvvm.livedata.MutableLiveData
import java.net.HttpURLConnection
import javax.inject.Inject

@AndroidEntryPoint(AuthFragmentBase::class)
class AuthFragment :
    Hilt_AuthFragment(),
    AuthViewModel.EventsListener {

    /**
     * viewModelFactory reads this field, so the view model must not be created before Hilt has
     * injected the fragment.
     */
    @Inject
    lateinit var authFactory: AuthFactory

    override val viewModelClass: Class<AuthViewModel> = AuthViewModel::class.java

    /**
     * Holds 0 when no error is recorded. Otherwise it holds either a negative WebViewClient error
     * code or a positive HTTP status, so both kinds share one value.
     */
    private val responseErrorCode = MutableLiveData<Int>(0)

    override fun viewBindingInflate(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentAuthBinding {
        return FragmentAuthBinding.inflate(layoutInflater, container, false)
    }

    override fun viewModelFactory(): ViewModelProvider.Factory {
        return ViewModelFactory {
            // The dispatcher runs listener callbacks on the main looper, so routeToMain can touch
            // the window and navigation directly.
            authFactory.createAuthViewModel(
                eventsDispatcher = EventsDispatcher(createExecutorOnMainLooper()),
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The keyboard resizes the window here so form fields stay in view, and routeToMain
        // switches back to ADJUST_NOTHING on the way out.
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        updateRootActivity(false, false, true, false)
        setupWebView()
        setupObserver()

        rootActivity?.let { root ->
            root.addOnBackPressedCallback(viewLifecycleOwner) {
                // On each press the enabled flag is refreshed from the WebView history. If
                // buttonBack is visible the page goes back; otherwise the app's task is closed
                // with finishAffinity.
                isEnabled = binding.authWebView.canGoBack()
                if (binding.buttonBack.isVisible) {
                    binding.authWebView.goBack()
                } else {
                    requireActivity().finishAffinity()
                }
            }
        }

        // Both on-screen buttons go through the activity's back dispatch, so they follow the same
        // path as the system back key.
        binding.buttonBack.setOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The lambda forwards the token pair it receives to saveTokens. The registered name must
        // match the object that AUTH_SCRIPT calls.
        binding.authWebView.addJavascriptInterface(
            JsInterfaceAuth(
                tokenResult = { token, persistentToken -> viewModel.saveTokens(token, persistentToken) },
            ),
            JS_INTERFACE_NAME,
        )

        // A null URL is skipped, and each new non-null URL reloads the WebView.
        viewModel.authPageUrl.ld().observe(viewLifecycleOwner) { authUrl ->
            authUrl?.let { url ->
                binding.authWebView.loadUrl(url)
            }
        }
    }

    private fun setupObserver() {
        // Each of the three states shows exactly one view; any other state hides all three.
        viewModel.state.ld().observe(viewLifecycleOwner) { data ->
            binding.progress.isVisible = data is AuthViewModel.State.Loading
            binding.authWebView.isVisible = data is AuthViewModel.State.Content
            binding.errorLayoutCompose.isVisible = data is AuthViewModel.State.Error
        }

        binding.errorLayoutCompose.setContent {
            ErrorAuthScreen(viewModel) {
                // Retry does nothing until a URL is known. Resetting responseErrorCode to 0
                // matters because onProgressChanged would otherwise keep mapping the old error and
                // never return to loading.
                viewModel.authPageUrl.value?.let { url ->
                    viewModel.setLoadingState()
                    responseErrorCode.value = 0
                    binding.authWebView.loadUrl(url)
                }
            }
        }
    }

    @Suppress("LongMethod", "NestedBlockDepth")
    private fun setupWebView() {
        // JavaScript must be on for AUTH_SCRIPT and the injected interface to run.
        binding.authWebView.settings.javaScriptEnabled = true
        binding.authWebView.settings.loadsImagesAutomatically = true
        binding.authWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        binding.authWebView.settings.allowContentAccess = true
        binding.authWebView.settings.builtInZoomControls = true
        binding.authWebView.settings.domStorageEnabled = true
        binding.authWebView.settings.mediaPlaybackRequiresUserGesture = false
        binding.authWebView.settings.setSupportZoom(true)
        // Pages receive this fixed string instead of the WebView's default user agent.
        binding.authWebView.settings.userAgentString = USER_AGENT

        binding.authWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress reports arrive before any URL is set, and these are ignored.
                if (view?.url == null) {
                    return
                }
                if (newProgress != 100) {
                    // With no recorded error a partial load shows Loading. With an error it is
                    // mapped instead: for example, ERROR_HOST_LOOKUP becomes WebViewLoadingError,
                    // while 500 or ERROR_UNKNOWN becomes WebViewContentError. Any other code
                    // leaves the state that the client callback set.
                    if (responseErrorCode.value == 0) {
                        viewModel.setLoadingState()
                    } else {
                        binding.progress.isVisible = false
                        when (responseErrorCode.value) {
                            WebViewClient.ERROR_HOST_LOOKUP -> {
                                viewModel.setErrorState(AuthError.WebViewLoadingError)
                            }
                            WebViewClient.ERROR_UNKNOWN,
                            HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                                viewModel.setErrorState(AuthError.WebViewContentError)
                            }
                            else -> {
                            }
                        }
                    }
                } else {
                    val url = view.url.orEmpty()
                    // The match ignores case and also covers the token redirect URL. On these
                    // pages the script is injected and the state is left untouched; other fully
                    // loaded pages switch to Content only if no error was recorded.
                    if (url.contains(AUTH_URL_PATH, true)) {
                        view.evaluateJavascript(AUTH_SCRIPT) { }
                    } else if (responseErrorCode.value == 0) {
                        viewModel.setContentState(currentUrl = url)
                        view.scrollTo(0, 0)
                        // give focus back to the web view shortly after it loses it
                        view.setOnFocusChangeListener { _, hasFocus ->
                            if (!hasFocus) {
                                view.postDelayed({
                                    binding.authWebView.requestFocus()
                                }, 300)
                            }
                        }
                    }
                }
            }
        }

        binding.authWebView.webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                val urlView = view?.url

                if (!urlView.isNullOrEmpty()) {
                    // The button is made invisible rather than removed. On the redirect or login
                    // page it is hidden, which makes the back callback close the app instead of
                    // navigating back.
                    binding.buttonBack.isInvisible =
                        urlView.contains(LOGIN_REDIRECT_PATH) || urlView.contains(LOGIN)
                }
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                // Connect errors and sub-resource errors are ignored: no error code is recorded and
                // the state stays as it is.
                if (error?.errorCode == ERROR_CONNECT || request?.isForMainFrame == false) {
                } else {
                    // A null error stores 0, so the next partial progress report turns the error
                    // state back into Loading.
                    responseErrorCode.value = error?.errorCode ?: 0
                    viewModel.setErrorState(AuthError.WebViewLoadingError)
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                val errorStatusCode = errorResponse?.statusCode
                // With a null request this becomes the string "null", which never matches the
                // redirect path.
                val url = request?.url.toString()
                val isAuthError = url.contains(LOGIN_REDIRECT_PATH)
                val isRefresh = errorStatusCode == HttpURLConnection.HTTP_FORBIDDEN ||
                    errorStatusCode == HttpURLConnection.HTTP_NOT_FOUND ||
                    errorStatusCode == 429
                // Here 403, 404 and 429 are ignored, sub-resource requests included, unless the
                // URL is the token redirect. For example, a 404 image stays silent, while a 404 on
                // MARS.html?token= shows WebViewContentError. All other statuses are recorded.
                if (isRefresh && !isAuthError) {
                } else {
                    responseErrorCode.value = errorResponse?.statusCode ?: 0
                    viewModel.setErrorState(AuthError.WebViewContentError)
                }
            }
        }
    }

    override fun routeToMain() {
        // The host must be RootActivity, otherwise the cast throws. The activity is told first,
        // then navigation happens, then keyboard resizing is turned off.
        val activity = requireActivity() as RootActivity
        activity.onAuthSuccess()
        navController?.navigate(R.id.flipBooksScreen)
        requireActivity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    companion object {
        /**
         * The name must stay equal to the appInterface reference inside AUTH_SCRIPT.
         */
        private const val JS_INTERFACE_NAME = "appInterface"
        /**
         * Defines window.__mars__api.login. It forwards the login object as JSON with event
         * "authSuccess" through appInterface.postMessage.
         */
        private const val AUTH_SCRIPT =
            "javascript:window.__mars__api = " +
                "{ login: function(object) " +
                "{ appInterface.postMessage(JSON.stringify({\"event\": \"authSuccess\", \"object\": object })); } }"

        private const val USER_AGENT =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 15_3_1 like Mac OS X; APP_KEY_PLACEHOLDER)" +
                " AppleWebKit/605.1.15 (KHTML, like Gecko) Version/15.2 Mobile/15E148 Safari/604.1"

        /**
         * These paths are checked with contains, so they match anywhere in the URL, query string
         * included.
         */
        private const val AUTH_URL_PATH = "MARS.html"
        private const val LOGIN_REDIRECT_PATH = "MARS.html?token="
        private const val LOGIN = "publisher.example/login?r=mars"
    }
}

/**
 * Hilt generates no generic Hilt_ classes: the base of [AuthFragment] with its type arguments, which
 * Hilt_AuthFragment extends.
 */
abstract class AuthFragmentBase : AuthScreenBaseFragment<FragmentAuthBinding, AuthViewModel, AuthViewModel.EventsListener>()
