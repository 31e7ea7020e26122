/*
 * Drives the comment screens of the article page and the community-post page under Robolectric
 * against the shared test server, and checks each on-screen result against what the server then
 * holds. Helpers write comments, replies and likes straight to the server with a session token.
 * They then build the activity and poll until its Comment1Adapter list holds the expected data,
 * and find a row by comment id. Typing always goes through the InputCommentFragment in
 * flInputCommentFragment, which is looked up only after the main looper idles. Each test uses its
 * own phone numbers and topic id, so what one test seeds is not counted in another's assertions.
 */
package com.zaltevex.core.ui.pages

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.gson.Gson
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.solvevo.architecture_core.util.MMKVUtil
import com.zaltevex.core.R
import com.zaltevex.core.TestServer
import com.zaltevex.core.TestServer.find
import com.zaltevex.core.TestServer.laidOut
import com.zaltevex.core.TestServer.login
import com.zaltevex.core.TestServer.sized
import com.zaltevex.core.TestServer.toast
import com.zaltevex.core.TestServer.waitFor
import com.zaltevex.core.entity.response.CommentEntity
import com.zaltevex.core.entity.response.Topic
import com.zaltevex.core.entity.response.UserBasicInfo
import com.zaltevex.core.ui.pages.activitys.commentDetail.CommentDetailActivity
import com.zaltevex.core.ui.pages.activitys.communityPostDetail.CommunityPostDetailActivity
import com.zaltevex.core.ui.pages.activitys.newsDetails.Comment1Adapter
import com.zaltevex.core.ui.pages.activitys.newsDetails.NewsDetailsActivity
import com.zaltevex.core.ui.pages.fragments.InputCommentFragment.InputCommentFragment
import com.zaltevex.core.ui.widget.ThumbnailsView
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URLEncoder
import java.util.Base64

