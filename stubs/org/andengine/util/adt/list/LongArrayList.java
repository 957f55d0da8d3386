// Stand-in for the AndEngine engine (written from the project's callers): a growable list of longs.
package org.andengine.util.adt.list;

import java.util.Arrays;

public class LongArrayList {
    private long[] mItems = new long[8];
    private int mSize;

    public void add(long pItem) {
        if (mSize == mItems.length) {
            mItems = Arrays.copyOf(mItems, mSize * 2);
        }
        mItems[mSize++] = pItem;
    }

    public long get(int pIndex) {
        if (pIndex < 0 || pIndex >= mSize) {
            throw new ArrayIndexOutOfBoundsException(pIndex);
        }
        return mItems[pIndex];
    }
}
