/*
 * Hosts a vertical ViewPager2 feed of video items and keeps one video playing for the selected
 * page. Batches from the view model's LiveData are appended to the adapter. The first non-empty
 * batch switches the status layout to content, plays and reports exposure for position 0, and may
 * show a one-time guide animation. Page changes, pause and resume, and ReleaseVideoEvent from
 * EventBus all act on the shared VideoManager. currentSelectedPosition and isPause let a play
 * request that lands while the fragment is paused be retried on the next secondary resume, and the
 * adapter's load-more module drives fetching of further batches.
 */
package com.daltatix.yhyyb.home.tiktok

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.biz.base.page.ViewPagerLazyFragment
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.EventTracker
import com.app.UserSession
import com.app.Logger3
import com.app.ReleaseVideoEvent
import com.app.StringDecoder
import com.app.VideoManager
import com.daltatix.yhyyb.R
import com.daltatix.yhyyb.databinding.PageTiktokBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TiktokFragment : ViewPagerLazyFragment<PageTiktokBinding>() {

    /**
     * Scoped to this fragment, so FeedbackActionListener reaches this same instance through the
     * internal property.
     */
    internal val tiktokViewModel by lazy {
        ViewModelProvider(this)[TiktokViewModel::class.java]
    }

    private val tiktokListAdapter by lazy {
        TiktokListAdapter(FeedbackActionListener(this))
    }
    /**
     * Index of the page the user is on; it stays -1 until the first batch arrives or a page is
     * selected.
     */
    private var currentSelectedPosition = -1
    /**
     * True between onPause and onResume; a delayed play request that fires while it is true only
     * records its position.
     */
    private var isPause = false

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {

        tiktokViewModel.tiktokListLiveData.observe(this@TiktokFragment) {
            // Read before addData so the first batch can be told apart from later load-more
            // batches, which only append.
            val isEmpty = tiktokListAdapter.data.isEmpty()
            tiktokListAdapter.addData(it)
            // Only the first batch chooses between content and the empty state; an empty later
            // batch changes nothing here but still completes the load-more.
            if (isEmpty) {
                if (it.isNotEmpty()) {
                    binding.statusLayout.showLastChild()
                    currentSelectedPosition = 0
                    // Posted so the pager has laid out its pages and the holder for position 0 can
                    // be found.
                    binding.vpTiktok.post {
                        playPosition(0)
                        onItemExposure(0)
                    }

                    // The guide is marked shown before it plays, so later first batches skip it as
                    // long as UserSession keeps the flag.
                    if (!UserSession.getInstance().isTiktokGuideShown()) {
                        UserSession.getInstance().markTiktokGuideShown()
                        binding.laGuide.setVisibility(View.VISIBLE)
                        binding.laGuide.playAnimation()
                        binding.laGuide.setOnTouchListener { v, event ->
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (v.getVisibility() == View.VISIBLE) {
                                    binding.laGuide.setVisibility(View.GONE);
                                    binding.laGuide.pauseAnimation()
                                    binding.laGuide.cancelAnimation()
                                }
                            }
                            // Returning false leaves the touch unconsumed, so the guide hides on
                            // the first press without swallowing that press.
                            false
                        }

                    }
                } else {
                    binding.statusLayout.showEmpty()
                }
            }
            // Runs for every batch, including the first, so the load-more module leaves its
            // loading state each time data comes back.
            tiktokListAdapter.loadMoreModule.loadMoreComplete()
        }


    }

    override fun initView() {
        binding.statusLayout.setEmptyRetryListener {
            requestTiktokList()
        }
        binding.vpTiktok.apply {
            orientation = ViewPager2.ORIENTATION_VERTICAL
            adapter = tiktokListAdapter
            offscreenPageLimit = 1
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentSelectedPosition = position
                    // A page change restarts playback only when VideoManager has a play position
                    // of 0 or more, its play tag equals the decoded tag, and that position differs
                    // from the new page. For example, swiping from page 2 to 3 while 2 plays
                    // releases 2 and plays 3, but a swipe while nothing is playing starts nothing
                    // here.
                    if (VideoManager.instance().getPlayPosition()>=0&&VideoManager.instance().getPlayTag() == StringDecoder.decode("") && position != VideoManager.instance().getPlayPosition()) {
                        VideoManager.releaseAllVideos()
                        playPosition(position)
                        onItemExposure(position)
                    }
                }
            })
        }

        tiktokListAdapter.loadMoreModule.apply {
            // A preLoadNumber of 1 asks for the next batch once the user is one item from the end
            // of the list.
            preLoadNumber = 1
            loadMoreView = CustomLoadMoreView()
            setOnLoadMoreListener {
                Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
                tiktokViewModel.fetchTiktokList()
            }
        }

    }


    override fun lazyInitData() {
        super.lazyInitData()
        // Fetching starts from lazyInitData rather than initData, and requestTiktokList shows the
        // loading state before asking the view model.
        requestTiktokList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so the subscription spans the view's
        // lifetime.
        EventBus.getDefault().register(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Playback is released with the view, so no video is left running after the pager holding
        // its player views is gone.
        VideoManager.releaseAllVideos()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ReleaseVideoEvent) {
        Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
        VideoManager.releaseAllVideos()
    }

    override fun getBinding(inflater: LayoutInflater, container: ViewGroup?): PageTiktokBinding {
        return PageTiktokBinding.inflate(inflater, container, false)
    }

    override fun onPause() {
        super.onPause()
        isPause = true
        VideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        isPause = false
    }


    override fun onSecondaryResume() {
        super.onSecondaryResume()
        // If VideoManager still holds a play position, the paused video is resumed. Otherwise the
        // last selected page is played from the start, for example after a play request that was
        // skipped while isPause was true.
        if (VideoManager.instance().getPlayPosition() >= 0) {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
            VideoManager.onResume(false)
        }else if (currentSelectedPosition >= 0) {
            Logger3.log(StringDecoder.decode(""), StringDecoder.decode(""))
            playPosition(  currentSelectedPosition)
        }
    }

    private fun onItemExposure(position: Int) {
        // Positions outside the adapter data are ignored, so an exposure for a page not yet loaded
        // sends nothing.
        if (position < 0 || position >= tiktokListAdapter.data.size) {
            return
        }
        val feedItem = tiktokListAdapter.data[position]
        val builder = EventTracker.EventBuilder(StringDecoder.decode(""))
            .putString(StringDecoder.decode(""), StringDecoder.decode(""))
            .putInt(StringDecoder.decode(""), feedItem.getIdValue())
        feedItem.product?.let {
            builder.putString(StringDecoder.decode(""), it.prdId)
                .putString(StringDecoder.decode(""), it.productName)
                .putInt(StringDecoder.decode(""), it.iconPictureId)
                .putString(StringDecoder.decode(""), it.iconPictureName)
        }
        builder.send()
    }


    private fun playPosition(position: Int) {
        // The 50 ms delay gives the pager's inner RecyclerView time to bind the holder. The body
        // re-checks isPause because the fragment may have paused in between.
        binding.vpTiktok.postDelayed({
            if (isPause) {
                currentSelectedPosition = position
                return@postDelayed
            }
            // Child 0 of ViewPager2 is its internal RecyclerView; if no holder is bound at the
            // position, nothing is played.
            var viewHolder =
                (binding.vpTiktok.getChildAt(0) as? RecyclerView)?.findViewHolderForAdapterPosition(
                    position
                ) as? BaseViewHolder

            // W is called on the player view only when both the holder and that view exist.
            viewHolder?.getViewOrNull<TiktokCoverVideoPlayer>(R.id.videoPlayer)?.W()
        }, 50)
    }

    private fun requestTiktokList() {
        binding.statusLayout.showLoading()
        tiktokViewModel.fetchTiktokList()
    }
}
