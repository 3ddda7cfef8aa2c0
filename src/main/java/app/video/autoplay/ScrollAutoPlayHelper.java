/*
 * Auto-play policy that plays the first fully visible item and pauses the playing one once more
 * than half of it leaves the list.
 */
package app.video.autoplay;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 滚动制播放
 */
public class ScrollAutoPlayHelper extends AutoPlayHelper {
    public ScrollAutoPlayHelper(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public int measureVisibility(int viewTop, int viewBottom, int itemTop, int itemBottom) {
        // Only 0 or -1 is returned, so the first child lying entirely inside the list wins.
        if (viewTop <= itemTop && itemBottom <= viewBottom) {
            return 0;
        }
        return -1;
    }

    /**
     * 视频播放控件是否有超过一半超出RecyclerView的可见区域
     *
     * @param viewTop RecyclerView顶部坐标
     * @param viewBottom RecyclerView底部坐标
     * @param itemTop ItemView顶部坐标
     * @param itemBottom ItemView底部坐标
     * @return true则暂停当前播放
     */
    @Override
    public boolean isSufficientlyVisible(int viewTop, int viewBottom, int itemTop, int itemBottom) {
        float visibleH = itemBottom - itemTop;
        float selfH = visibleH / 2;
        // Example: a 400-pixel item whose top is 250 above the list's top is more than 200 out, so
        // this returns true.
        return (itemTop < viewTop && viewTop - itemTop > selfH)
                || (viewBottom < itemBottom && itemBottom - viewBottom > selfH);
    }


}
