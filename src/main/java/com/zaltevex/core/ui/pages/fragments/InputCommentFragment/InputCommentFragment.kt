/*
 * Shows a comment input panel that collects text, picked images and emoticons, sends them through
 * InputCommentModel and reports back to the hosting activity. Arguments written by create are read
 * in onAttach, and the activity becomes the callback only if it implements
 * InputCommentStateCallBack. onAfterViewCreated sets up both RecyclerViews and the listeners, then
 * raises the keyboard. Keyboard height changes move the panel's bottom margin and are forwarded to
 * the host, while the emoticon button lowers the panel, hides the keyboard and fills a grid from
 * the shared emoticons cache or a network fetch. A send observes the view model's load state and
 * passes a non-null success result to onCommentSuccess.
 */
package com.zaltevex.core.ui.pages.fragments.InputCommentFragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.solvevo.architecture_core.ext.observe
import com.solvevo.architecture_core.ext.toast
import com.solvevo.architecture_core.http.LoadState
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.lxj.statelayout.StateLayout
import com.lxj.statelayout.StateLayoutDefault
import com.zaltevex.core.R
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.EmoticonImgEntity
import com.zaltevex.core.ext.scopeLaunch
import com.zaltevex.core.http.service.ServiceManager
import com.zaltevex.core.toplevel.isLogin
import dagger.hilt.android.AndroidEntryPoint
import app.comment.input.InputCommentBaseFragment
import com.app.core.image.GlideEngine

@AndroidEntryPoint
class InputCommentFragment : InputCommentBaseFragment() {

    // 评论回调
    interface InputCommentStateCallBack {
        /**
         * Called when the area outside the comment panel is tapped, after the keyboard is hidden.
         */
        fun close()
        // 评论成功
        fun onCommentSuccess(commentEntity: CommentEntity)
        // 滚动评论布局
        fun scrollCommentView(height: Int)
    }

