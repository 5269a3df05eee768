// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation.SupportActivityDelegate): pops the activity's
// fragment stack back to a given fragment.
package me.yokeyword.fragmentation;

import androidx.fragment.app.FragmentManager;

public class SupportActivityDelegate {
    private final SupportActivity activity;

    SupportActivityDelegate(SupportActivity activity) {
        this.activity = activity;
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        activity.getSupportFragmentManager().popBackStackImmediate(targetFragmentClass.getName(),
                includeTargetFragment ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }
}
