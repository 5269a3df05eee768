/*
 * Callbacks for page events of the open book: a page becoming visible or hidden, the current index
 * changing, a jump, and paired notices before and after pages are moved, inserted, removed or
 * rotated.
 */
package pdf.reader.core.manager.listener;

/**
 * Page events of the open book.
 */
public interface PdfPageListener {
    void onPageVisible(int index);

    void onPageInvisible(int index);

    void onPageChanged(int oldIndex, int curIndex);

    void onPageJumped();

    void onPageWillMove(int index, int dstIndex);

    /**
     * Each after-call repeats the arguments of its matching will-call and adds whether the
     * operation succeeded.
     */
    void onPageMoved(boolean success, int index, int dstIndex);

    void onPagesWillInsert(int dstIndex, int[] range);

    void onPagesInserted(boolean success, int dstIndex, int[] range);

    void onPagesWillRemove(int[] pageIndexes);

    void onPagesRemoved(boolean success, int[] pageIndexes);

    void onPagesWillRotate(int[] pageIndexes, int rotation);

    void onPagesRotated(boolean success, int[] pageIndexes, int rotation);
}
