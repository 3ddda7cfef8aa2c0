/*
 * Room entity row for one recorded page: who recorded it, which product, book and page, the audio
 * path, its scores, and its local upload state and failure count.
 */
package com.obvalia.daltenix.sqlite.model

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity
data class PageRecordingScore(
    @ColumnInfo val timeStamp: Long,
    @ColumnInfo val userId: Long,
    @ColumnInfo val productid: Long,
    @ColumnInfo val bookid: Long,
    @ColumnInfo val pageid: Long,
    @ColumnInfo val audioPath: String,
    @ColumnInfo val wordscore: String? = "",
    @ColumnInfo val totalscore: String? = "",
    @ColumnInfo val duration: Int, //保存原始录音时长（毫秒）
    @ColumnInfo var uploadState: Int,// 本地上传状态
    @ColumnInfo var extraValue: String? = "",
    @ColumnInfo var failedCount: Int = 0 //上传失败次数
) {
    // 上传时长(秒)
    val uploadDuration: Int
        get() {
            // Rounds up to whole seconds, so 1500 ms gives 2 and 1000 ms gives 1.
            return Math.ceil(duration / 1000.0).toInt()
        }
}
