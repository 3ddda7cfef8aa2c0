/*
 * Mutable holder for the playback display state: title, subtitle, playing flag, progress, cover
 * and play mode.
 */
package com.alvevel.cartoon.audio.ui

class UiState {
    var title: String? = ""            // 当前曲目标题
    var subtitle: String? = ""  //分集标题
    var playing: Boolean = false      // 是否播放中
    var progress: Int = 0             // 进度
    var coverUrl: String = ""         // 封面
    var playMode: Int = 0             // 0 list loop, 1 single loop, 2 shuffle

    // 从状态同步到本实例
    fun assignFrom(playState: UiState) {
        // Every field is overwritten, including nulls in title and subtitle.
        title = playState.title
        subtitle = playState.subtitle
        playing = playState.playing
        progress = playState.progress
        coverUrl = playState.coverUrl
        playMode = playState.playMode
    }
}