    companion object {
        const val COMMENT_DETAIL_POST_TYPE = "post_type"
        const val COMMENT_DETAIL_NEWS_TYPE = "news_type"

        /**
         * Shared by every instance in the process and filled after the first successful fetch in
         * showEmoticonPanel, so later fragments open with a loaded grid and skip the network call.
         */
        var emoticons = emptyList<EmoticonImgEntity>()

        /**
         * @param postOrNewsId 帖子或新闻id
         * @param parentCommentId 父评论id
         * @param commentType 评论类型
         */
        fun create(
            postOrNewsId: String,
            parentCommentId: String,
            commentType: String,
            hint: String,
        ): Fragment {
            // All four values go into the arguments Bundle under the keys that onAttach reads
            // back, so they are restored along with the fragment when it is recreated.
            val fragment = InputCommentFragment()
            val bundle = Bundle()
            bundle.putString("parentCommentId", parentCommentId)
            bundle.putString("commentType", commentType)
            bundle.putString("postOrNewsId", postOrNewsId)
            bundle.putString("hint", hint)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Scoped to this fragment, so its load state lives as long as the fragment.
     */
    private val mViewModel by viewModels<InputCommentModel>()

    // 选择媒体适配器
    private val selectedMediaAdapter = EmoticonAndImagesAdapter()

    // 表情面板适配器
    private val emoticonAdapter = EmoticonPanelAdapter()

    // 父评论id
    private var parentCommentId = ""

    // 评论类型
    private lateinit var commentType: String

    // 帖子或新闻id
    private lateinit var postOrNewsId: String

    // hint
    private var hint = ""

    // 评论回调
    private var callBack: InputCommentStateCallBack? = null

    // 表情面板状态布局
    private var emoticonPanelStateLayout: StateLayout? = null

    /**
     * The adapters and listeners are set up before the keyboard is shown. A blank hint leaves the
     * layout's own hint in place.
     */
    override fun onAfterViewCreated(view: View, savedInstanceState: Bundle?) {
        initSelectedMediaView()
        initEmoticonPanel()
        listeners()
        // 键盘弹起
        KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.edtContentComment))
        // hint
        if (!hint.isBlank()) {
            requireView().findViewById<EditText>(R.id.edtContentComment).hint = hint
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_input_comment

    override fun onAttach(context: Context) {
        // Missing arguments become empty strings, so the lateinit fields are always set before the
        // view exists.
        parentCommentId = arguments?.getString("parentCommentId") ?: ""
        commentType = arguments?.getString("commentType") ?: ""
        postOrNewsId = arguments?.getString("postOrNewsId") ?: ""
        hint = arguments?.getString("hint") ?: ""
        // If the activity does not implement the callback, callBack stays null and close, success
        // and scroll notices are dropped.
        if (requireActivity() is InputCommentStateCallBack) {
            callBack = requireActivity() as InputCommentStateCallBack
        }
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Clears the soft-input references tied to the activity window before the view is torn
        // down.
        KeyboardUtils.fixSoftInputLeaks(requireActivity().window)
        super.onDestroyView()
    }

    /**
     * 评论view位置移动
     */
    private fun commentViewPosition(height: Int) {
        callBack?.scrollCommentView(height)
    }

    /**
     * 初始化表情面板
     */
    private fun initEmoticonPanel() {
        // 初始化表情布局
        requireView().findViewById<RecyclerView>(R.id.rvEmoticons).layoutManager =
            GridLayoutManager(requireContext(), 4)
        requireView().findViewById<RecyclerView>(R.id.rvEmoticons).adapter = emoticonAdapter
        // Tapping a grid cell appends that emoticon to the selected media strip.
        emoticonAdapter.setOnItemClickListener { adapter, view, position ->
            selectedMediaAdapter.addEmoticon(emoticonAdapter.getItem(position))
        }
        // On first open the cache is empty, which makes showEmoticonPanel fetch the list.
        emoticonAdapter.setList(emoticons)
    }

    /**
     * 隐藏表情面板
     */
    private fun hideEmoticonPanel() {
        // The state layout is null until the first fetch, so in that case only the RecyclerView is
        // hidden.
        emoticonPanelStateLayout?.visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rvEmoticons).visibility = View.GONE
    }

    /**
     * 初始化选择媒体view
     */
    private fun initSelectedMediaView() {
        // 选择媒体RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rvSelectedMedia).adapter =
            selectedMediaAdapter
        requireView().findViewById<RecyclerView>(R.id.rvSelectedMedia).layoutManager =
            LinearLayoutManager(requireContext()).also {
                it.orientation = LinearLayoutManager.HORIZONTAL
            }
        // 删除
        selectedMediaAdapter.addChildClickViewIds(R.id.imgDelete)
        // Only the delete icon is registered, so every child click removes the item at its
        // position.
        selectedMediaAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.imgDelete -> {
                    selectedMediaAdapter.removeAt(position)
                }
            }
        }
    }

    /**
     * 监听
     */
    private fun listeners() {
        KeyboardUtils.registerSoftInputChangedListener(requireActivity().window, object : KeyboardUtils.OnSoftInputChangedListener {
            override fun onSoftInputChanged(height: Int) {
                // A positive height means the keyboard is up. For example, a 700-pixel keyboard
                // gives a 700 bottom margin, which lifts the panel above it, and the emoticon
                // panel is hidden because both would use that space. When the keyboard closes, the
                // margin returns to 0.
                if (height > 0) {
                    val params = requireView().findViewById<LinearLayout>(R.id.llCommentPanel)
                        .layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = height
                    requireView().findViewById<LinearLayout>(R.id.llCommentPanel).layoutParams =
                        params
                    // 隐藏表情面板
                    hideEmoticonPanel()
                } else {
                    val params = requireView().findViewById<LinearLayout>(R.id.llCommentPanel)
                        .layoutParams as LinearLayout.LayoutParams
                    params.bottomMargin = 0
                    requireView().findViewById<LinearLayout>(R.id.llCommentPanel).layoutParams =
                        params
                }
                // The host gets every height, including 0 when the keyboard closes.
                commentViewPosition(height)
            }
        })
        requireView().findViewById<ImageView>(R.id.imgSelectPicture).setOnClickListener {
            selectPicture()
        }
        requireView().findViewById<ImageView>(R.id.imgEmoticon).setOnClickListener {
            val params = requireView().findViewById<LinearLayout>(R.id.llCommentPanel)
                .layoutParams as LinearLayout.LayoutParams
            // The margin is reset because the keyboard is about to hide, and the emoticon grid
            // takes the space below the panel instead.
            params.bottomMargin = 0
            requireView().findViewById<LinearLayout>(R.id.llCommentPanel).layoutParams = params
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(requireActivity().window)
            // 显示表情面板
            showEmoticonPanel()
        }
        requireView().findViewById<ImageView>(R.id.imgSend).setOnClickListener {
            // 未登录不让点评
            if (!isLogin()) return@setOnClickListener
            sendComment()
        }
        requireView().findViewById<LinearLayout>(R.id.llRootView).setOnClickListener {
            // 关闭键盘
            KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.edtContentComment))
            // 关闭当前评论view
            callBack?.close()
        }
    }

    /**
     * 选择图片
     */
    private fun selectPicture() {
        // The current selection is passed in so the picker shows it preselected. The result goes
        // to addLocalMedia, and cancelling leaves the strip unchanged.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
            .imageEngine(GlideEngine.createGlideEngine())
            .isGif(true)// 是否显示gif图片
            .selectionData(selectedMediaAdapter.getLocalMedias())// 是否传入已选图片 List<LocalMedia> list
            .minimumCompressSize(500)// 小于500kb的图片不压缩
            .maxSelectNum(9) // 最大选择数量
            .queryMaxFileSize(3f)// 3M以内
            .maxSelectNum(1)// 最大选择数量
            .isMaxSelectEnabledMask(true) // 选择数到了最大阀值列表是否启用蒙层效果
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    selectedMediaAdapter.addLocalMedia(result)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 发送评论
     */
    private fun sendComment() {
        val commentContent = requireView().findViewById<EditText>(R.id.edtContentComment)
            .text.toString()
        // Text made only of spaces is rejected with a toast and no request is made, so images or
        // emoticons cannot be sent without text.
        if (commentContent.isBlank()) {
            toast("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6~")
            return
        }
        // The previous send's observer is removed first, so a send made again (after a failure)
        // is answered once.
        mViewModel.loadStateLiveData.removeObservers(this)
        // Loading shows a spinner and Complete is ignored. Success hides the spinner and, only
        // when data is present, closes the keyboard and hands the CommentEntity to the host. Fail
        // only hides the spinner, so the text and media stay in place for another try.
        observe(mViewModel.loadStateLiveData) {
            when (it) {
                is LoadState.Loading -> {
                    showLoading()
                }
                is LoadState.Complete -> {

                }
                is LoadState.Success -> {
                    hideLoading()
                    toast("\u8bc4\u8bba\u6210\u529f")
                    if (it.data != null) {
                        // 关闭键盘
                        KeyboardUtils.hideSoftInput(requireView().findViewById<EditText>(R.id.edtContentComment))
                        // 通知评论成功
                        callBack?.onCommentSuccess(it.data as CommentEntity)
                    }
                }
                is LoadState.Fail -> {
                    hideLoading()
                }
            }
        }
        // The adapter's data holds both picked images and emoticons, and all of it is sent with
        // the text.
        mViewModel.sendComment(
            postOrNewsId, parentCommentId, commentType, commentContent,
            selectedMediaAdapter.data
        )
    }

    /**
     * 显示表情面板
     */
    private fun showEmoticonPanel() {
        // The panel is made visible before the data check, so a cached list appears at once.
        emoticonPanelStateLayout?.visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvEmoticons).visibility = View.VISIBLE
        // A fetch happens only while the adapter is empty; once the list is filled, reopening the
        // panel makes no request.
        if (emoticonAdapter.data == null || emoticonAdapter.data.isEmpty()) {
            if (emoticonPanelStateLayout == null) {
                // The StateLayout wraps rvEmoticons once and is reused afterwards. Its retry
                // action calls showEmoticonPanel again, which fetches again because the list is
                // still empty.
                emoticonPanelStateLayout = StateLayout(requireContext()).config(
                    emptyLayoutId = StateLayoutDefault.emptyLayoutId,
                    errorLayoutId = StateLayoutDefault.errorLayoutId
                ) { showEmoticonPanel() }.wrap(requireView().findViewById<RecyclerView>(R.id.rvEmoticons))
                    .showLoading()
            } else {
                emoticonPanelStateLayout?.showLoading()
            }
            // Tied to the view lifecycle; any error in the request switches the panel to its error
            // state.
            viewLifecycleOwner.scopeLaunch({ _, _ -> emoticonPanelStateLayout?.showError() }) {
                val emoticon = ServiceManager.instant.getEmoticon(50.toString())
                // A null response or an empty list shows the empty state and leaves the cache
                // unchanged.
                if (emoticon == null || emoticon.data.isNullOrEmpty()) {
                    emoticonPanelStateLayout?.showEmpty()
                } else {
                    emoticonPanelStateLayout?.showContent()
                    // Saving the list to the companion cache lets later instances fill the grid in
                    // initEmoticonPanel without a fetch.
                    emoticons = emoticon.data
                    emoticonAdapter.setList(emoticon.data)
                }
            }
        }
    }
}
