// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation.ISupportFragment): the callbacks that a fragment
// of a Fragmentation stack receives (its transition animator, the end of its enter animation, back presses,
// results of fragments it started, visibility).
package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public interface ISupportFragment {
    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;

    FragmentAnimator onCreateFragmentAnimator();

    void onEnterAnimationEnd(Bundle savedInstanceState);

    boolean onBackPressedSupport();

    void onFragmentResult(int requestCode, int resultCode, Bundle data);

    void onSupportVisible();

    void onSupportInvisible();
}