/** J9 reading and sorting comments, J10 writing one, J11 liking one, J12 a comment's thread, J23 the same from a post. */
@RunWith(RobolectricTestRunner::class)
class CommentJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            // The value is thrown away; reading the property makes TestServer set itself up before
            // the first test of the class runs.
            TestServer.server
        }

        /** A 1x1 PNG, the picked image. */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="
    }

    /**
     * Form encoding, so spaces become plus signs: "look at this" is sent as look+at+this.
     */
    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    /**
     * The result is left untyped because endpoints answer with an object or an array; callers cast
     * it or call toString on it.
     */
    private fun get(path: String, token: String? = null) = TestServer.call("GET", path, token)

    /**
     * Every POST used here answers with an object; any other answer fails the cast with
     * ClassCastException.
     */
    private fun post(path: String, token: String) = TestServer.call("POST", path, token) as JSONObject

    /**
     * Only asks the server for a session token for this phone; the tests call login instead
     * whenever the app itself must be signed in as that user.
     */
    private fun token(phone: String) = TestServer.server.loginByPhone(phone)

    /** A comment on a topic or thread ([kind]), written on the server by [token]'s user; returns its id. */
    private fun seedComment(kind: String, target: String, text: String, token: String) =
        post("api/v1/user/$kind/comment?${kind}_id=$target&comment=${enc(text)}", token).getString("id")

    /**
     * kind picks the topic or thread route as in seedComment; only the parent id is sent, and the
     * new reply's id is returned.
     */
    private fun seedReply(kind: String, parent: String, text: String, token: String) =
        post("api/v1/user/$kind/comment/reply?parent_comment_id=$parent&comment=${enc(text)}", token).getString("id")

    /**
     * For kind "topic", target "3" and order "hot" this is
     * api/v1/topic/comments?topic_id=3&order=hot&limit=100; the ids come back in the server's
     * order for that sort.
     */
    private fun serverComments(kind: String, target: String, order: String, token: String? = null) =
        (get("api/v1/$kind/comments?${kind}_id=$target&order=$order&limit=100", token) as JSONObject).getJSONArray("data")

    /**
     * Keeps the array order, so two lists compare equal only when they hold the same ids in the
     * same order.
     */
    private fun ids(a: JSONArray) = (0 until a.length()).map { a.getJSONObject(it).getString("id") }

    /**
     * Reads the "latest" list and picks the entry with this id; first throws
     * NoSuchElementException if the id is not among the first 100. Passing a token makes per-user
     * fields such as has_up refer to that user.
     */
    private fun serverComment(kind: String, target: String, id: String, token: String? = null): JSONObject =
        serverComments(kind, target, "latest", token).let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.getString("id") == id } }

    private fun openArticle(topicId: String): NewsDetailsActivity {
        // Marks the protocol as agreed in MMKV before the page is built.
        MMKVUtil.encode("isAgreeProtocol", true)
        // The topic is read from the server and turned into a Topic with Gson, then passed as the
        // parcelable "topic" extra.
        val topic = Gson().fromJson(get("api/v1/topic?topic_id=$topicId").toString(), Topic::class.java)
        val intent = Intent(ApplicationProvider.getApplicationContext(), NewsDetailsActivity::class.java).putExtra("topic", topic)
        // setup() runs create, start and resume, so the page has begun its requests when this
        // returns.
        return Robolectric.buildActivity(NewsDetailsActivity::class.java, intent).setup().get()
    }

    private fun openPost(postId: String): CommunityPostDetailActivity {
        MMKVUtil.encode("isAgreeProtocol", true)
        // The post page is given only the post id.
        val intent = Intent(ApplicationProvider.getApplicationContext(), CommunityPostDetailActivity::class.java).putExtra("postId", postId)
        return Robolectric.buildActivity(CommunityPostDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Creates a post in node 101 as the token's user and returns its id, so thread comments have a
     * fresh target.
     */
    private fun newPost(token: String) = post("api/v1/user/thread?node_id=101&words=${enc("comment jobs post")}", token).getString("id")

    /** The page's comment list (the Comment1Adapter one). */
    private fun commentList(page: Activity): RecyclerView? =
        find(page.window.decorView) { it is RecyclerView && it.adapter is Comment1Adapter } as RecyclerView?

    private fun adapter(page: Activity) = commentList(page)!!.adapter as Comment1Adapter

    /**
     * Polls until the list exists and the predicate holds on its data; a list that is not there
     * yet counts as not loaded.
     */
    private fun loaded(page: Activity, until: (List<CommentEntity>) -> Boolean) =
        waitFor { commentList(page)?.let { until((it.adapter as Comment1Adapter).data) } == true }

    /** The row of comment [id] in [rv] (a Comment1Adapter or reply list). */
    private fun row(rv: RecyclerView, id: String): View {
        // The row finder works on any BaseQuickAdapter of CommentEntity, so the same code serves
        // the main list and a reply list.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as BaseQuickAdapter<CommentEntity, *>
        // Lays the list out so the view holders exist before one is looked up.
        laidOut(rv)
        val i = adapter.data.indexOfFirst { it.id == id }
        // Adapter positions count header views first: with one header, data index 0 is position 1.
        return rv.findViewHolderForAdapterPosition(i + adapter.headerLayoutCount)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun input(page: FragmentActivity): InputCommentFragment {
        // Idling lets pending fragment transactions commit; without it the panel may not be found,
        // and the cast fails on null.
        shadowOf(Looper.getMainLooper()).idle()
        return page.supportFragmentManager.findFragmentById(R.id.flInputCommentFragment) as InputCommentFragment
    }

    /** Types [text] in the open input panel and taps send. */
    private fun send(page: FragmentActivity, text: String): InputCommentFragment = input(page).also {
        // The text is set first because the send tap reads it from this EditText.
        it.requireView().findViewById<EditText>(R.id.edtContentComment).setText(text)
        it.requireView().findViewById<View>(R.id.imgSend).performClick()
    }


    @Test
    fun articleCommentsComeHotFirstAndTheSwitchReloadsLatestWithReplyPreviews() {
        val other = token("13800000500")
        val older = seedComment("topic", "3", "older and liked", other)
        val reply = seedReply("topic", older, "a reply in the preview", other)
        seedComment("topic", "3", "newer", other)
        post("api/v1/user/topic/comment/support?comment_id=$older", token("13800000501"))
        val hot = ids(serverComments("topic", "3", "hot"))
        val latest = ids(serverComments("topic", "3", "latest"))
        // If both sorts gave the same order, the switch check further down would prove nothing.
        assertTrue(hot != latest)

        val page = openArticle("3")
        // Waiting on size alone is enough here; the next line checks the order.
        loaded(page) { it.size == hot.size }
        assertEquals(hot, adapter(page).data.map { it.id })
        val olderRow = row(commentList(page)!!, older)
        // One reply, so the count text is reply_count formatted with 1.
        assertEquals(page.getString(R.string.reply_count).format(1), text(olderRow, R.id.tvReplyCount))
        // The reply shows in the row's nested rvReply preview.
        assertEquals(listOf("a reply in the preview"), TestServer.texts(olderRow.findViewById(R.id.rvReply), R.id.tvReplyContent))
        // The row's data also holds exactly that reply as its only child.
        assertEquals(reply, adapter(page).data.first { it.id == older }.children.single().id)

        // the rows laid out above show the load-more footer; its load ends before the user taps the switch
        waitFor { adapter(page).loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        // Tapping the switch reloads the list with the latest sort.
        page.findViewById<View>(R.id.switchCommentSort).performClick()
        loaded(page) { list -> list.map { it.id } == latest }
        assertEquals(latest, adapter(page).data.map { it.id })
    }

    @Test
    fun aCommentWithAnEmoticonAndAPickedImageIsPostedToTheArticle() {
        val token = login("13800000502")
        val page = openArticle("4")
        loaded(page) { true }
        // The topic's comment count before posting, kept to check the bar text after the send.
        val countBefore = JSONObject(get("api/v1/topic?topic_id=4").toString()).getString("comments_count").toInt()

        // Tapping the bar field opens the input panel.
        page.findViewById<View>(R.id.edtContentComment).performClick()
        val panel = input(page).requireView()
        panel.findViewById<View>(R.id.imgEmoticon).performClick()
        val emoticons = panel.findViewById<RecyclerView>(R.id.rvEmoticons)
        // Emoticons fill in after the panel opens, so the test waits for at least one before
        // tapping the first.
        waitFor { (emoticons.adapter?.itemCount ?: 0) > 0 }
        laidOut(emoticons).getChildAt(0).performClick()
        // The base64 PNG is written to a temporary file so the picked media has a real path on
        // disk.
        val png = File.createTempFile("picked", ".png").apply { writeBytes(Base64.getDecoder().decode(PNG)) }
        panel.findViewById<View>(R.id.imgSelectPicture).performClick()
        // Calls the picture selector's result listener directly with the file, as the picker would
        // after the user chose it.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
            path = png.path; realPath = png.path; mimeType = "image/png"
        }))
        // With one image picked, the selected-media list is expected to hold two entries.
        assertEquals(2, panel.findViewById<RecyclerView>(R.id.rvSelectedMedia).adapter!!.itemCount)
        send(page, "look at this")
        // The new comment is expected at the top of the list.
        loaded(page) { it.firstOrNull()?.comment == "look at this" }

        val mine = adapter(page).data.first()
        val held = serverComment("topic", "4", mine.id, token)
        assertEquals("look at this", held.getString("comment"))
        // The server copy holds two images, and the second one has a non-empty url.
        assertEquals(2, held.getJSONArray("images").length())
        assertTrue(held.getJSONArray("images").getJSONObject(1).getString("url").isNotEmpty())
        assertEquals(2, row(commentList(page)!!, mine.id).findViewById<ThumbnailsView>(R.id.thumbnailsView).childCount)
        // Count before plus one: a count of 5 must now read "6".
        assertEquals((countBefore + 1).toString(), page.findViewById<TextView>(R.id.tvBarCommentCount).text.toString())
        assertEquals(page.getString(R.string.comment_posted), toast())
    }

    @Test
    fun blankTextIsRefusedAndNothingIsSent() {
        login("13800000503")
        val page = openArticle("5")
        loaded(page) { true }
        val before = JSONObject(get("api/v1/topic?topic_id=5").toString()).getString("comments_count")

        page.findViewById<View>(R.id.edtContentComment).performClick()
        send(page, "   ")
        // Lets the toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\u54e6~", toast())
        // Compared as strings, exactly as the server returns them.
        assertEquals(before, JSONObject(get("api/v1/topic?topic_id=5").toString()).getString("comments_count"))
        assertNotNull(page.supportFragmentManager.findFragmentById(R.id.flInputCommentFragment))
    }

    @Test
    fun tappingARowRepliesToItThenTheBarWritesATopLevelComment() {
        val parent = seedComment("topic", "6", "reply to me", token("13800000504"))
        login("13800000505")
        val page = openArticle("6")
        loaded(page) { list -> list.any { it.id == parent } }

        // Tapping a row makes the next send a reply to that comment.
        row(commentList(page)!!, parent).performClick()
        send(page, "a reply from the row")
        // The parent's comments_count rising to 1 marks that the reply was accepted and the row
        // updated.
        waitFor { adapter(page).data.first { it.id == parent }.comments_count == 1 }
        val children = (get("api/v1/topic/comment/children?comment_id=$parent") as JSONObject).getJSONArray("data")
        assertEquals("a reply from the row", children.getJSONObject(0).getString("comment"))

        // Tapping the bar field afterwards makes the next send a top-level comment again, not a
        // second reply.
        page.findViewById<View>(R.id.edtContentComment).performClick()
        send(page, "a top-level comment")
        loaded(page) { it.first().comment == "a top-level comment" }
        val top = serverComments("topic", "6", "latest").getJSONObject(0)
        assertEquals("a top-level comment", top.getString("comment"))
        // A parent_id of "0" marks a top-level comment on the server.
        assertEquals("0", top.getString("parent_id"))
    }

    /**
     * Taps like twice on one row, reading up_count and has_up from the server as the given user
     * after each tap. Starting from 0 likes, the first tap must give (1, true) and show "1", and
     * the second must give (0, false) and show "0". The token must belong to the signed-in user,
     * or has_up would describe someone else.
     */
    private fun likeAndUnlike(page: Activity, kind: String, target: String, id: String, token: String) {
        val like = { row(commentList(page)!!, id).findViewById<View>(R.id.vLike).performClick() }
        val shown = { text(row(commentList(page)!!, id), R.id.tvCommentLikeCount) }
        val held = { serverComment(kind, target, id, token).let { it.getInt("up_count") to it.getBoolean("has_up") } }
        val before = held().first

        like()
        // Waits on the server first; the row text is checked once the like is stored.
        waitFor { held() == (before + 1) to true }
        assertEquals((before + 1).toString(), shown())
        assertEquals((before + 1) to true, held())
        like()
        waitFor { held() == before to false }
        assertEquals(before.toString(), shown())
        assertEquals(before to false, held())
    }

    @Test
    fun commentsOnAnArticleAndOnAPostAreLikedAndUnliked() {
        val other = token("13800000506")
        val onTopic = seedComment("topic", "7", "like me", other)
        val postId = newPost(other)
        val onPost = seedComment("thread", postId, "like me too", other)
        val token = login("13800000507")

        val article = openArticle("7")
        loaded(article) { list -> list.any { it.id == onTopic } }
        likeAndUnlike(article, "topic", "7", onTopic, token)

        val postPage = openPost(postId)
        loaded(postPage) { list -> list.any { it.id == onPost } }
        likeAndUnlike(postPage, "thread", postId, onPost, token)
    }

    @Test
    fun aThreadOpensFromTheRowTakesAReplyToAReplyAndReturnsTheUpdatedComment() {
        val first = token("13800000508")
        val second = token("13800000509")
        val root = seedComment("topic", "2", "thread root", first)
        val answered = seedReply("topic", root, "first answer", second)
        login("13800000510")
        val page = openArticle("2")
        loaded(page) { list -> list.any { it.id == root } }

        // Tapping the reply count starts the thread page for a result.
        row(commentList(page)!!, root).findViewById<View>(R.id.tvReplyCount).performClick()
        val started = shadowOf(page).nextStartedActivityForResult
        assertEquals(CommentDetailActivity::class.java.name, started.intent.component!!.className)
        // Robolectric records the start but does not launch the page, so the test builds it from
        // the recorded intent.
        val detail = Robolectric.buildActivity(CommentDetailActivity::class.java, started.intent).setup().get()
        val replies = detail.findViewById<RecyclerView>(R.id.rvReply)
        @Suppress("UNCHECKED_CAST")
        val replyAdapter = replies.adapter as BaseQuickAdapter<CommentEntity, *>
        // The thread's replies load after the page is set up, so the test waits for the seeded
        // answer.
        waitFor { replyAdapter.data.any { it.id == answered } }
        val answer = replyAdapter.data.first { it.id == answered }
        assertEquals("first answer", text(row(replies, answered), R.id.tvReplyContent))

        row(replies, answered).performClick()
        // After tapping the answer, the input hint names that answer's author through reply_to.
        val hint = input(detail).requireView().findViewById<EditText>(R.id.edtContentComment).hint.toString()
        assertEquals(detail.getString(R.string.reply_to).format(answer.user.nickname), hint)
        send(detail, "answer to the answer")
        // The new reply is expected at the top of the thread list.
        waitFor { replyAdapter.data.first().comment == "answer to the answer" }
        // A reply to a reply shows as reply_from filled with the answered author's nickname and
        // the text.
        assertEquals(String.format(detail.getString(R.string.reply_from), answer.user.nickname, "answer to the answer"),
            text(row(replies, replyAdapter.data.first().id), R.id.tvReplyContent))
        // The new reply's parent is the answer it was written to, not the root comment.
        assertEquals(answered, replyAdapter.data.first().parent_id)

        // The thread page's Back shows (it has a size) and closes it.
        val back = detail.findViewById<View>(R.id.imgBack)
        assertTrue(sized(back))
        back.performClick()
        assertTrue(detail.isFinishing)
        // The result is handed back by hand; Robolectric does not deliver it by itself.
        shadowOf(page).receiveResult(started.intent, shadowOf(detail).resultCode, shadowOf(detail).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // Two replies now: the seeded answer and the one just sent, so the row reads reply_count
        // with 2.
        assertEquals(2, adapter(page).data.first { it.id == root }.comments_count)
        assertEquals(page.getString(R.string.reply_count).format(2), text(row(commentList(page)!!, root), R.id.tvReplyCount))
    }

    @Test
    fun repliesComeTwentyAPageAndAShorterPageEndsTheList() {
        val other = token("13800000511")
        val root = seedComment("topic", "1", "many replies", other)
        repeat(21) { seedReply("topic", root, "reply $it", other) }
        // Builds the thread page's intent directly for the root comment, with its author read from
        // the server and 21 given as the reply count.
        val intent = CommentDetailActivity.createStartIntent(
            ApplicationProvider.getApplicationContext(), "", "many replies", false, 0, root, "", 21,
            Gson().fromJson(serverComment("topic", "1", root).getJSONObject("user").toString(), UserBasicInfo::class.java),
            "news_type", emptyList()
        )
        val detail = Robolectric.buildActivity(CommentDetailActivity::class.java, intent).setup().get()
        @Suppress("UNCHECKED_CAST")
        val replies = detail.findViewById<RecyclerView>(R.id.rvReply).adapter as BaseQuickAdapter<CommentEntity, *>
        waitFor { replies.data.size == 20 }
        // A full first page leaves load-more at Complete, so more can be asked for.
        assertEquals(LoadMoreStatus.Complete, replies.loadMoreModule.loadMoreStatus)

        // Starts the next page load as reaching the footer would.
        replies.loadMoreModule.loadMoreToLoading()
        waitFor { replies.loadMoreModule.loadMoreStatus != LoadMoreStatus.Loading }
        assertEquals(21, replies.data.size)
        // The second page holds only 1 reply, fewer than 20, so load-more moves to End.
        assertEquals(LoadMoreStatus.End, replies.loadMoreModule.loadMoreStatus)
    }

    @Test
    fun aPostsCommentsStartEmptyWithTheHintThenTakeACommentAndAReply() {
        val token = login("13800000512")
        val postId = newPost(token)
        val page = openPost(postId)
        // The hint sits in the adapter's header layout and becomes visible once the empty comment
        // list has loaded.
        waitFor { commentList(page)?.let { (it.adapter as Comment1Adapter).headerLayout?.findViewById<View>(R.id.tvHint)?.visibility == View.VISIBLE } == true }

        adapter(page).headerLayout!!.findViewById<View>(R.id.tvToPublishComment).performClick()
        send(page, "first on the post")
        loaded(page) { it.firstOrNull()?.comment == "first on the post" }
        val mine = adapter(page).data.first()
        assertEquals("first on the post", serverComment("thread", postId, mine.id).getString("comment"))
        // The header count reads comment_count_form filled with "1" after the first comment.
        assertEquals(page.getString(R.string.comment_count_form, "1"), text(adapter(page).headerLayout!!, R.id.tvCommentCount))

        row(commentList(page)!!, mine.id).performClick()
        send(page, "and a reply")
        waitFor { adapter(page).data.first().comments_count == 1 }
        val children = (get("api/v1/thread/comment/children?comment_id=${mine.id}") as JSONObject).getJSONArray("data")
        assertEquals("and a reply", children.getJSONObject(0).getString("comment"))
        // The reply also shows in the row's nested preview list.
        assertEquals(listOf("and a reply"), TestServer.texts(row(commentList(page)!!, mine.id).findViewById(R.id.rvReply), R.id.tvReplyContent))
    }
}
