// Stand-in for FragNav 2.x (com.ncapdevi:frag-nav, com.ncapdevi.fragnav.FragNavController), which
// no registry serves any more. A small working replacement with only the members the app calls:
// one fragment stack per tab, real transactions on the given support FragmentManager (the current
// fragment is detached/attached, as FragNav 2.x's default), committed and executed at once.
package com.ncapdevi.fragnav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Only tab switching, push, pop, clearing and the current fragment are offered; the library's
 * replaceFragment, popFragments, onSaveInstanceState and the Builder's list of root fragments are
 * absent from this stub.
 */
public class FragNavController {

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final List<Stack<Fragment>> fragmentStacks = new ArrayList<>();
    private final RootFragmentListener rootFragmentListener;
    private final TransactionListener transactionListener;
    private int selectedTabIndex;
    private int tagCount;
    private Fragment currentFrag;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        transactionListener = builder.transactionListener;
        for (int i = 0; i < builder.numberOfTabs; i++) {
            fragmentStacks.add(new Stack<Fragment>());
        }
        // Every construction builds fresh tabs from the root listener, whereas the library first
        // rebuilds its stacks from a saved Bundle when one is given.
        initialize(builder.selectedTabIndex);
    }

    // Nothing is saved by this stand-in, so the saved state is not read.
    public static Builder newBuilder(Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(fragmentManager, containerId);
    }

    private void initialize(int index) {
        selectedTabIndex = index;
        // What the container held before the navigator is removed; fragments of other
        // containers and headless ones stay.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.getId() == containerId) {
                ft.remove(fragment);
            }
        }
        commit(ft);
        ft = fragmentManager.beginTransaction();
        Fragment fragment = getRootFragment(index);
        ft.add(containerId, fragment, generateTag(fragment));
        commit(ft);
        currentFrag = fragment;
        if (transactionListener != null) {
            transactionListener.onTabTransaction(currentFrag, selectedTabIndex);
        }
    }

    public void switchTab(int index) {
        if (index >= fragmentStacks.size()) {
            throw new IndexOutOfBoundsException("Can't switch to a tab that hasn't been initialized, Index : " + index
                    + ", current stack size : " + fragmentStacks.size());
        }
        if (selectedTabIndex != index) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            detachCurrentFragment(ft);
            selectedTabIndex = index;
            Fragment fragment = reattachPreviousFragment(ft);
            if (fragment == null) {
                fragment = getRootFragment(selectedTabIndex);
                ft.add(containerId, fragment, generateTag(fragment));
            }
            commit(ft);
            currentFrag = fragment;
            if (transactionListener != null) {
                transactionListener.onTabTransaction(currentFrag, selectedTabIndex);
            }
        }
    }

    public void pushFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            detachCurrentFragment(ft);
            ft.add(containerId, fragment, generateTag(fragment));
            commit(ft);
            fragmentStacks.get(selectedTabIndex).push(fragment);
            currentFrag = fragment;
            if (transactionListener != null) {
                transactionListener.onFragmentTransaction(currentFrag, TransactionType.PUSH);
            }
        }
    }

    public void popFragment() {
        if (isRootFragment()) {
            throw new UnsupportedOperationException("You can not popFragment the rootFragment.");
        }
        popTo(fragmentStacks.get(selectedTabIndex).size() - 1);
    }

    public void clearStack() {
        if (fragmentStacks.get(selectedTabIndex).size() > 1) {
            popTo(1);
        }
    }

    // Removes the fragments above the given depth of the current stack and shows the new top.
    private void popTo(int depth) {
        Stack<Fragment> fragmentStack = fragmentStacks.get(selectedTabIndex);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        while (fragmentStack.size() > depth) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentStack.pop().getTag());
            if (fragment != null) {
                ft.remove(fragment);
            }
        }
        Fragment fragment = reattachPreviousFragment(ft);
        if (fragment == null) {
            fragment = fragmentStack.peek();
            ft.add(containerId, fragment, generateTag(fragment));
        }
        commit(ft);
        currentFrag = fragment;
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(currentFrag, TransactionType.POP);
        }
    }

    public Fragment getCurrentFrag() {
        if (currentFrag != null && currentFrag.isAdded() && !currentFrag.isDetached()) {
            return currentFrag;
        }
        Stack<Fragment> fragmentStack = fragmentStacks.get(selectedTabIndex);
        if (!fragmentStack.isEmpty()) {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentStack.peek().getTag());
            if (fragment != null) {
                currentFrag = fragment;
            }
        }
        return currentFrag;
    }

    public boolean isRootFragment() {
        return fragmentStacks.get(selectedTabIndex).size() <= 1;
    }

    private Fragment getRootFragment(int index) {
        Stack<Fragment> fragmentStack = fragmentStacks.get(index);
        if (!fragmentStack.isEmpty()) {
            return fragmentStack.peek();
        }
        Fragment fragment = rootFragmentListener.getRootFragment(index);
        if (fragment == null) {
            throw new IllegalStateException("RootFragmentListener.getRootFragment(" + index + ") gave no fragment");
        }
        fragmentStack.push(fragment);
        return fragment;
    }

    private Fragment reattachPreviousFragment(FragmentTransaction ft) {
        Stack<Fragment> fragmentStack = fragmentStacks.get(selectedTabIndex);
        Fragment fragment = null;
        if (!fragmentStack.isEmpty()) {
            fragment = fragmentManager.findFragmentByTag(fragmentStack.peek().getTag());
            if (fragment != null) {
                ft.attach(fragment);
            }
        }
        return fragment;
    }

    private void detachCurrentFragment(FragmentTransaction ft) {
        Fragment oldFrag = getCurrentFrag();
        if (oldFrag != null) {
            ft.detach(oldFrag);
        }
    }

    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ++tagCount;
    }

    /** Whether the fragment manager is executing this controller's transactions (a fragment made by one may switch tabs). */
    private boolean executingTransaction;

    private void commit(FragmentTransaction ft) {
        ft.commit();
        // A transaction committed while one executes runs in that same pass.
        if (!executingTransaction) {
            executingTransaction = true;
            try {
                fragmentManager.executePendingTransactions();
            } finally {
                executingTransaction = false;
            }
        }
    }

    public static final class Builder {
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private TransactionListener transactionListener;
        private int selectedTabIndex;
        private int numberOfTabs;

        private Builder(FragmentManager fragmentManager, int containerId) {
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            this.rootFragmentListener = rootFragmentListener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public Builder selectedTabIndex(int selectedTabIndex) {
            this.selectedTabIndex = selectedTabIndex;
            return this;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            this.transactionListener = transactionListener;
            return this;
        }

        public FragNavController build() {
            if (rootFragmentListener == null) {
                throw new IndexOutOfBoundsException("A root fragment listener needs to be set");
            }
            return new FragNavController(this);
        }
    }

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public enum TransactionType {
        PUSH,
        POP
    }
}
