/*
 * Adds nothing to ConversationsAdapter; it only passes the activity and fragment through to that
 * constructor.
 */
package com.ralvetix.ipmessenger.ui.adapters;

import com.ralvetix.ipmessenger.ui.ConversationsFragment;
import com.ralvetix.ipmessenger.ui.MainActivity;

public class ConversationsListAdapter extends ConversationsAdapter
{
    public ConversationsListAdapter(MainActivity activity, ConversationsFragment fragment)
    {
        super(activity, fragment);
    }
}
