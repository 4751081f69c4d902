/*
 * Lets the user pick an auto-forward phone number and, in super-admin sessions, a divert target
 * that may be a phone number or an email, using two switches and the contact search field.
 * initViews loads the saved preferences into the switches and the field. Switch and text changes
 * set showActionBar and call refreshFragments, and updateMenuItems then shows or hides a toolbar
 * action mode whose share_contact item is relabelled as Save. Save goes to submitPhoneNumber or
 * submitEmailOrPhone, which report bad input, turn the feature off, or send a recipient
 * verification request. The message event that follows is mapped to a code by onMessageEvent, and
 * handleSendResult shows a dialog or applies the setting through the registration manager.
 */
package com.ralvetix.ipmessenger.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.att.businessmessaging.R;
import com.ralvetix.core.JContact;
import com.ralvetix.core.JContactsManager;
import com.ralvetix.core.JConversation;
import com.ralvetix.core.JFacade;
import com.ralvetix.core.JMessageEvent;
import com.ralvetix.core.VecRecipientsT;
import com.ralvetix.ipmessenger.MessageEventListener;
import com.ralvetix.ipmessenger.listener.ClickListener;
import com.ralvetix.ipmessenger.util.DialogUtils;
import com.ralvetix.ipmessenger.util.PhoneValidator;
import com.ralvetix.ipmessenger.util.ValueBits;
import com.ralvetix.ipmessenger.view.ToolbarActionMode;

public class AddAutoForwardFragment extends AddRemoveContactsFragment implements ClickListener, MessageEventListener {

    /**
     * The two switch listeners keep at most one of these checked, because turning either one on
     * unchecks the other.
     */
    private SwitchCompat autoForwardSwitch;
    private SwitchCompat divertSwitch;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Read by updateMenuItems on every refreshFragments call to decide whether the Save action
     * mode is visible; set by switch changes and text changes.
     */
    private boolean showActionBar = false;
    /**
     * Cached from the session in initViews; chooses the divert-aware submit and apply paths
     * instead of the auto-forward-only ones.
     */
    private boolean superAdmin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

