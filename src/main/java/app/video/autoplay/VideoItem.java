package app.video.autoplay;

/**
 * 视频 RecyclerView 自动播放逻辑接口
 */
public interface VideoItem {
    /**
     * 暂停播放视频
     */
    void pauseVideo();

    /**
     * 开始播放视频
     */
    void play();

    /**
     * 获得 ItemView 的高
     */
    int getVideoHeight();

    /**
     * 获得 ItemView 位置
     *
     * @param location x、y 坐标
     */
    void getLocation(int[] location);
}
