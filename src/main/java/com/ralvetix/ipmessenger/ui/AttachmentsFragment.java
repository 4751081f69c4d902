/*
 * Shows a tabbed ViewPager of attachment sources, backed by AttachmentsPagerAdapter, and passes
 * the adapter an AttachmentListener for the user's picks. Pager setup is deferred through the
 * handler, by 200 ms on creation and 50 ms after a configuration change; each reschedule first
 * removes pending messages. The adapter is built once per view, and the preview on the first page
 * is started whenever page 0 is current. The static sPictureCount counts preview rebuilds and is
 * reset whenever the view is created. onPause stops the adapter, onResume restarts the preview,
 * and onDestroyView releases the adapter and drops it.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.att.businessmessaging.R;
import com.ralvetix.ipmessenger.ui.adapters.AttachmentPicker;
import com.ralvetix.ipmessenger.ui.adapters.AttachmentsPagerAdapter;

import java.io.File;
import java.util.List;

public class AttachmentsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private AttachmentsPagerAdapter pagerAdapter;

    /**
     * The callbacks handed to the pager adapter when it is constructed.
     */
    public interface AttachmentListener {
        public void onClipboardChosen();
        public void onFileChosen(File file);
        public void onFilesChosen(List<AttachmentPicker.GalleryItem> files);
        public void onBytesChosen(byte[] bytes,int type);
        public void onGalleryOpen();
        public void onCameraOpen();
        public void onVideoOpen();
        public void onAudioOpen();
        public void onRecordStart();
        public void onRecordStop();
    }

    private AttachmentListener listener;
    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_attachments, container, false);
        // Restarts the rebuild counter for this new view, so reloadPreview can retry again.
        AttachmentsPagerAdapter.sPictureCount = 0;
        scheduleSetup(view, 200);
        return view;
    }

    @Override
    protected void updateSoftInputMode() {
        if ((getActivity()!=null)&&(getActivity() instanceof BaseActivity)&&(getBaseActivity().isTabletLayout())) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    protected void initViews(View view) {}

    private void scheduleSetup(final View view, long delayMs) {
        // Nothing is scheduled without a handler. Pending setups are dropped, and an existing
        // adapter is stopped and its clipboard tab toggled by whether a pending attachment URI
        // exists.
        if (handler != null) {
            handler.removeAllMessages();
            Uri clipUri = getMainActivity().getPendingAttachmentUri();
            if (pagerAdapter != null) {
                pagerAdapter.stopAll();
                pagerAdapter.setShowClipboard(clipUri != null);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupPager(view);
                }
            }, delayMs);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Once the retries have run out, a rotation resets the counter so that preview rebuilds
        // become possible again.
        if (AttachmentsPagerAdapter.sPictureCount>5)
            AttachmentsPagerAdapter.sPictureCount = 0;
        scheduleSetup(getView(), 50);
    }

    private void setupPager(View view) {
        ViewPager viewPager = view.findViewById(R.id.viewpager);
        Uri clipUri = getMainActivity().getPendingAttachmentUri();
        // The adapter, tabs and page listener are wired only the first time. Later calls just
        // restart the preview.
        if (pagerAdapter == null) {
            pagerAdapter = new AttachmentsPagerAdapter(viewPager, listener, clipUri != null);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = view.findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(this);
        }
        if (viewPager.getCurrentItem() == 0)
            pagerAdapter.startPreview();
    }

    public void reloadPreview() {
        // only while the first page is showing
        if ((pagerAdapter==null)||(pagerAdapter.getCurrentPage()==0)) {
            // limited number of retries, each one delayed longer
            if (AttachmentsPagerAdapter.sPictureCount>5)
                return;
            if (handler != null) {
                handler.removeAllMessages();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AttachmentsPagerAdapter.sPictureCount++;
                        if (pagerAdapter != null)
                            pagerAdapter.shutdown();
                        ViewPager viewPager = getView().findViewById(R.id.viewpager);
                        Uri clipUri = getMainActivity().getPendingAttachmentUri();
                        pagerAdapter = new AttachmentsPagerAdapter(viewPager,listener,clipUri!=null);
                        viewPager.setAdapter(pagerAdapter);
                        if (viewPager.getCurrentItem() == 0)
                            pagerAdapter.startPreview();
                    }
                }, AttachmentsPagerAdapter.sPictureCount *300);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {}

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        int color = ResourcesCompat.getColor(getResources(), R.color.light_gray, getActivity().getTheme());
        // On page 0 the tab bar's alpha follows the scroll offset: v=0 gives 51 and v=0.5 gives
        // 178. Other pages get the colour unchanged.
        if (i==0) {
            color = ColorUtils.setAlphaComponent(color, Math.min(toAlpha(v+0.2f), 256));
        }
        tabLayout.setBackgroundColor(color);
    }

    @Override
    public void onPageSelected(int i) {
        if (pagerAdapter!=null)
            pagerAdapter.onPageSelected(i);
    }

    @Override
    public void onPause() {
        if (pagerAdapter!=null)
            pagerAdapter.stopAll();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (pagerAdapter!=null)
            pagerAdapter.release();
        pagerAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requires both an adapter and a handler. Pending messages are cleared so that a delayed
        // setup does not run after the restart.
        if ((pagerAdapter!=null)&&(handler!=null)) {
            handler.removeAllMessages();
            handler.post(new Runnable() {
                public void run() {pagerAdapter.startPreview();
                }
            });
        }
    }

    private static int toAlpha(float p) {
        // Scales 0..1 to 0..255, truncating and wrapping modulo 256. For example, 0.2 gives 51.
        return (int)((p * 255f) % 256);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

    @Override
    protected void resetToolbar() {}
}
