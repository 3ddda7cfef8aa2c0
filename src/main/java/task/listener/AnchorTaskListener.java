package task.listener;

/**
 * Callbacks for each lifecycle stage of an anchor task.
 */
public interface AnchorTaskListener {

    void onStart(com.effective.android.anchors.task.b_2 anchorTask);

    void onFinish(com.effective.android.anchors.task.b_2 anchorTask);

    void onCancel(com.effective.android.anchors.task.b_2 anchorTask);

    void onRemove(com.effective.android.anchors.task.b_2 anchorTask);
}
