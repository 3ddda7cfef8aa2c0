package com.obvalia.daltenix.perusal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvevel.business.app.TestAppHolder;
import com.obvalia.daltenix.perusal.model.NodeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The node strip of a lesson card, which the course's pager hands on from one lesson to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class PerusalNodeViewGroupTest {

    @Test
    public void aStripReusedForALessonWithMoreNodesTakesTheirSizes() throws Exception {
        TestAppHolder.installWithGuest();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PerusalNodeViewGroup strip = new PerusalNodeViewGroup(activity);
        strip.setNodes(nodes(3), -1, true);
        layOut(strip);

        strip.setNodes(nodes(5), -1, true);
        layOut(strip);

        // at 375 px, four columns: start 10, node 83, spacing 3, so the second node sits at 96
        assertEquals(96, strip.getChildAt(2).getLeft());
    }

    @Test
    public void aStripInAScrollingParentTakesItsNodesHeight() throws Exception {
        TestAppHolder.installWithGuest();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PerusalNodeViewGroup strip = new PerusalNodeViewGroup(activity);
        strip.setNodes(nodes(3), -1, true);

        strip.measure(View.MeasureSpec.makeMeasureSpec(375, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // three nodes fit one row, so the strip is as tall as its first node
        assertEquals(strip.getChildAt(1).getMeasuredHeight(), strip.getMeasuredHeight());
        assertTrue(strip.getMeasuredHeight() > 0);
    }

    private static void layOut(PerusalNodeViewGroup strip) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(375, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        strip.layout(0, 0, strip.getMeasuredWidth(), strip.getMeasuredHeight());
    }

    private static List<NodeInfo> nodes(int count) throws Exception {
        List<NodeInfo> nodes = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NodeInfo node = new NodeInfo();
            node.parseFromJson(new JSONObject("{\"ntype\":2,\"id\":" + (11 + i) + "}"));
            nodes.add(node);
        }
        return nodes;
    }
}
