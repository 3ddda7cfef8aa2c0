/*
 * Orders zone rows by the first letter of each name's spelling, taken from CountryManager, and
 * puts rows with blank names first.
 */
package com.obvalia.login.selectzone;

import com.obvalia.login.model.ItemBean;

import country.CountryManager;

import java.util.Comparator;

/**
 * ItemBean的比较
 */
public class ItemBeanComparator implements Comparator {

    private boolean isBlank(String value) {
        return "".equals(value.trim());
    }

    /**
     * Only the first uppercase letter is compared. Two names whose spellings both start with "B"
     * return 0 and keep their prior order under a stable sort. A spelling starting with "A"
     * against one starting with "B" gives a negative result.
     */
    public int compareItems(ItemBean leftItem, ItemBean rightItem) {
        String leftName = leftItem.getCountyrName();
        String rightName = rightItem.getCountyrName();

        if (isBlank(leftName) && isBlank(rightName)) {
            return 0;
        } else if (isBlank(leftName)) {
            return -1;
        } else if (isBlank(rightName)) {
            return 1;
        }

        String frontZone = "";
        String backZone = "";

        // A failed lookup leaves that side as the empty string,
        // which compares lowest.
        try {
            frontZone = CountryManager.getInstance().getSpelling(leftItem.getCountyrName()).toUpperCase().substring(0, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            backZone = CountryManager.getInstance().getSpelling(rightItem.getCountyrName()).toUpperCase().substring(0, 1);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return frontZone.compareTo(backZone);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareItems((ItemBean)o1, (ItemBean)o2);
    }
}