  @Override
  protected void initViews(View v) {
   super.initViews(v);
    superAdmin = JFacade.getInstance().getSessionInfo().isSuperAdmin();
    v.findViewById(R.id.switchOnOffAutoFwdLayout).setVisibility(View.VISIBLE);
    if (superAdmin) {
        v.findViewById(R.id.switchOnOffDivertLayout).setVisibility(View.VISIBLE);
    }

    // Used as the Yes action of the confirm dialogs in handleSendResult (codes 0, 2 and 3), so
    // confirming applies the setting despite the warning.
    positiveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (superAdmin) applyForwardAndDivert();
            else applyAutoForward();
            dialog.dismiss();
        }
    };

    negativeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

      autoForwardSwitch = (SwitchCompat) v.findViewById(R.id.switchAutoFwd);
      boolean autoFwd = JFacade.getInstance().getSessionInfo().getUserPreferences().autoForwardMsgs();
      // The switch is set before its listener is attached, so restoring the saved state does not
      // raise showActionBar or show the divert notice.
      autoForwardSwitch.setChecked(autoFwd);
      setupAutoForwardSwitch();

      boolean divert = JFacade.getInstance().getSessionInfo().getUserPreferences().divertMsgs();
      divertSwitch = (SwitchCompat) v.findViewById(R.id.switchDivert);
      // Same order as for the auto-forward switch: the saved divert state is applied while no
      // listener is attached.
      divertSwitch.setChecked(divert);
      setupDivertSwitch();

      // The field shows the saved divert target when divert is on and the auto-forward target
      // otherwise; either value may be a number or an email.
      String editText = divert? JFacade.getInstance().getSessionInfo().getUserPreferences().divertMsgsTo() :
              JFacade.getInstance().getSessionInfo().getUserPreferences().autoForwardMsgsTo();

      // Show the contact's name instead of the raw number when it is known
      if (PhoneValidator.isValid(editText.trim()))  {
              JContactsManager manager = JFacade.getInstance().getContactsManager();
              JContact contact = manager.findCABContactWithMobile(editText.trim());
              if (contact == null) {
                  contact = manager.findContactWithMobile(editText.trim());
              }
              // The Address Book match found by findCABContactWithMobile is tried first, then
              // general contacts, and a null or empty display name keeps the raw number.
              if (contact != null && contact.getDisplayName() != null && !contact.getDisplayName().equals("")) {
                  editText = contact.getDisplayName();
              }
      }

      final EditText searchEdit = (EditText) v.findViewById(R.id.contactsSearchEdit);
      final String text = editText;

    // setText can run the text-change handling, which may set showActionBar; resetting it to false
    // afterwards keeps the Save bar hidden until the user changes something.
    searchEdit.post(new Runnable() {
          @Override
          public void run() {
              searchEdit.setText(text);
              showActionBar = false;
              getBaseActivity().refreshFragments();
          }
      });

      getMainActivity().getComposeMenuItem().setVisible(false);

      // Input is editable only while a switch is on; with both off, setInputEnabled also clears
      // the field.
      setInputEnabled(autoForwardSwitch.isChecked() || divertSwitch.isChecked());

  }

  /**
   * The action mode is built and shown only when selectionHelper is null, so repeated refreshes do
   * not stack toolbars; when the flag is false it is hidden but kept.
   */
  @Override
  protected void updateMenuItems() {
      if (showActionBar) {
          if (selectionHelper != null) return;
          boolean b = getMainActivity().tabletLayout;
          Toolbar toolbar = b ? getMainActivity().secondaryToolbar : getMainActivity().toolbar;
          selectionHelper = new ToolbarActionMode(toolbar, createActionModeCallback(currentSection));
          selectionHelper.show();
      } else {
          if (selectionHelper != null) selectionHelper.hide();
      }
  }

    /**
     * Clearing the flag and refreshing makes updateMenuItems hide the toolbar after the action
     * mode ends.
     */
    @Override
    protected void finishActionMode(ActionMode actionMode) {
        super.finishActionMode(actionMode);
        showActionBar = false;
        getBaseActivity().refreshFragments();
    }

    /**
     * Any toggle requests the Save bar. Turning auto-forward on unchecks divert, which in turn
     * runs the divert listener with false.
     */
    private void setupAutoForwardSwitch() {
    autoForwardSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
            showActionBar = true;
            if (b) divertSwitch.setChecked(false);
            setInputEnabled(b || divertSwitch.isChecked());
            getBaseActivity().refreshFragments();
        }
    });
 }

