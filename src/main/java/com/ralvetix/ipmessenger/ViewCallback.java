package com.ralvetix.ipmessenger;

/**
 * Contact sync callbacks (contacts, corporate contacts, groups, group members: begin, update and
 * end); implementers supply all twelve.
 */
public interface ViewCallback {
    public void onContactsSyncBegin();

    public void onContactsSyncUpdate();
    
    public void onContactsSyncEnd();
    
    public void onCorporateSyncBegin();
    
    public void onCorporateSyncUpdate();

    public void onCorporateSyncEnd();

    public void onGroupsSyncBegin();
    
    public void onGroupsSyncUpdate();
    
    public void onGroupsSyncEnd();
    
    public void onGroupMembersSyncBegin();
    
    public void onGroupMembersSyncUpdate();
    
    public void onGroupMembersSyncEnd();
}
