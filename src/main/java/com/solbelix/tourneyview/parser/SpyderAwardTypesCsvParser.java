/*
 * Parses award-type CSV through AwardTypesCsvParser and gives each award type a fixed rank taken
 * from a built-in id table. initSortOrderMap fills mSortOrderMap, and setSortOrder reads that
 * table for each AwardType, so the table must be built before any sort order is assigned.
 */
package com.solbelix.tourneyview.parser;

import android.util.SparseIntArray;

import com.solbelix.tourneyview.containers.AwardType;

import java.io.InputStream;

public class SpyderAwardTypesCsvParser extends AwardTypesCsvParser {
    private static final String CLASSTAG = SpyderAwardTypesCsvParser.class.getSimpleName();
    /**
     * Maps award type id to its rank. It stays null until initSortOrderMap runs.
     */
    private SparseIntArray mSortOrderMap;

    public SpyderAwardTypesCsvParser(InputStream stream) {
        super(stream);
    }

    public SpyderAwardTypesCsvParser(String csv) {
        super(csv);
    }

    @Override
    protected void initSortOrderMap() {
        mSortOrderMap = new SparseIntArray();

        // Award type id -> hardcoded sort order
        int sortOrder = 1;

        // Ranks start at 1 and rise by one with each put, so the order of these lines is the rank
        // order: 73 gets 1, 397 gets 2, and the last entry, 437, gets 37. Starting at 1 leaves 0
        // free to mean "not found".
        mSortOrderMap.put(73, sortOrder++);
        mSortOrderMap.put(397, sortOrder++);
        mSortOrderMap.put(581, sortOrder++);
        mSortOrderMap.put(207, sortOrder++);
        mSortOrderMap.put(635, sortOrder++);
        mSortOrderMap.put(633, sortOrder++);
        mSortOrderMap.put(417, sortOrder++);
        mSortOrderMap.put(453, sortOrder++);
        mSortOrderMap.put(455, sortOrder++);
        mSortOrderMap.put(561, sortOrder++);
        mSortOrderMap.put(235, sortOrder++);
        mSortOrderMap.put(233, sortOrder++);
        mSortOrderMap.put(559, sortOrder++);
        mSortOrderMap.put(137, sortOrder++);
        mSortOrderMap.put(629, sortOrder++);
        mSortOrderMap.put(625, sortOrder++);
        mSortOrderMap.put(407, sortOrder++);
        mSortOrderMap.put(609, sortOrder++);
        mSortOrderMap.put(135, sortOrder++);
        mSortOrderMap.put(631, sortOrder++);
        mSortOrderMap.put(627, sortOrder++);
        mSortOrderMap.put(403, sortOrder++);
        mSortOrderMap.put(611, sortOrder++);
        mSortOrderMap.put(151, sortOrder++);
        mSortOrderMap.put(209, sortOrder++);
        mSortOrderMap.put(621, sortOrder++);
        mSortOrderMap.put(245, sortOrder++);
        mSortOrderMap.put(251, sortOrder++);
        mSortOrderMap.put(277, sortOrder++);
        mSortOrderMap.put(289, sortOrder++);
        mSortOrderMap.put(293, sortOrder++);
        mSortOrderMap.put(295, sortOrder++);
        mSortOrderMap.put(329, sortOrder++);
        mSortOrderMap.put(623, sortOrder++);
        mSortOrderMap.put(391, sortOrder++);
        mSortOrderMap.put(423, sortOrder++);
        mSortOrderMap.put(437, sortOrder++);
    }

    @Override
    protected void setSortOrder(AwardType at) {
        // SparseIntArray.get returns 0 for an id that is not in the table, and no listed id maps
        // to 0, so 0 here always means the id is unlisted.
        int sortOrder = mSortOrderMap.get(at.id);
        if (sortOrder != 0) {
            at.sortOrder = sortOrder;
        } else {
            // Unlisted ids get 9999, which is above every listed rank (1 to 37). For example, id
            // 100 is not in the table and gets 9999.
            at.sortOrder = 9999;
        }
    }
}
