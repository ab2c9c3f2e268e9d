/*
 * Defines the callbacks for a video item's controls: each user action passes the video's data, and
 * most also pass the current list position.
 */
package co.jaldalio.chatapp.contact.view

import co.jaldalio.chatapp.model.VideoBean

interface OnVideoControllerListener {
    fun onHeadClick(videoData: VideoBean.ResultBean)
    fun onFocus(videoData: VideoBean.ResultBean, currentPosition: Int)
    fun onLikeClick(videoData: VideoBean.ResultBean, currentPosition: Int)
    fun onBookmark(videoData: VideoBean.ResultBean, currentPosition: Int)
    fun onCommentClick( videoData: VideoBean.ResultBean)
    fun onShareClick(videoData: VideoBean.ResultBean, currentPosition: Int)
}
