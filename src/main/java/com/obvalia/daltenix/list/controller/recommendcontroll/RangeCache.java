/*
 * Keeps loaded list items as separate blocks, each keyed by the IntRange2 of positions it covers,
 * in a TreeMap ordered by lower bound, and tracks which block is current. Each request kind takes
 * two steps: a compute method plans the positions to fetch and stores the plan in lastRange, then
 * after the reply the matching merge method reads lastRange to join the new items with the current
 * block and any neighbour the plan marked. A pending flag per kind makes merge throw unless its
 * compute came first; merge and reset clear it.
 */
package com.obvalia.daltenix.list.controller.recommendcontroll;

import app.util.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

public class RangeCache {
    /**
     * Values are ArrayLists of items in position order. The comparator looks only at lower, so
     * lookups such as lowerKey and floorKey depend on lower alone, and two ranges with equal lower
     * count as one key.
     */
    private TreeMap ranges;
    private boolean pullDownPending;
    private boolean pullUpPending;
    private boolean randomPending;
    private IntRange2 current;
    /**
     * Plan from the most recent compute call; each merge reads it, so another compute before the
     * merge replaces it.
     */
    private LoadRange lastRange;

    //保存区间和数据对应的键值对，按区间下界从小到大排序
    {
        ranges = new TreeMap(new Comparator() {
            public int compareByLower(IntRange2 a, IntRange2 b) {
                return a.getLower() - b.getLower();
            }

            public int compare(Object o1, Object o2) {
                return compareByLower((IntRange2) o1, (IntRange2) o2);
            }
        });

        pullDownPending = false;
        pullUpPending = false;
        randomPending = false;

    }
    int getCurrentLower() {
        return null == current ? 0 : current.getLower();
    }

    List getCurrentData() {
        return null == current ? null : (List) ranges.get(current);
    }

