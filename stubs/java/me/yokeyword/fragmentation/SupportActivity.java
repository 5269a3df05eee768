// Stand-in for Fragmentation 1.3 (me.yokeyword.fragmentation.SupportActivity), which no registry here serves:
// an activity that holds a stack of SupportFragments in one container and gives the back key to the top one.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    private final SupportActivityDelegate delegate = new SupportActivityDelegate(this);

    public SupportActivityDelegate getSupportDelegate() {
        return delegate;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Fragment fragment = (Fragment) toFragment;
        SupportFragment.setContainerId(fragment, containerId);
        // Unlike the library, which puts the root fragment on the back stack, this stub adds it
        // without one, so back on the root falls through to the activity's own handling.
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    ISupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) return (ISupportFragment) f;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) return;
        FragmentManager fm = getSupportFragmentManager();
        if (top instanceof SupportFragment && fm.getBackStackEntryCount() > 0) {
            ((SupportFragment) top).pop();
        } else {
            super.onBackPressed();
        }
    }
}
