/*
 * Loads one moment through APIService and turns its comment list into a single, complete page of
 * short-video comment models. The result or failure goes to a Callback. load starts the request,
 * and toPage and toComment reshape the response.
 */
package co.jaldalio.chatapp.utils

import co.jaldalio.chatapp.model.BaseModel
import co.jaldalio.chatapp.model.MomentBean
import co.jaldalio.chatapp.model.MomentList
import co.jaldalio.chatapp.model.PaginationResult
import co.jaldalio.chatapp.model.ShortVideoCommentModel
import co.jaldalio.chatapp.net.APIService
import java.time.Instant
import kotlin.jvm.JvmStatic
import rx.Observer

object MomentVideoComments {
    interface Callback {
        fun onLoaded(page: PaginationResult<ShortVideoCommentModel>)
        fun onFailed(message: String?)
    }

    @JvmStatic
    fun load(momentId: String, callback: Callback) {
        // The callback is invoked from the Observer, on whatever thread APIService delivers it.
        APIService.getMomentBean(object : Observer<MomentBean> {
            override fun onCompleted() {}

            override fun onError(e: Throwable?) {
                callback.onFailed(e?.message)
            }

            // A null body, a non-OK code or missing data all go to onFailed with the server's msg,
            // which may be null.
            override fun onNext(momentBean: MomentBean?) {
                val momentList = momentBean?.data
                if (momentBean?.code == BaseModel.CODE_OK && momentList != null) {
                    callback.onLoaded(toPage(momentList))
                } else {
                    callback.onFailed(momentBean?.msg)
                }
            }
        }, momentId)
    }

    /**
     * All comments arrive in one response, so the page is marked as the end, and totalRecords is
     * simply the list size.
     */
    private fun toPage(moment: MomentList): PaginationResult<ShortVideoCommentModel> {
        val comments = moment.comment
            .orEmpty()
            .map(::toComment)
            .reversed()

        return PaginationResult<ShortVideoCommentModel>().also {
            it.result = comments
            it.isEnd = true
            it.nextId = 1
            it.totalRecords = comments.size
        }
    }

    /**
     * The moment comment carries no reply or like data, so those counts are set to zero and liked
     * to false.
     */
    private fun toComment(source: MomentList.Comments): ShortVideoCommentModel =
        ShortVideoCommentModel().also {
            it.id = source.commentId
            it.userId = source.fromUserId
            it.userImage = source.fromUserIcon
            it.username = source.fromUserName
            it.displayName = source.fromUserName
            it.content = source.content
            it.createdAt = toIsoTime(source.commentDate)
            it.totalChildComment = 0
            it.likeCount = 0
            it.liked = false
        }

    /**
     * A numeric string is read as epoch milliseconds and formatted by Instant.toString as UTC
     * ISO-8601. A non-numeric string is returned unchanged, and null stays null.
     */
    private fun toIsoTime(millis: String?): String? =
        millis?.toLongOrNull()?.let(Instant::ofEpochMilli)?.toString() ?: millis
}