    /**
     * True only when current is the very object stored as the highest key; false when nothing is
     * cached.
     */
    boolean isCurrentLast() {
        try {
            if (null == ranges || ranges.isEmpty()) {
                return false;
            }
            Object key = ranges.lastKey();
            return key == current;
        }catch (NoSuchElementException e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * start and count are what gets requested; the flags tell merge which neighbour to join, and
     * cacheOffset is the requested item's index in the list handed back.
     */
    class LoadRange {
        public int start;
        public int count;

        boolean fromCache;
        boolean mergeWithPrevious;
        boolean mergeWithNext;
        boolean coveredByCache;

        int cacheOffset;

        LoadRange(int start, int count) {
            mergeWithPrevious = false;
            mergeWithNext = false;
            coveredByCache = false;
            cacheOffset = 0;
            this.start = start;
            this.count = count;
        }
    }

    LoadRange computePullDownRange(int count) {
        pullDownPending = true;
        if (null == current) {
            lastRange = new LoadRange(0, count);
            return lastRange;
        }
        int newLower = current.getLower() - count;
        if (newLower < 0) {
            // There is not room for a full page above current, so the page is cut to the items
            // above it. Current lower 10 with count 20 gives start 0 and count 10. At lower 0 no
            // range is planned.
            if (current.getLower() == 0) {
                return null;
            }
            count = current.getLower();
            newLower = 0;
        }
        IntRange2 lowerEntry = (IntRange2) ranges.lowerKey(current);
        if (null == lowerEntry) {
            lastRange = new LoadRange(newLower, count);
            return lastRange;
        }else {
            IntRange2 newRange = current.clone();
            newRange.shrinkLower(count);
            // Only the gap is fetched when the widened current reaches the block below: block
            // [0,9], current [25,44] and count 20 give [5,44], which can merge, so start is 10 and
            // count is 15.
            if (newRange.canMerge(lowerEntry)) {
                lastRange = new LoadRange(lowerEntry.getUpper() + 1,current.getLower() - 1 - lowerEntry.getUpper());
                lastRange.mergeWithPrevious = true;
                return lastRange;
            }else {
                LoadRange result = new LoadRange(newLower, count);
                result.mergeWithPrevious = false;
                lastRange = result;
                return result;
            }
        }
    }
    LoadRange computePullUpRange(int count) {
        // Nothing to extend before a first load, and pullUpPending is left as it was.
        if (null == current) return null;
        pullUpPending = true;
        IntRange2 newRange = current.clone();
        newRange.extendUpper(count);
        IntRange2 upperEntry = (IntRange2) ranges.higherKey(current);
        if (null == upperEntry) /*current是最大区间 直接返回原始区间*/{
            lastRange = new LoadRange(current.getUpper() + 1,count);
            return lastRange;
        }else {
            // Example: current [0,19], next block [30,49] and count 20 give [0,39], which can
            // merge, so start is 20 and count is 10. mergePullUp reads mergeWithPrevious here as
            // joining the block above.
            boolean canMergeWithUpper = newRange.canMerge(upperEntry);
            int start = current.getUpper() + 1;
            if (canMergeWithUpper) {/*下一个区间 可以和现在的合并 返回合并后的新的区间*/
                lastRange = new LoadRange(start, upperEntry.getLower() - 1 - start + 1);
                lastRange.mergeWithPrevious = true;
                return lastRange;
            }else /*current右边是个邻接区间，但是不能合并。返回原始区间*/{
                lastRange = new LoadRange(start,count);
                return lastRange;
            }
        }
    }

    LoadRange computeRandomRange(int offset,int count){
        randomPending = true;
        int end = offset + count;
        // Inclusive span of the request: offset 30 with count 10 is [30,39].
        IntRange2 range = IntRange2.of(offset,end-1);
        lastRange = new LoadRange(offset,count);
        if (null != current && current.contains(range)) {
            lastRange.count = 0;
            lastRange.cacheOffset = offset - current.getLower();/*数据的起始地址是当前ID-current.lower*/
            lastRange.fromCache = true;
            return lastRange;
        }
        // Block with the greatest lower not above offset, the only one that can hold the request's
        // start.
        IntRange2 lowerEntry = (IntRange2) ranges.floorKey(range);
        ranges.floorKey(range);
        if (null == lowerEntry) {
            /* 距离此区间左侧位置没有区间缓存*/
            lastRange.start = offset;
        }else /* 距离此区间左侧位置存在区间缓存*/{
            if (lowerEntry.contains(range)) {/*全部覆盖*/
                lastRange.count = 0;
                lastRange.coveredByCache = true;
                // On this path start holds the index inside that block, not a position to fetch,
                // and cacheOffset stays 0.
                lastRange.start = range.getLower() - lowerEntry.getLower();
                current = lowerEntry;/*cache里有当前查询的区间*/
                return lastRange;
            }else if (lowerEntry.canMerge(range)) {/*左侧区间可以和当前区间无缝衔接*/
                lastRange.start = lowerEntry.getUpper() + 1;
                lastRange.mergeWithPrevious = true;
                // Index of offset in the joined list that mergeRandom builds from that block's
                // items followed by the fetched ones.
                lastRange.cacheOffset = offset - lowerEntry.getLower();
            }else {
                lastRange.start = offset;
            }
        }
        IntRange2 upperEntry = (IntRange2) ranges.higherKey(range);
        if (null == upperEntry) {
            lastRange.count = end - lastRange.start;
        }else {
            if (upperEntry.canMerge(range)) {
                // Fetches up to just before that block. Blocks [0,19] and [40,59] with offset 15
                // and count 30 give start 20 and count 20, joining both sides.
                lastRange.count = upperEntry.getLower() - 1 - lastRange.start + 1;
                lastRange.mergeWithNext = true;
            }else {
                lastRange.count = end - lastRange.start;
            }
        }
        return lastRange;
    }

    void resetPullDown() {
        pullDownPending = false;
    }

    /**
     * Returns the items now placed before current's old data, not the whole block.
     */
    ArrayList mergePullDown(ArrayList resultData) {
        if (!pullDownPending) {
            throw new RuntimeException("you must call operatorPullDownDown before");
        }
        ArrayList totalData = new ArrayList();
        LoadRange loadRange = lastRange;
        // Fills the gap and folds the block below, the new items and current's items into the
        // lower block's list, which becomes current's value.
        if (loadRange.mergeWithPrevious) {
            Object previousData = ranges.get(current);
            Map.Entry lowerEntry = ranges.lowerEntry(current);
            ArrayList lowerList = (ArrayList) lowerEntry.getValue();
            totalData.addAll(lowerList);
            totalData.addAll(resultData);
            lowerList.addAll(resultData);
            lowerList.addAll((Collection) previousData);
            // Both keys are removed before current's lower changes, since the map orders by lower.
            ranges.remove(lowerEntry.getKey());
            ranges.remove(current);
            current.capLower(((IntRange2) lowerEntry.getKey()).getLower());
            Logger2.error("currentrange pullDownDataSuccess changed" + current.toString());
            ranges.put(current, lowerList);
        } else if (current == null) {/*全新查询*/
            // With no current, computePullDownRange planned start 0, so the block is [0, n-1]; an
            // empty reply gives [0,-1], length 0.
            current = new IntRange2(loadRange.start, resultData.size() - 1);
            ranges.put(current, resultData);
            totalData.addAll(resultData);
            Logger2.error("currentrange pullDownDataSuccess" + current.toString());
        }else {
            ArrayList list = (ArrayList) ranges.get(current);
            current.capLower(lastRange.start);
            // New items go in front, since their positions come before the existing ones.
            list.addAll(0,resultData);
            Logger2.error("currentrange pullDownDataSuccess" + current.toString());
            totalData.addAll(resultData);
        }
        this.pullDownPending = false;
        return totalData;
    }

    ArrayList mergePullUp(ArrayList data) {
        if (!pullUpPending) {
            throw new RuntimeException("must call operatorPullUp before");
        }
        ArrayList listData = new ArrayList();
        // Appends the new items and then the block above, so current reaches that block's upper.
        if (lastRange.mergeWithPrevious) {
            ArrayList curData = (ArrayList) ranges.get(current);
            Map.Entry nextMap = ranges.higherEntry(current);
            listData.addAll(data);
            listData.addAll((Collection) nextMap.getValue());
            curData.addAll(listData);
            ranges.remove(nextMap.getKey());
            current.raiseUpper(((IntRange2) nextMap.getKey()).getUpper());
            Logger2.error("currentrange pullUpDataSuccess changed " + current.toString());
            ranges.put(current, curData);
        }else {
            ArrayList curData = (ArrayList) ranges.get(current);
            listData.addAll(data);
            curData.addAll(data);
            // Grows by what arrived, not by what was asked: [0,19] with a reply of 5 items becomes
            // [0,24].
            current.extendUpper(data.size());
            Logger2.error("currentrange pullUpDataSuccess " + current.toString());
        }
        pullUpPending = false;
        return listData;
    }
    void resetPullUp(){
        pullUpPending = false;
    }
    void resetRandom(){
        randomPending = false;
    }
    ArrayList mergeRandom(ArrayList data){
        if (!randomPending) {
            throw new RuntimeException("you must call operatorRandom first");
        }
        int totalLower = lastRange.start;
        int totalUpper = totalLower + data.size() - 1;
        ArrayList totalData = new ArrayList();
        LoadRange range = lastRange;
        if (range.mergeWithPrevious) {/*左侧有区间可以衔接，俩区间合并成一个大区间*/
            // The comparator ignores the upper 0; this finds the block just below start.
            Map.Entry lowerEntry = ranges.lowerEntry(IntRange2.of(lastRange.start, 0));
            totalLower = ((IntRange2) lowerEntry.getKey()).getLower();/*之前数据的左侧区间*/
            totalData.addAll((Collection) lowerEntry.getValue());/*把之前的缓存加到总数据里来*/
            ranges.remove(lowerEntry.getKey());/*在移除此之前的缓存区间*/
        }
        totalData.addAll(data);/*把当前查询的数据 加到总数据里来*/
        if (range.mergeWithNext) {/*当前区间的右侧有区间，再次合并*/
            // The block below has already been removed, so the first block above start is the one
            // the plan marked.
            Map.Entry upperEntry = ranges.higherEntry(new IntRange2(lastRange.start, 0));
            totalUpper = ((IntRange2) upperEntry.getKey()).getUpper();
            totalData.addAll((Collection) upperEntry.getValue());
            ranges.remove(upperEntry.getKey());
        }
        // The previous current stays in the map as its own block unless it was one of the joined
        // neighbours.
        current = IntRange2.of(totalLower, totalUpper);
        Logger2.error("currentrange randomDataSuccess " + current.toString());
        randomPending = false;
        ranges.put(current, totalData);
        return totalData;
    }
}
