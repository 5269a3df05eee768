// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation.SupportFragment), which no registry here serves:
// a fragment that starts other fragments in its own container on the back stack, pops them, hands results
// back to the fragment that started them, and gets the back key first.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Records each fragment's container id, request code and starter's tag in its arguments and
 * carries out starts and pops as plain transactions on the parent fragment manager; pop hands the
 * result to the starter right after popping the back stack. Unlike Fragmentation, it plays no
 * transition animations.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    private static final String ARG_CONTAINER = "fragmentation_container";
    private static final String ARG_REQUEST = "fragmentation_request";
    private static final String ARG_TARGET = "fragmentation_target";

    protected FragmentActivity _mActivity;
    private int resultCode;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragmentation calls onEnterAnimationEnd when the enter animation finishes; here it runs
        // on the view's next message-queue turn after the view is created, with no animation
        // involved.
        view.post(() -> {
            if (isAdded()) onEnterAnimationEnd(savedInstanceState);
        });
    }

    static Bundle args(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    int containerId() {
        return args(this).getInt(ARG_CONTAINER);
    }

    static void setContainerId(Fragment fragment, int containerId) {
        args(fragment).putInt(ARG_CONTAINER, containerId);
    }

    public void start(ISupportFragment to) {
        startForResult(to, -1);
    }

    public void startForResult(ISupportFragment to, int requestCode) {
        add(to, requestCode, true);
    }

    public void startWithPop(ISupportFragment to) {
        FragmentManager fm = getParentFragmentManager();
        int container = containerId();
        fm.popBackStackImmediate();
        Fragment fragment = (Fragment) to;
        setContainerId(fragment, container);
        String tag = fragment.getClass().getName();
        if (fm.findFragmentByTag(getClass().getName()) == this) {
            fm.beginTransaction().remove(this).add(container, fragment, tag).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().add(container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    /**
     * Pops the stack back to the fragment of targetClass (that one too when includeTarget), then starts to in its
     * place. A target that is the container's root fragment (not on the back stack) takes the whole back stack
     * with it, and to becomes the new root when the target goes too.
     */
    public void startWithPopTo(ISupportFragment to, Class<?> targetClass, boolean includeTarget) {
        FragmentManager fm = getParentFragmentManager();
        int container = containerId();
        String name = targetClass.getName();
        boolean onBackStack = false;
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                onBackStack = true;
                break;
            }
        }
        Fragment fragment = (Fragment) to;
        setContainerId(fragment, container);
        String tag = fragment.getClass().getName();
        if (onBackStack) {
            fm.popBackStackImmediate(name, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Fragment target = fm.findFragmentByTag(name);
        androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
        if (!onBackStack && includeTarget && target != null) {
            tx.remove(target).add(container, fragment, tag);
        } else {
            if (target != null) tx.hide(target);
            tx.add(container, fragment, tag).addToBackStack(tag);
        }
        tx.commitAllowingStateLoss();
    }

    void add(ISupportFragment to, int requestCode, boolean hideSelf) {
        Fragment fragment = (Fragment) to;
        Bundle args = args(fragment);
        args.putInt(ARG_CONTAINER, containerId());
        args.putInt(ARG_REQUEST, requestCode);
        args.putString(ARG_TARGET, getTag());
        String tag = fragment.getClass().getName();
        androidx.fragment.app.FragmentTransaction tx = getParentFragmentManager().beginTransaction();
        if (hideSelf) tx.hide(this);
        tx.add(containerId(), fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** The child fragment of that class that this fragment holds, or null. */
    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findChildFragment(Class<T> fragmentClass) {
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child.getClass() == fragmentClass) return (T) child;
        }
        return null;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction(this);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    /** Leaves this fragment; a fragment started for a result gets it back. */
    public void pop() {
        FragmentManager fm = getParentFragmentManager();
        Bundle args = args(this);
        int requestCode = args.getInt(ARG_REQUEST, -1);
        Fragment target = fm.findFragmentByTag(args.getString(ARG_TARGET));
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        } else {
            _mActivity.finish();
        }
        if (requestCode >= 0 && target instanceof ISupportFragment) {
            ((ISupportFragment) target).onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    public void popTo(Class<?> targetClass, boolean includeTarget) {
        getParentFragmentManager().popBackStackImmediate(targetClass.getName(),
                includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public void hideSoftInput() {
        View view = getView();
        if (view == null || _mActivity == null) return;
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        if (view == null || _mActivity == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // No transaction in this stub applies the animator, whereas Fragmentation animates starts
        // and pops with it.
        return new FragmentAnimator();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Nothing in this stub calls onSupportVisible or onSupportInvisible; Fragmentation calls them
     * as the fragment becomes visible or hidden to the user.
     */
    @Override
    public void onSupportVisible() {
    }

    @Override
    public void onSupportInvisible() {
    }
}
