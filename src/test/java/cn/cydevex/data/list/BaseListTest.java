package cn.cydevex.data.list;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A list update reaches every listener, also when one unregisters itself on the way. */
public class BaseListTest {

    private static class Names extends BaseList<String> {
        @Override
        public String itemAt(int i) {
            return "name" + i;
        }

        @Override
        public int itemCount() {
            return 1;
        }
    }

    @Test
    public void aListenerThatUnregistersOnUpdateLetsTheOthersHearIt() {
        Names list = new Names();
        int[] heard = new int[2];
        list.registerOnListUpdateListener(new BaseList.OnListUpdateListener() {
            @Override
            public void onListUpdate() {
                heard[0]++;
                list.unregisterOnListUpdateListener(this);
            }
        });
        list.registerOnListUpdateListener(() -> heard[1]++);

        list.notifyListUpdate();
        list.notifyListUpdate();

        assertEquals(1, heard[0]);
        assertEquals(2, heard[1]);
    }
}
