/*
 * Drops the leading elements of an indexed source while a predicate on index and value holds, then
 * yields every remaining element unfiltered.
 */
package com.app;

public class IndexedFilteringIterator<T> extends AbstractAdvanceIterator<T> {
    private final IndexedIterator<? extends T> source;
    private final IndexedPredicate<? super T> predicate;

    public IndexedFilteringIterator(IndexedIterator<? extends T> source, IndexedPredicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void tryAdvance() {
        // Skip leading elements while the predicate holds
        if (!finished) {
            while (hasMore = source.hasNext()) {
                int index = source.index();
                T value = source.next();
                nextValue = value;
                // The first element failing the predicate is kept as nextValue; for example source
                // 1, 2, 5, 3 with value < 3 yields 5 and then 3.
                if (!predicate.test(index, value)) {
                    finished = true;
                    return;
                }
            }
        }

        hasMore = hasMore && source.hasNext();
        if (!hasMore) {
            return;
        }
        this.nextValue = source.next();
    }
}
