/*
 * Opens AlertTonesDialog with the fragment itself as host. It supplies the stored ringtone URI
 * from NotificationHelper as the key used to preselect a row, and stores the entry id reported on
 * OK in selectedPosition.
 */
package com.ralvetix.ipmessenger.ui;

import android.view.View;

import com.att.businessmessaging.R;
import com.ralvetix.ipmessenger.model.RingtoneList;
import com.ralvetix.ipmessenger.listener.ItemSelectionListener;
import com.ralvetix.ipmessenger.util.NotificationHelper;

public class BaseAlarmFragment extends BaseProfilePhotoFragment implements ItemSelectionListener {

    protected int selectedPosition = -1;

    protected void showAlertTones() {
        final AlertTonesDialog dialog = AlertTonesDialog.newInstance(getActivity(), this);
        RingtoneList tones = dialog.getTones();
        // The dialog is shown only when the tone list is non-null and non-empty. Its title is
        // announced for TalkBack 50 ms later, when a handler exists.
        if ((tones != null)&&(tones.size()!=0)) {
            dialog.show(getFragmentManager(), getString(R.string.select_ringtone));
            //announce dialog on TalkBack
            final View view = getView();
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (view != null)
                            view.announceForAccessibility(getString(R.string.select_ringtone));
                    }
                }, 50L);
            }
        }
    }

   /**
    * Receives an AlertTonesDialog entry id, which is not a list index.
    */
   @Override
    public void onItemSelected(int position, RingtoneList list) {
        selectedPosition = position;
    }

    @Override
    public String getKey() {
        return NotificationHelper.getInstance(getActivity()).getStoredRingtone();
    }

}
