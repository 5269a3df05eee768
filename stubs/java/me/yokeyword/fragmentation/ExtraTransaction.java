// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation.ExtraTransaction): starts a fragment for a result
// while the starting fragment stays shown.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
    private final SupportFragment from;

    ExtraTransaction(SupportFragment from) {
        this.from = from;
    }

    public void startForResultDontHideSelf(ISupportFragment to, int requestCode) {
        from.add(to, requestCode, false);
    }
}
