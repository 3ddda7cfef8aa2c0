/*
 * Callbacks a listener receives as an anchors-library Task starts, finishes, is cancelled or is
 * removed.
 */
package task.listener;

public interface AnchorTaskListener {

    void onStart(com.effective.android.anchors.task.Task anchorTask);

    void onFinish(com.effective.android.anchors.task.Task anchorTask);

    void onCancel(com.effective.android.anchors.task.Task anchorTask);

    void onRemove(com.effective.android.anchors.task.Task anchorTask);
}
