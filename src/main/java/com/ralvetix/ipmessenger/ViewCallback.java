package com.ralvetix.ipmessenger;

/**
 * Lifecycle and visibility callbacks for a view; implementers supply all twelve.
 */
public interface ViewCallback {
    public void onStart();

    public void onStop();
    
    public void onResume3();
    
    public void onPause3();
    
    public void onDestroy2();

    public void onRefresh();

    public void onShow();
    
    public void onHide();
    
    public void onClear();
    
    public void onSelect();
    
    public void onDeselect();
    
    public void onReset();
}
