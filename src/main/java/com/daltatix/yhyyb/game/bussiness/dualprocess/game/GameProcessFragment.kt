/*
 * Hosts a web game in this fragment's container and connects a WebBridgeInterfaceImp between the
 * page and a service. onCreateView inflates the layout and passes two argument strings to the
 * bridge. onViewCreated collects GameProcessViewModel flows on the main thread to connect the
 * bridge once, load URLs and forward game resume or pause, then sets the bridge's kernel mode and
 * screen-check flags from the WebView and arguments. The error-view hooks detach the bridge from
 * the service or resync it, and onDestroyView stops the collectors and releases the bridge.
 */
package com.daltatix.yhyyb.game.bussiness.dualprocess.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.AnalyticsLogger
import com.app.EventTracker2
import com.app.GameLoggerFactory
import com.app.GameMode
import com.app.GamePrefs
import com.app.StringDecoder
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.QbSdk
import com.daltatix.yhyyb.game.bussiness.databinding.WanGameBusinessFragmentGameProcessWebBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

class GameProcessFragment : GameProcessWebFragment() {

    private var binding: WanGameBusinessFragmentGameProcessWebBinding? = null
    /**
     * Not tied to the view lifecycle; cancelling it in onDestroyView is what stops every flow
     * collector launched in onViewCreated.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Becomes true after the first register emission is handled, so later emissions never
     * reconnect the bridge.
     */
    var isBusinessRegister = false

    /**
     * Null until onCreateView inflates the binding.
     */
    override val webViewContainer: ViewGroup?
        get() = binding?.container

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WanGameBusinessFragmentGameProcessWebBinding.inflate(inflater, container, false)
        arguments?.let {
            val spName = it.getString(StringDecoder.a(""), "")
            val spKey = it.getString(StringDecoder.a(""), "")
            bridgeInterfaceImp.setSpInfo(spName, spKey)
        }
        // The binding was assigned just above, so the non-null assertion holds here.
        return binding!!.root
    }

    /**
     * Unlike showErrorViewFromGP, this does not call the base implementation; it only detaches the
     * bridge from the service.
     */
    override fun hideErrorViewFromGP() {
        bridgeInterfaceImp.detachFromService()
    }

    override fun showErrorViewFromGP() {
        super.showErrorViewFromGP()
        bridgeInterfaceImp.syncWithService()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        mainScope.cancel()
        bridgeInterfaceImp.release()
    }

    /**
     * Built on first access, which needs an attached fragment because requireContext throws
     * otherwise.
     */
    val bridgeInterfaceImp:WebBridgeInterfaceImp by lazy{
        WebBridgeInterfaceImp(requireContext(), this)
    }
    override fun initBridgeInterface() {
        // Gives the base class the same lazily built instance, so both sides drive one bridge.
        bridgeInterface = bridgeInterfaceImp
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            //设置ViewModel
            val viewModel = GameProcessViewModel.from(it)
            mainScope.launch {
                launch {
                    // If the view model exposes no register flow, the safe call skips this
                    // collector entirely.
                    viewModel.gameBusinessRegisterFlow?.collect {
                        // register the game business only once
                        if(!isBusinessRegister){
                            bridgeInterfaceImp.connectService(it)
                            isBusinessRegister = true
                        }
                    }
                }
                launch {
                    viewModel.loadUrlFlow.collect {
                        loadUrl(it)
                    }
                }
                launch {
                    viewModel.notifyLifecycleFlow.collect {
                    }
                }
                launch {
                    viewModel.notifyGameLifecycleFlow.collect {
                        // True forwards a resume to the page, false forwards a pause.
                        if (it) {
                            notifyOnResume()
                        } else {
                            notifyOnPause()
                        }
                    }
                }
            }
        }

        // A non-null X5 extension means the X5 kernel backs the WebView, so the bridge records
        // that mode with the TBS version as a string.
        if (mWebView?.x5WebViewExtension != null) {
            bridgeInterfaceImp.gameMode = GameMode.Tbs(QbSdk.getTbsVersion(context).toString())
        }
        val screenCheckFlag = arguments?.getBoolean(StringDecoder.a(""), false) ?: false
        val screenCheckRequired = arguments?.getBoolean(StringDecoder.a(""), false) ?: false
        // Enabled only with the argument flag set and no X5 kernel; for example, flag true with X5
        // present gives false.
        bridgeInterfaceImp.screenCheckEnabled = screenCheckFlag && mWebView?.x5WebViewExtension == null
        bridgeInterfaceImp.screenCheckRequired = screenCheckRequired

        AnalyticsLogger.logEvent(StringDecoder.a(""),StringDecoder.a(""))
    }

    override fun sensorNeedTimeCy(activity_status: String) {
        val gameId = arguments?.getString(StringDecoder.a(""))?:""
        val gameName = arguments?.getString(StringDecoder.a(""))?:""
        // The stored per-game count is attached to the timed event.
        val count = GamePrefs.getGameProcessIntKey(gameId)
        EventTracker2.trackTimedEvent(activity_status,gameId,gameName,count)
    }

    override fun exitPage() {

    }

    override fun onConsoleMessage(p0: ConsoleMessage?) {
        super.onConsoleMessage(p0)
        // A null message compares unequal, so only a console message matching this exact text
        // sends the event.
        if(p0?.message() == StringDecoder.a("")) {
            try {
                // A missing config yields empty name and label, and any exception while building
                // or sending the event drops it.
                val config = GameLoggerFactory.create(requireContext().toString())?.sessionConfig()
                val params = JSONObject().apply {
                    put(StringDecoder.a(""), config?.name ?: "")
                    put(StringDecoder.a(""), config?.label ?: "")
                    put(StringDecoder.a(""), true)
                }
                EventTracker2.trackEvent(StringDecoder.a(""), params)
            }catch (e: Exception){

            }
        }
    }

}
