/*
 * Shows a paged tutorial with a row of page-indicator dots and the send menu item relabelled Done.
 * onCreate locks the orientation: landscape with seven pages on tablets, portrait otherwise.
 * onCreateView builds the pager, hides the action bar on tablets and remembers whether send was
 * enabled so onDestroyView can restore it. The adapter records each live page in fragments, which
 * onResume walks. finishTutorial stores the shown flag and pops back, while the back key pops only
 * after showPleaseWait(true) has set canFinish.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.att.businessmessaging.R;

import java.util.concurrent.ConcurrentHashMap;

public class FirstTimeTutorialFragment extends BaseFragment {
    /**
     * Dot ids run from indicator_0 to indicator_7. pageCount is static, so the tablet value of 7
     * stays in effect for later instances in the same process.
     */
    protected static int maxIndicators = 8;
    protected static int pageCount = 8;
    private ViewPager pager;
    private View rootView;

    private boolean canFinish;

    /**
     * Pages the adapter currently holds, keyed by position; a concurrent map, so iterating its
     * keys in onResume tolerates changes to it.
     */
    private ConcurrentHashMap<Integer, TutorialImageFragment> fragments = new ConcurrentHashMap<Integer, TutorialImageFragment>();
    private boolean sendWasEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(R.layout.first_time_tutorial_layout, container, false);

        initViews(this.rootView);

        // Captured before the tutorial changes the send item, so onDestroyView can restore its
        // enabled state.
        sendWasEnabled = getMainActivity().getSendMenuItem() != null && getMainActivity().getSendMenuItem().isEnabled();
        
        refreshPending = true;
        refresh();
        
        setupToolbar();
        
        if(getBaseActivity().tabletLayout){
            getBaseActivity().setTabletPanelVisible(false);
        }
        getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.VISIBLE);
        
      
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        if(getBaseActivity().tabletLayout){
            getMainActivity().getSupportActionBar().show();
            // canFinish decides whether, on tablets, the toolbar holder made visible in
            // onCreateView stays visible.
            if(!canFinish){
                getMainActivity().findViewById(R.id.toolbarHolder).setVisibility(View.GONE);
            }
        }
        if (getMainActivity().getSendMenuItem() != null) {
            getMainActivity().getSendMenuItem().setEnabled(sendWasEnabled);
            getMainActivity().getSendMenuItem().setTitle(getString(R.string.send));
        }

        if (pager != null) {
            // Removes the page listener so it no longer calls updateIndicators after the view is
            // gone.
            pager.clearOnPageChangeListeners();
        }
        super.onDestroyView();

        if(this.activity != null) {
            this.activity.onChildDestroyed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	//Set Activity orientation
        if(getBaseActivity().tabletLayout) {
            // Tablets show one page fewer; updateIndicators then hides indicator_7.
            pageCount = 7;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void applyConnectivityState() {
        if (getMainActivity().getSendMenuItem() != null) {
            sendWasEnabled = getMainActivity().getSendMenuItem().isEnabled();
            getMainActivity().getSendMenuItem().setEnabled(true);
        }
        
    }
    
    private void setupToolbar(){
    	//Set the Toolbar
        if(getBaseActivity().tabletLayout) {
            getMainActivity().getSupportActionBar().hide();
        }else {
            if (getMainActivity().getSendMenuItem() != null) {
                getMainActivity().updatePinLockCheckTime();
                getMainActivity().getSendMenuItem().setVisible(true);
                getMainActivity().getSendMenuItem().setTitle(getString(R.string.done));
            }
        }
        getMainActivity().setTitleForMode(getString(R.string.tutorial));

    }
    
    public void finishTutorial() {			
    	// commit writes synchronously, so the flag is stored before the back stack is popped.
    	SharedPreferences shPref = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // Remember that the tutorial has been shown
        shPref.edit()
                .putBoolean(getString(R.string.pref_first_time_tutorial_shown), true)
                .commit();
        getBaseActivity().popBackstack(false);
    }

    @Override
    public boolean allowsBackNavigation() {
        if(canFinish)
            getBaseActivity().popBackstack(false);
        
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the setup from onCreate and onCreateView: the tablet panel is shown again and
        // orientation follows the sensor.
        if(getBaseActivity().tabletLayout){
            getBaseActivity().setTabletPanelVisible(true);
        }
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void initViews(View view) {
        this.pager = (ViewPager) view.findViewById(R.id.pager);

        FirstTimeTutorialFragment.TutorialPagerAdapter adapter = new FirstTimeTutorialFragment.TutorialPagerAdapter(getFragmentManager());
        this.pager.setAdapter(adapter);


        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
                
            }
            
        });

        // Marks the first dot as selected before the user has turned any page.
        if (maxIndicators > 0) {
            updateIndicators(0);
        }

    }

    public void updateIndicators(int index) {
        if (getActivity() != null) {
            // Hide any unwanted indicators
            for (int i=maxIndicators-1; i > pageCount-1; i--) {
                // Build the id
                int id = getResources().getIdentifier("indicator_" + i, "id", getActivity().getPackageName());
                // Goes from maxIndicators-1 down to pageCount and hides each dot that has no page;
                // with 8 dots and 7 pages only indicator_7 is hidden, and with 8 pages none are.
                ImageView button = (ImageView)this.rootView.findViewById(id);
                if (button != null) {
                    button.setVisibility(View.GONE);
                }
            }

            // Unselect all the indicators
            for (int i=0; i < pageCount; i++) {
                // Build the id
                int id = getResources().getIdentifier("indicator_" + i, "id", getActivity().getPackageName());
                ImageView button;
                // getIdentifier returns 0 when no id has that name, so such dots are skipped; each
                // dot found is reset to grey and gets a listener that jumps the pager to its page.
                if(id != 0){
                    button = (ImageView)this.rootView.findViewById(id);
                    if(button != null) {
                        button.setImageResource(R.drawable.radiobutton_grey);
                    }
                    final int position = i;
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pager.setCurrentItem(position);
                        }
                        
                    });
                }
            }

            // Select the indicator at the specified index
            int id = getResources().getIdentifier("indicator_" + index, "id", getActivity().getPackageName());
            // Runs after the reset loop, so the selected dot is the only one left blue.
            if(id != 0){
                ImageView button = (ImageView)this.rootView.findViewById(id);
                if (button != null) {
                    button.setImageResource(R.drawable.radiobutton_blue);
                }
            }
        }
    }

    /**
     * Commits a hide and a show of the page's fragment in a single transaction; positions not in
     * the map are skipped.
     */
    protected void hideFragment(int position) {
        if (this.fragments.containsKey(position)) {
            TutorialImageFragment fragment = this.fragments.get(position);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(fragment);
            transaction.show(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (this.fragments != null) {
            // Calls hideFragment for each page the adapter currently holds.
            for (int pos : this.fragments.keySet()) {
                hideFragment(pos);
            }
        }

    }

    /**
     * true sets canFinish, which lets back navigation pop the tutorial and keeps the tablet
     * toolbar holder visible on teardown.
     */
    public void showPleaseWait(boolean show) {
        this.canFinish = show;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if(getMainActivity().tabletLayout){
            getMainActivity().getActionToolbar().getMenu().findItem(R.id.send).setTitle(getString(R.string.done)).setVisible(true);
        }
    }

    private class TutorialPagerAdapter extends FragmentPagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int i) {
            // Each page is a new TutorialImageFragment given its position and whether to use the
            // tablet layout.
            TutorialImageFragment fragment = new TutorialImageFragment();
            fragment.setPosition(i);
            fragment.setTablet(getBaseActivity().tabletLayout);
            return fragment;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the instance the base adapter returns, which may be an existing fragment
            // found again rather than a new one from getItem.
            Object obj = super.instantiateItem(container, position);
            if (FirstTimeTutorialFragment.this.fragments != null) {
                FirstTimeTutorialFragment.this.fragments.put(position, (TutorialImageFragment) obj);
            }

            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped before the base class detaches the fragment.
            if (FirstTimeTutorialFragment.this.fragments != null && FirstTimeTutorialFragment.this.fragments.containsKey(position)) {
                FirstTimeTutorialFragment.this.fragments.remove(position);
            }

            super.destroyItem(container, position, object);
        }
    }

}