private void setupDivertSwitch() {
    divertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean b) {
            showActionBar = true;
            if (b) {
                autoForwardSwitch.setChecked(false);
                // The notice appears only when divert is turned on, not when it is turned off.
                showDivertNotice();
            }
            setInputEnabled(b || autoForwardSwitch.isChecked());
            getBaseActivity().refreshFragments();
        }
    });

}

    @Override
    public void onStop() {
        super.onStop();
        if (selectionHelper != null) {
            // onSelectionStarted renamed this item to Save; its share_contact title is restored
            // before hiding so other screens sharing the toolbar menu see the usual label.
            MenuItem item = selectionHelper.getMenu().findItem(R.id.share_contact);
            item.setTitle(R.string.share_contact);
            selectionHelper.hide();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Single selection, because only one contact can be the forward or divert target.
        contactsAdapter.setSingleSelect(true);
        corporateAdapter.setSingleSelect(true);
    }

    protected void hideInfoView() {
        if (groupInfoLayout != null) {
            groupInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing the field and then restoring the same text makes the text-change handling run again
     * on the current value.
     */
    protected void refreshSearchText() {
        String num = inputText.getText().toString();
        inputText.setText("");
        inputText.setText(num);
    }
    @Override
    protected void onSelectionStarted() {
        super.onSelectionStarted();
        // The share_contact menu item is reused as this screen's Save button.
        MenuItem item = selectionHelper.getMenu().findItem(R.id.share_contact);
        item.setVisible(true);
        item.setTitle(R.string.save);

    }

    @Override
    public void onShareContactMenuItemClicked() {
      // Super admins can enter an email (for divert only) or a phone number; other users can enter
      // only a phone number.
      if (superAdmin)  submitEmailOrPhone();
     else submitPhoneNumber();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        boolean validPhone = PhoneValidator.isValid(inputText.getText().toString());
        boolean validEmail = Patterns.EMAIL_ADDRESS.matcher(inputText.getText().toString().trim()).matches();
        if (divertSwitch.isChecked() && (validPhone||validEmail)) showActionBar = true;
        else if (autoForwardSwitch.isChecked() && validPhone) showActionBar = true;
        else if (!autoForwardSwitch.isChecked() && !divertSwitch.isChecked()) showActionBar = true;
        else showActionBar = false;
        getBaseActivity().refreshFragments();
    }

    private void showDivertNotice(){
        DialogUtils.showMessageDialog(getContext(),getString(R.string.on_divert_option_switched_on));
    }

    /**
     * Disabling clears the field and makes both contact lists read-only; the adapters are
     * null-checked because either may not exist yet.
     */
    private void setInputEnabled(boolean enabled){
        if(!enabled){
            inputText.setText("");
        }
        inputText.setEnabled(enabled);
        if (corporateAdapter != null) {
            corporateAdapter.setReadOnly(!enabled);
            corporateAdapter.notifyDataSetChanged();
        }
        if(contactsAdapter != null){
            contactsAdapter.setReadOnly(!enabled);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With auto-forward on, an invalid number shows an error and a valid one starts verification;
     * the setting is applied later in handleSendResult. With auto-forward off, any text turns
     * forwarding off.
     */
    private void submitPhoneNumber() {
      if (!PhoneValidator.isValid(inputText.getText().toString().trim())  && autoForwardSwitch.isChecked()) {
          DialogUtils.showMessageDialog(getContext(), getString(R.string.not_a_valid_phone));
      } else if (PhoneValidator.isValid(inputText.getText().toString().trim()) && autoForwardSwitch.isChecked()) {
          sendVerifyRequest(inputText.getText().toString().trim());
          if (selectionHelper != null) selectionHelper.hide();
      } else if (!autoForwardSwitch.isChecked()) {
          turnOffAutoForward();
      }
    }

    /**
     * Invalid input is rejected for whichever switch is on, or turns the feature off. A phone
     * number starts verification unless both switches are off. An email is refused for
     * auto-forward and, with divert on, is sent straight away without verification. In every
     * branch the action mode is hidden at the end.
     */
    private void submitEmailOrPhone() {
        String str = inputText.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(str).matches() && !PhoneValidator.isValid(str)) {
            if (autoForwardSwitch.isChecked()) {
                DialogUtils.showMessageDialog(getContext(), getString(R.string.not_a_valid_phone));
            } else if (divertSwitch.isChecked()) {
                DialogUtils.showMessageDialog(getContext(), getString(R.string.divert_invalid_email_mdn_alert));
            } else turnOffDivert();
        } else if (PhoneValidator.isValid(str)) {
            if (!autoForwardSwitch.isChecked() && !divertSwitch.isChecked()) {
                turnOffDivert();
            } else sendVerifyRequest(str);
        } else if (Patterns.EMAIL_ADDRESS.matcher(inputText.getText().toString().trim()).matches()) {
            if (autoForwardSwitch.isChecked()) {
                DialogUtils.showMessageDialog(getContext(), getString(R.string.not_a_valid_phone));
            } else if (divertSwitch.isChecked()) {
                // The resolved mobile is used only in the success message; the update request
                // carries the email itself.
                String mobile = resolveMobile(str);
                JFacade.getInstance().getRegistrationManager().sendUpdateAutoForwardAndDivert(
                        autoForwardSwitch.isChecked(),"",divertSwitch.isChecked(),inputText.getText().toString().trim());
                DialogUtils.showMessageDialog(getContext(),getString(R.string.add_divert_success,mobile));
            } else  turnOffDivert();
        }
        if (selectionHelper != null) selectionHelper.hide();
    }
 /**
  * Verifies a single recipient as a group-chat recipient with the session's secure flag. The wait
  * dialog shown here is dismissed in handleSendResult once onMessageEvent has the answer.
  */
 private void sendVerifyRequest(String str) {
        VecRecipientsT recipients = new VecRecipientsT();
        recipients.add(str);
        JFacade.getInstance().getConversationsManager().sendRequestVerifyRecipients(recipients,
                JConversation.Kind.KindGroupChat, JFacade.getInstance().getSessionInfo().isSecure());
        showPleaseWaitCancelable();
    }
 @Override
 public void onMessageEvent(JMessageEvent e) {
     if (handler != null) {
         // Only the low word of the event's error code is compared below.
         int errorCode = ValueBits.getLowWord(e.getErrorCode());
         // -1: success, 0-4: kind of recipient that needs attention, 500: server error
         int eventCode = -1;
         // The checks run in a fixed order, so the first non-empty user list decides the code;
         // with 425 and all lists empty the code stays -1 and is treated as success.
         if (errorCode == 425) {
             if (e.getNonSecureUsers() != null && e.getNonSecureUsers().size() > 0) {
                 eventCode = 0;
             } else if (e.getNonProvisionedUsers() != null && e.getNonProvisionedUsers().size() > 0) {
                 eventCode = 1;
             } else if (e.getSmsUsers() != null && e.getSmsUsers().size() > 0) {
                 eventCode = 2;
             } else if (e.getOtherEnterpriseUsers() != null && e.getOtherEnterpriseUsers().size() > 0) {
                 eventCode = 3;
             } else if (e.getAutoForwardUsers() != null && e.getAutoForwardUsers().size() > 0) {
                 eventCode = 4;
             }
         }
         // Even without an error, a recipient who already has forwarding active yields code 4, and
         // nothing is applied.
         if (errorCode == 0 && e.getAutoForwardUsers() != null && e.getAutoForwardUsers().size() > 0) {
             eventCode = 4;
         }
         if (errorCode != 0 && errorCode != 425) eventCode = 500;
         final int code = eventCode;
         // The nickname lookup and the dialogs run on the handler's thread; no work is done when
         // handler is null.
         handler.post(new Runnable() {
             @Override
             public void run() {
                 final String message = getString(R.string.fwd_selected_user);
                 final String str = inputText.getText().toString().trim();
                 JContactsManager contactsManager = JFacade.getInstance().getContactsManager();
                 // Empty input uses the generic fwd_selected_user text. Otherwise the Address Book
                 // name comes first, then the contact name, then the raw input, so "5551234" with
                 // no match is shown as is.
                 final String nickName = !TextUtils.isEmpty(str) ? contactsManager.findCABContactWithMobile(str)
                         != null ? contactsManager.findCABContactWithMobile(str).getDisplayName()
                         : contactsManager.findContactWithMobile(str) != null ? contactsManager.
                         findContactWithMobile(str).getDisplayName() : str : message;
                 handleSendResult(code, nickName);
             }
         });
     }
 }
 
    /**
     * Code -1 applies the setting and reports success. Codes 0, 2 and 3 ask for confirmation
     * before applying. Codes 1 and 4 only inform the user, and 500 reports a server error. Any
     * other code just closes the wait dialog.
     */
    private void handleSendResult(int code, String nickName) {
        hideWaitDialog();
        switch (code) {
            case -1:
                if (superAdmin) {
                    applyForwardAndDivert();
                    // For super admins the divert switch decides whether the divert or the forward
                    // success text is shown.
                    if (divertSwitch.isChecked())
                        DialogUtils.showMessageDialog(getContext(), getString(R.string.add_divert_success, nickName));
                    else
                        DialogUtils.showMessageDialog(getContext(), getString(R.string.add_fwd_success, nickName));
                } else {
                    DialogUtils.showMessageDialog(getContext(), getString(R.string.add_fwd_success, nickName));
                    applyAutoForward();
                }
                break;
            case 0:
                DialogUtils.showConfirmDialog(getContext(), getString(R.string.add_fwd_non_secure, nickName), positiveListener, negativeListener, getString(R.string.yes), getString(R.string.no));
                break;
            case 1:
                DialogUtils.showMessageDialog(getContext(), getString(R.string.add_fwd_non_provisioned, nickName));
                break;
            case 2:
                DialogUtils.showConfirmDialog(getContext(), getString(R.string.add_fwd_sms_user, nickName), positiveListener, negativeListener, getString(R.string.yes), getString(R.string.no));
                break;
            case 3:
                DialogUtils.showConfirmDialog(getContext(), getString(R.string.add_fwd_other_enterprise, nickName), positiveListener, negativeListener, getString(R.string.yes), getString(R.string.no));
                break;
            case 4:
                DialogUtils.showMessageDialog(getContext(), getString(R.string.add_fwd_already_active_fwd, nickName));
                break;
            case 500:
                DialogUtils.showMessageDialog(getContext(), getString(R.string.add_fwd_internal_server_error));
                break;
        }
    }


    @Override
    public void onContactChanged(JContact contact, boolean b) {
      // The selection is cleared first, so at most one contact stays selected. Picking a contact
      // puts its mobile in the field, which runs the text-change checks; unpicking leaves the text
      // as it was.
      selectedContacts.clear();
        if (contact != null && b) {
            if (cabEnabled) {
                if (!selectedContacts.containsMember(contact)) selectedContacts.add(contact);
            } else {
                if (!selectedContacts.contains(contact)) {
                        selectedContacts.add(contact);
                }
            }
            inputText.setText(contact.getMobile());
        }
    }
    /**
     * The target goes into the forward slot when auto-forward is on and into the divert slot
     * otherwise; the other slot is sent empty.
     */
    private void applyForwardAndDivert() {
        String str = inputText.getText().toString().trim();
        if (autoForwardSwitch.isChecked()) {
            JFacade.getInstance().getRegistrationManager().sendUpdateAutoForwardAndDivert(
                    autoForwardSwitch.isChecked(),str,divertSwitch.isChecked(),"");
        } else {
            JFacade.getInstance().getRegistrationManager().sendUpdateAutoForwardAndDivert(
                    autoForwardSwitch.isChecked(),"",divertSwitch.isChecked(),str);
        }
    }

    private void applyAutoForward () {
        String str = inputText.getText().toString().trim();
        // Sends the current switch state with the typed number; this path never sends divert
        // settings.
        JFacade.getInstance().getRegistrationManager().sendUpdateAutoForward(autoForwardSwitch.isChecked(), str);

    }

/**
 * Sends both targets empty with the current switch states, then confirms to the user.
 */
private void turnOffDivert() {
    JFacade.getInstance().getRegistrationManager().sendUpdateAutoForwardAndDivert(
            autoForwardSwitch.isChecked(),"",divertSwitch.isChecked(),"");
    DialogUtils.showMessageDialog(getContext(),getString(R.string.divert_fwd_turned_off));
}

 private void turnOffAutoForward() {
     // Sends the switch state with an empty number, then confirms the change to the user.
     JFacade.getInstance().getRegistrationManager().sendUpdateAutoForward(autoForwardSwitch.isChecked(), "");
     DialogUtils.showMessageDialog(getContext(),getString(R.string.auto_fwd_turned_off));
 }

   /**
    * Maps an email to a contact's mobile for display; with no matching contact the input itself is
    * returned.
    */
   private String resolveMobile(String str) {
       JContactsManager manager = JFacade.getInstance().getContactsManager();
       JContact contact = manager.findContactWithEmail(str);
       if (contact != null) return contact.getMobile();
       return str;
   }

}
