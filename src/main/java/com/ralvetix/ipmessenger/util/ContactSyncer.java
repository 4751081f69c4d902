/*
 * Reads the device address book through the Android contacts provider on background threads and
 * hands the results to the contacts manager reached through JFacade. The sync path runs
 * startSyncContacts, then syncContacts, then queryContacts. queryContacts builds a map of
 * ContactRecord keyed by aggregate contact id and fills in names, nickname, organization, note and
 * postal address from Data rows. syncContacts then sends each distinct email and phone number to
 * the manager, between a start call and a finish call. The photo path runs startCachePhotoInfo,
 * then cachePhotoInfo, which rebuilds the contact-to-photo map and refills pendingPhotos. Both
 * workers poll an enable flag and their interrupt status between queries, so setSyncEnabled(false)
 * can cut a run short.
 */
package com.ralvetix.ipmessenger.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Patterns;

import com.ralvetix.core.JFacade;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.IpMessengerApp;
import com.ralvetix.ipmessenger.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the thread handles, enable flags and photo maps shared by the sync worker and the photo
 * worker; the flags are written both by the workers and by setSyncEnabled.
 */
public class ContactSyncer {

   // ***************************** Inner Class ********************************
   public class ContactRecord {
      /**
       * Aggregate contact id, the key under which queryContacts stores this record. Every other
       * string field starts as "", so later stages can call isEmpty and pass values to the manager
       * without null checks.
       */
      public String contactId;
      public String givenName;
      public String familyName;
      public String nickname;
      public String organization;
      public String note;
      /**
       * Built from street, city, region, postcode and country, skipping empty parts; stays "" when
       * the contact has no postal row with any value.
       */
      public String postalAddress;
      /**
       * Copied from the Contacts row; a null or empty value from the provider becomes "".
       */
      public String photoId;
      /**
       * The email chosen by syncContacts: a work address if one exists, otherwise the first home
       * or other address read. Phone entries send it in the email slot.
       */
      public String address;

      public ContactRecord(String contactId, String photoId) {
         this.contactId = contactId;
         this.givenName = "";
         this.familyName = "";
         this.nickname = "";
         this.organization = "";
         this.note = "";
         this.postalAddress = "";
         this.address = "";
         // Turns a missing photo id into "" so the field is never null.
         if (photoId == null || photoId.isEmpty()) {
            this.photoId = "";
         } else {
            this.photoId = photoId;
         }
      }
  }

   // ***************************** Inner Class ********************************
   public class ContactPhoto {
      /**
       * Value type for pendingPhotos: the contact that owns an email or phone key and that
       * contact's photo row id.
       */
      public String contactId;
      public String photoId;

      public ContactPhoto(String contactId, String photoId) {
          this.contactId = contactId;
          this.photoId = photoId;
      }
   }

   /**
    * Application context, taken when the syncer is constructed; used for the content resolver and
    * for permission checks.
    */
   private Context context = IpMessengerApp.getApplication().getApplicationContext();
   /**
    * Handle of the running sync worker; cleared by stopSyncThread before that thread is
    * interrupted.
    */
   private Thread syncThread;
   /**
    * Set true by the sync worker when it starts and false when it ends or throws.
    * setSyncEnabled(false) clears it, and queryContacts and syncContacts read it between queries
    * to stop early.
    */
   private boolean syncEnabled;
   /**
    * Ids of contacts whose PHOTO_ID is non-empty, rebuilt by each queryContacts run. In
    * incremental runs it still covers unchanged contacts, because ids are added before the
    * timestamp filter.
    */
   private Set<String> contactsWithPhoto = new HashSet<>();

   private Thread photoThread;
   /**
    * Same role as syncEnabled, but for the photo worker, and read by cachePhotoInfo.
    */
   private boolean photoEnabled;
   /**
    * Keyed by an email address or a normalized phone number. syncContacts adds to it, and
    * cachePhotoInfo clears and refills it. For a key that already exists, the first entry is kept.
    */
   HashMap<String, ContactPhoto> pendingPhotos = new HashMap<>();
   /**
    * Contact id to photo id for every contact with a photo; rebuilt from scratch by each
    * cachePhotoInfo run.
    */
   HashMap<String, String> photoIds = new HashMap<>();

   // ***************************** private methods ********************************
   private void stopSyncThread() {
      // The field is cleared before the interrupt so a later start creates a fresh thread. The old
      // thread is not joined: it only stops once its loops see the interrupt flag.
      if (this.syncThread != null) {
         Thread threadToReap = this.syncThread;
         this.syncThread = null;
         threadToReap.interrupt();
      }
   }

   // ********************************************************************************
   private HashMap<String, ContactRecord> queryContacts(long lastSyncUtcSeconds) {
      HashMap<String, ContactRecord> contacts = new HashMap<>();

      String columnId;
      String columnContactLastUpdatedTimestamp;
      String columnPhotoId;
      String[] projection;
      Cursor cursor;

      // Setup Contacts Query
      Uri contactsUri = ContactsContract.Contacts.CONTENT_URI; // accesses only AGGREGATE Contacts !!!
      columnId = ContactsContract.Contacts._ID;
      columnContactLastUpdatedTimestamp = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP;
      columnPhotoId = ContactsContract.Contacts.PHOTO_ID;

      // The last-updated column is requested only for incremental runs. In a full run its index is
      // -1 but is never read.
      if (lastSyncUtcSeconds > 0) {
         projection = new String[]{columnId, columnContactLastUpdatedTimestamp, columnPhotoId};
      } else {
         projection = new String[]{columnId, columnPhotoId};
      }

      ContentResolver cr = this.context.getContentResolver();
      cursor = cr.query(contactsUri,
             projection,
             null,
             null,
             null);

      int idIndex = cursor.getColumnIndex(columnId);
      int last_updated_timestampIndex = cursor.getColumnIndex(columnContactLastUpdatedTimestamp);
      int photoIdIndex = cursor.getColumnIndex(columnPhotoId);

      // Cleared before the scan so the set reflects the current address book rather than adding up
      // across runs.
      contactsWithPhoto.clear();

      while (cursor.moveToNext()) {
         String contactId = cursor.getString(idIndex);
         String photoId = cursor.getString(photoIdIndex);
         ContactRecord contactRecord = null;
         if (contactId != null && !contactId.isEmpty()) {
            if (photoId != null && !photoId.isEmpty()) {
               contactsWithPhoto.add(contactId);
            }
            if (lastSyncUtcSeconds > 0) {
               String lastUpdatedString = cursor.getString(last_updated_timestampIndex);
               // The provider timestamp is in milliseconds, so integer division gives whole
               // seconds; for example, 1700000000999 becomes 1700000000.
               long lastUpdatedUtcSeconds = Long.parseLong(lastUpdatedString)/1000;
               // The comparison is strict: a contact whose update falls in the same second as
               // lastSyncUtcSeconds is not picked up.
               if (lastUpdatedUtcSeconds > lastSyncUtcSeconds) {
                  contactRecord = new ContactRecord(contactId, photoId);
               }
            } else {
               contactRecord = new ContactRecord(contactId, photoId);
            }
            if (contactRecord != null) {
               contacts.put(contactId, contactRecord);
            }
         }
      }
      cursor.close();

      if (this.syncEnabled == false) {
         return contacts;
      }
      if (Thread.currentThread().isInterrupted()) {
         return contacts;
      }

      // Setup the Names Query
      Uri dataUri = ContactsContract.Data.CONTENT_URI;
      String columnContactId = ContactsContract.Data.CONTACT_ID;
      String columnMimeType = ContactsContract.Data.MIMETYPE;
      String columnGivenName = ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME;
      String columnFamilyName = ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME;
      // Data rows of every kind share one table, so each query selects a single kind by binding
      // its MIME type to the selection placeholder.
      projection = new String[] { columnContactId, columnGivenName, columnFamilyName};
      String selection = columnMimeType + " = ?";
      String[] selectionArgs = new String[] { ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};

      cursor = cr.query(dataUri, projection, selection, selectionArgs, null);

      int contactIdIndex = cursor.getColumnIndex(columnContactId);
      int firstNameIndex = cursor.getColumnIndex(columnGivenName);
      int lastNameIndex = cursor.getColumnIndex(columnFamilyName);

      while (cursor.moveToNext()) {
         String contactId = cursor.getString(contactIdIndex);
         if (contactId != null && !contactId.isEmpty()) {
            String firstName = cursor.getString(firstNameIndex);
            String lastName = cursor.getString(lastNameIndex);
            if (firstName == null) {
               firstName = "";
            }
            if (lastName == null) {
               lastName = "";
            }
            // A name that StringUtil rejects is blanked entirely rather than cleaned. An accepted
            // name is cut to its first 50 characters, so a 60-character given name keeps only
            // characters 0 to 49.
            if (StringUtil.hasInvalidCharactersWithSymbols(firstName)) {
               firstName = "";
            } else {
               if (firstName.length() > 50) {
                  firstName = firstName.substring(0, 50);
               }
            }
            if (StringUtil.hasInvalidCharactersWithSymbols(lastName)) {
               lastName = "";
            } else {
               if (lastName.length() > 50) {
                  lastName = lastName.substring(0, 50);
               }
            }

            // Rows for contacts that are not in the map, such as unchanged contacts in an
            // incremental run, are dropped. If a contact has several name rows, the last one read
            // wins.
            if (contacts.containsKey(contactId)) {
               contacts.get(contactId).givenName = firstName;
               contacts.get(contactId).familyName = lastName;
            }
         }
      }
      cursor.close();

      if (this.syncEnabled == false) {
         return contacts;
      }
      if (Thread.currentThread().isInterrupted()) {
         return contacts;
      }

      // Setup the Nicknames Query
      columnMimeType = ContactsContract.Data.MIMETYPE;
      String columnNickname = ContactsContract.CommonDataKinds.Nickname.NAME;
      projection = new String[] { columnContactId, columnNickname};
      selection = columnMimeType + " = ?";
      selectionArgs = new String[] { ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE};

      cursor = cr.query(dataUri, projection, selection, selectionArgs, null);

      contactIdIndex = cursor.getColumnIndex(columnContactId);
      int nicknameIndex = cursor.getColumnIndex(columnNickname);

      while (cursor.moveToNext()) {
         String contactId = cursor.getString(contactIdIndex);
         if (contactId != null && !contactId.isEmpty()) {
            String nickname = cursor.getString(nicknameIndex);
            if (nickname == null) {
               nickname = "";
            }
            // Same rule as for names, but with a 100-character cap.
            if (StringUtil.hasInvalidCharactersWithSymbols(nickname)) {
               nickname = "";
            } else {
               if (nickname.length() > 100) {
                  nickname = nickname.substring(0, 100);
               }
            }
            if (contacts.containsKey(contactId)) {
               contacts.get(contactId).nickname = nickname;
            }
         }
      }
      cursor.close();

      if (this.syncEnabled == false) {
         return contacts;
      }
      if (Thread.currentThread().isInterrupted()) {
         return contacts;
      }

      // Setup the Organizations Query
      columnMimeType = ContactsContract.Data.MIMETYPE;
      String columnOrganizations = ContactsContract.CommonDataKinds.Organization.COMPANY;
      projection = new String[] { columnContactId, columnOrganizations};
      selection = columnMimeType + " = ?";
      selectionArgs = new String[] { ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

      cursor = cr.query(dataUri, projection, selection, selectionArgs, null);

      contactIdIndex = cursor.getColumnIndex(columnContactId);
      int organizationIndex = cursor.getColumnIndex(columnOrganizations);

      while (cursor.moveToNext()) {
         String contactId = cursor.getString(contactIdIndex);
         if (contactId != null && !contactId.isEmpty()) {
            // Unlike names, organization and note text is stored without validation or a length
            // cap; with several rows, the last one read wins.
            String organization = cursor.getString(organizationIndex);
            if (organization == null) {
               organization = "";
            }
            if (contacts.containsKey(contactId)) {
               contacts.get(contactId).organization = organization;
            }
         }
      }
      cursor.close();

      if (this.syncEnabled == false) {
         return contacts;
      }
      if (Thread.currentThread().isInterrupted()) {
         return contacts;
      }


      // Setup the Notes Query
      columnMimeType = ContactsContract.Data.MIMETYPE;
      String columnNotes = ContactsContract.CommonDataKinds.Note.NOTE;
      projection = new String[] { columnContactId, columnNotes};
      selection = columnMimeType + " = ?";
      selectionArgs = new String[] { ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

      cursor = cr.query(dataUri, projection, selection, selectionArgs, null);

      contactIdIndex = cursor.getColumnIndex(columnContactId);
      int notesIndex = cursor.getColumnIndex(columnNotes);

      while (cursor.moveToNext()) {
         String contactId = cursor.getString(contactIdIndex);
         if (contactId != null && !contactId.isEmpty()) {
            // A null note becomes "", which overwrites any note stored from an earlier row of the
            // same contact.
            String notes = cursor.getString(notesIndex);
            if (notes == null) {
               notes = "";
            }
            if (contacts.containsKey(contactId)) {
               contacts.get(contactId).note = notes;
            }
         }
      }
      cursor.close();

      if (this.syncEnabled == false) {
         return contacts;
      }
      if (Thread.currentThread().isInterrupted()) {
         return contacts;
      }

      // Setup the Address Query
      columnMimeType = ContactsContract.Data.MIMETYPE;
      projection = new String[]{
         columnContactId,
         ContactsContract.CommonDataKinds.StructuredPostal.STREET,
         ContactsContract.CommonDataKinds.StructuredPostal.CITY,
         ContactsContract.CommonDataKinds.StructuredPostal.REGION,
         ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
         ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY};
      selection = columnMimeType + " = ?";
      selectionArgs = new String[]{ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
      cursor = cr.query(dataUri, projection, selection, selectionArgs, null);

      contactIdIndex = cursor.getColumnIndex(columnContactId);
      int streetIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET);
      int cityIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY);
      int stateIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION);
      int zipIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
      int countryIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);

      // One list is reused for every row and cleared after each row, so the loop index always maps
      // 0 to street, 1 to city, 2 to region, 3 to postcode and 4 to country.
      ArrayList<String> locationList = new ArrayList<>();
      while (cursor.moveToNext()) {
         String contactId = cursor.getString(contactIdIndex);
         if (contactId != null && !contactId.isEmpty()) {
            String locationString = "";
            locationList.add(cursor.getString(streetIndex));
            locationList.add(cursor.getString(cityIndex));
            locationList.add(cursor.getString(stateIndex));
            locationList.add(cursor.getString(zipIndex));
            locationList.add(cursor.getString(countryIndex));
            // index counts positions, including empty parts, so the region always gets a space
            // before it instead of a comma. For example, street "1 Main", city "Springfield",
            // region "IL", postcode "62701" and country "USA" give "1 Main, Springfield IL, 62701,
            // USA".
            int index = 0;
            for (String address_data : locationList) {
               if (address_data != null && address_data.length() > 0) {
                  if (locationString.length() > 0) {
                     if (index == 2) {
                        locationString += " "; // No comma after State
                     } else {
                        locationString += ", ";
                     }
                  }
                  locationString += address_data;
               }
               index++;
            }
            // An all-empty address never replaces one already stored, so with several postal rows
            // the last non-empty one wins.
            if (!locationString.isEmpty() && contacts.containsKey(contactId)) {
               contacts.get(contactId).postalAddress = locationString;
            }
            locationList.clear();
         }
      }
      cursor.close();


      return contacts;
   }

   // ********************************************************************************
   private void syncContacts(long lastSyncUtcSeconds, BaseActivity activity) {
      boolean incremental = (lastSyncUtcSeconds > 0l);
      String columnContactId;
      String columnMimeType;
      String columnEmailAddress;
      String columnEmailAddressType;
      String columnPhoneNumber;
      String[] projection;
      String selection;
      String[] selectionArgs;
      Cursor pCur;

      // Setup Phone Query
      Uri uriPhone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

      // Setup Email Query
      Uri uriEmail = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

      // If syncing was disabled before any query ran, the batch is closed with the same true flag
      // that is sent when nothing was added.
      if (this.syncEnabled == false) {
         JFacade.getInstance().getContactsManager().finishAddingContactToUAB(true, incremental);
         return;
      }

      HashMap<String, ContactRecord> contacts = queryContacts(lastSyncUtcSeconds);

      // ValueBits.getTypeBits extracts a type part from the manager's result; any non-zero value
      // is treated as a refusal, so the batch is closed with the true flag and nothing is sent.
      if (ValueBits.getTypeBits(JFacade.getInstance().getContactsManager().startAddingContactToUAB(incremental)) != 0) {
         JFacade.getInstance().getContactsManager().finishAddingContactToUAB(true, incremental);
         return;
      }

      // These sets deduplicate across contacts: an email or number shared by two contacts is added
      // once, for whichever contact's row is read first.
      Set<String> emailAddresses = new HashSet<>();
      Set<String> phoneNumbers = new HashSet<>();

      if (!Thread.currentThread().isInterrupted()) {
         Set<String> contactIds = contacts.keySet();
         ContentResolver cr = this.context.getContentResolver();
         // With an empty map, both queries are skipped and the count stays 0.
         if (contactIds.size() > 0) {
            // Put all email contacts into UAB first
            // Query for Email
            columnContactId = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
            columnEmailAddress = ContactsContract.CommonDataKinds.Email.ADDRESS;
            columnEmailAddressType = ContactsContract.CommonDataKinds.Email.TYPE;

            columnMimeType = ContactsContract.Data.MIMETYPE;
            projection = new String[]{columnContactId, columnEmailAddress, columnEmailAddressType};
            selection = columnMimeType + " = ?";
            selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};

            pCur = cr.query(uriEmail, projection, selection, selectionArgs, null);

            int phoneIdIndex = pCur.getColumnIndex(columnContactId);
            int emailIndex = pCur.getColumnIndex(columnEmailAddress);
            int emailTypeIndex = pCur.getColumnIndex(columnEmailAddressType);

            while (pCur.moveToNext()) {
               String contactId = pCur.getString(phoneIdIndex);
               if (contactId != null && !contactId.isEmpty()) {
                  // In an incremental run, rows of contacts that have not changed are skipped
                  // before any work is done.
                  if (incremental && !contacts.containsKey(contactId)) {
                     continue;
                  }
                  String phone = pCur.getString(emailIndex);
                  if (phone == null) {
                     continue;
                  }
                  if (contacts.containsKey(contactId)) {
                     // Grab the work email if it exists, otherwise, use the first email found
                     int type = pCur.getInt(emailTypeIndex);
                     switch (type) {
                        case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
                           contacts.get(contactId).address = phone;
                           break;
                        case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
                           if (contacts.get(contactId).address.isEmpty()) {
                              contacts.get(contactId).address = phone;
                           }
                           break;
                        default:  // Just grab the first email in the list
                           if (contacts.get(contactId).address.isEmpty()) {
                              contacts.get(contactId).address = phone;
                           }
                           break;
                     }
                  }

                  // Although the variable is named phone, it holds the email here. Email entries
                  // pass "" as the phone argument and this row's email in the slot where phone
                  // entries pass the chosen address.
                  if (!phone.equals("") && Patterns.EMAIL_ADDRESS.matcher(phone).matches() && !emailAddresses.contains(phone)) {
                     if (ValueBits.getTypeBits(JFacade.getInstance().getContactsManager().addContactToUAB("",
                            contacts.get(contactId).givenName,
                            contacts.get(contactId).familyName,
                            contacts.get(contactId).contactId,
                            phone,
                            contacts.get(contactId).organization,
                            contacts.get(contactId).postalAddress,
                            contacts.get(contactId).note,
                            contacts.get(contactId).nickname)) == 0) {
                        // The email is recorded only after a zero type result, so a failed add can
                        // be tried again by a later row with the same email.
                        emailAddresses.add(phone);
                        if (contactsWithPhoto.contains(contactId)) {
                           ContactPhoto contactToLoad;
                           // Queues at most one photo per email key; an entry that already exists
                           // keeps its original contact.
                           if (!pendingPhotos.containsKey(phone)) {
                              contactToLoad = new ContactPhoto(contactId, contacts.get(contactId).photoId);
                           } else {
                              contactToLoad = null;
                           }
                           if (contactToLoad != null) {
                              pendingPhotos.put(phone, contactToLoad);
                           }
                        }
                     }
                  } //if (!phone.equals("") && Patterns.EMAIL_ADDRESS
               } //if (contactId != null && !contactId.isEmpty())
               // Checked after every row so an interrupt stops the email scan promptly.
               if (Thread.currentThread().isInterrupted()) {
                  break;
               }

            } //END while (pCur.moveToNext())
            pCur.close();

            // Query for Phone
            columnContactId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
            columnPhoneNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;

            projection = new String[]{columnContactId, columnPhoneNumber};
            selection = columnMimeType + " = ?";
            selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
            pCur = cr.query(uriPhone, projection, selection, selectionArgs, null);
            phoneIdIndex = pCur.getColumnIndex(columnContactId);
            int phoneIndex = pCur.getColumnIndex(columnPhoneNumber);

            while (pCur.moveToNext() && Thread.currentThread().isInterrupted() == false) {
               String contactId = pCur.getString(phoneIdIndex);
               if (contactId != null && !contactId.isEmpty()) {
                  if (incremental && !contacts.containsKey(contactId)) {
                     continue;
                  }
                  String phone = pCur.getString(phoneIndex);
                  if (phone == null) {
                     continue;
                  }

                  // stripSeparators removes formatting characters. A number starting with "+" and
                  // longer than 10 characters keeps only its last 10 digits: "+1 (555) 123-4567"
                  // becomes "+15551234567", then "5551234567". Numbers without "+" are kept whole.
                  phone = PhoneNumberUtils.stripSeparators(phone);
                  if (phone.startsWith("+")) {
                     if (phone.length() > 10) {
                        phone = phone.substring(phone.length() - 10);
                     }
                  }
                  // Deduplication uses the normalized form, so different spellings of one number
                  // collapse into a single entry.
                  if (!phone.equals("") && !phoneNumbers.contains(phone)) {
                     if (ValueBits.getTypeBits(JFacade.getInstance().getContactsManager().addContactToUAB(phone,
                            contacts.get(contactId).givenName,
                            contacts.get(contactId).familyName,
                            contacts.get(contactId).contactId,
                            contacts.get(contactId).address,
                            contacts.get(contactId).organization,
                            contacts.get(contactId).postalAddress, contacts.get(contactId).note, contacts.get(contactId).nickname)) == 0) {
                        phoneNumbers.add(phone);
                        if (contactsWithPhoto.contains(contactId)) {
                           ContactPhoto contactToLoad;
                           if (!pendingPhotos.containsKey(phone)) {
                              contactToLoad = new ContactPhoto(contactId, contacts.get(contactId).photoId);
                           } else {
                              contactToLoad = null;
                           }
                           if (contactToLoad != null) {
                              pendingPhotos.put(phone, contactToLoad);
                           }
                        }
                     }
                  } //if (!phone.equals("") && !phoneNumbers.contains(phone))
               } //if (contactId != null && !contactId.isEmpty())
            } //while (pCur.moveToNext() && Thread.currentThread().isInterrupted() == false)

            pCur.close();
         }
      }

      // count is the number of distinct emails and numbers the manager accepted; a true first
      // argument tells it that the run added none.
      int count = phoneNumbers.size() + emailAddresses.size();
      JFacade.getInstance().getContactsManager().finishAddingContactToUAB((count == 0), incremental);
      JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "Finish syncContacts with (:" + count + ") contacts");
   }


   // ********************************************************************************
   public void startSyncContacts(final long lastSyncUtcSeconds, final BaseActivity activity) {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
             context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
         JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "CAnnot Start syncContacts : no granted CONTACTS permissions!!!");
         return;
      }
      JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "Start syncContacts :" + ((lastSyncUtcSeconds > 0) ? "INCR" : "FULL"));
      syncThread = new Thread(new Runnable() {
         public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // The worker raises the flag itself and lowers it when syncContacts returns or throws.
            // Exceptions are logged as warnings and not rethrown.
            syncEnabled = true;
            try {
               syncContacts(lastSyncUtcSeconds, activity);
               syncEnabled = false;
            } catch (Exception e) {
               syncEnabled = false;
               JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "syncContacts Exception: " + e.toString());
            }
         }
      });
      this.syncThread.setName("addMultipleContactsToUAB");
      this.syncThread.start();
   }

   // ********************************************************************************
   public void setSyncEnabled(boolean enable) {
      this.syncEnabled = enable;
      if (!this.syncEnabled) {
         if (syncThread != null) {
            stopSyncThread();
         }
      }

      this.photoEnabled = enable;
      if (!photoEnabled) {
         if (photoThread != null) {
            stopPhotoThread();
         }
      }
   }

   // ********************************************************************************
   private void stopPhotoThread() {
      // Same pattern as stopSyncThread: the handle is dropped, then the thread is interrupted,
      // without waiting for it to finish.
      if (this.photoThread != null) {
         Thread threadToReap = this.photoThread;
         this.photoThread = null;
         threadToReap.interrupt();
      }
   }

   // ********************************************************************************
   private void cachePhotoInfo() {
      String columnContactId;
      String columnMimeType;
      String columnEmailAddress;
      String columnPhoneNumber;
      Cursor cur;
      String[] projection;
      String selection;
      String[] selectionArgs;


      // Setup Phone Query
      Uri uriPhone = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

      // Setup Email Query
      Uri uriEmail = ContactsContract.CommonDataKinds.Email.CONTENT_URI;

      // Setup Contacts Query
      Uri contactsUri = ContactsContract.Contacts.CONTENT_URI; // accesses only AGGREGATE Contacts !!!

      ContentResolver cr = this.context.getContentResolver();
      Cursor cursor;

      String columnId;

      columnId = ContactsContract.Contacts._ID;
      // Uses the literal column name for the photo id, and it is read through the index found for
      // that name.
      final String PHOTO_ID = "photo_id";
      projection = new String[]{columnId, PHOTO_ID};
      cursor = cr.query(contactsUri, projection, null, null, null);

      int idIndex = cursor.getColumnIndex(columnId);
      int photoIdIndex = cursor.getColumnIndex(PHOTO_ID);

      // Rebuilt on every run, so contacts whose photo was removed drop out.
      photoIds.clear();

      while (cursor.moveToNext()) {
         String contactId = cursor.getString(idIndex);
         String photoId = cursor.getString(photoIdIndex);
         if (contactId != null && !contactId.isEmpty() && photoId != null && !photoId.isEmpty()) {
            photoIds.put(contactId, photoId);
         }
      }
      cursor.close();

      // Stops before touching pendingPhotos if the run was disabled or interrupted, which leaves
      // the queue from earlier runs in place.
      if (photoEnabled == false) {
         return;
      }
      if (Thread.currentThread().isInterrupted()) {
         return;
      }

      // These sets are local to this run and separate from the ones in syncContacts.
      Set<String> emailAddresses = new HashSet<>();
      Set<String> phoneNumbers = new HashSet<>();

      if (Thread.currentThread().isInterrupted()) {
         return;
      }

      // Entries queued by an earlier sync run are discarded here and rebuilt from the whole
      // address book.
      pendingPhotos.clear();

      Set<String> contactIds = photoIds.keySet();
      if (contactIds.size() > 0) {
         // Put all pending picture contacts into the pendingPhotos container first
         // Query for Email
         columnContactId = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
         columnEmailAddress = ContactsContract.CommonDataKinds.Email.ADDRESS;

         columnMimeType = ContactsContract.Data.MIMETYPE;
         projection = new String[]{columnContactId, columnEmailAddress};
         selection = columnMimeType + " = ?";
         selectionArgs = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE};
         cur = cr.query(uriEmail, projection, selection, selectionArgs, null);

         int phoneIdIndex = cur.getColumnIndex(columnContactId);
         int emailIndex = cur.getColumnIndex(columnEmailAddress);

         while (cur.moveToNext()) {
            String contactId = cur.getString(phoneIdIndex);
            if (contactId != null && !contactId.isEmpty()) {
               // Only contacts that have a photo produce entries.
               if (!photoIds.containsKey(contactId)) {
                  continue;
               }
               String phone = cur.getString(emailIndex);
               if (phone == null) {
                  continue;
               }

               if (!phone.equals("") && Patterns.EMAIL_ADDRESS.matcher(phone).matches() && !emailAddresses.contains(phone)) {
                  emailAddresses.add(phone);
                  ContactPhoto contactToLoad;
                  if (!pendingPhotos.containsKey(phone)) {
                     contactToLoad = new ContactPhoto(contactId, photoIds.get(contactId));
                  } else {
                     contactToLoad = null;
                  }
                  if (contactToLoad != null) {
                     pendingPhotos.put(phone, contactToLoad);
                  }
               } //if (!phone.equals("") && Patterns.EMAIL_ADDRESS
            } //if (contactId != null && !contactId.isEmpty())
            if (Thread.currentThread().isInterrupted()) {
               break;
            }

         } //END while (cur.moveToNext())
         cur.close();

         // Query for Phone
         columnContactId = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
         columnPhoneNumber = ContactsContract.CommonDataKinds.Phone.NUMBER;

         projection = new String[]{columnContactId, columnPhoneNumber};
         selection = columnMimeType + " = ?";
         selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
         cur = cr.query(uriPhone, projection, selection, selectionArgs, null);
         phoneIdIndex = cur.getColumnIndex(columnContactId);
         int phoneIndex = cur.getColumnIndex(columnPhoneNumber);

         while (cur.moveToNext() && Thread.currentThread().isInterrupted() == false) {
            String contactId = cur.getString(phoneIdIndex);
            if (contactId != null && !contactId.isEmpty()) {
               if (!photoIds.containsKey(contactId)) {
                  continue;
               }
               String phone = cur.getString(phoneIndex);
               if (phone == null) {
                  continue;
               }

               // Uses the same normalization as syncContacts, so both methods produce the same key
               // for a given number.
               phone = PhoneNumberUtils.stripSeparators(phone);
               if (phone.startsWith("+")) {
                  if (phone.length() > 10) {
                     phone = phone.substring(phone.length() - 10);
                  }
               }
               // Unlike in syncContacts, the number is recorded before queuing, because no manager
               // call can fail here.
               if (!phone.equals("") && !phoneNumbers.contains(phone)) {
                  phoneNumbers.add(phone);
                  ContactPhoto contactToLoad;
                  if (!pendingPhotos.containsKey(phone)) {
                     contactToLoad = new ContactPhoto(contactId, photoIds.get(contactId));
                  } else {
                     contactToLoad = null;
                  }
                  if (contactToLoad != null) {
                     pendingPhotos.put(phone, contactToLoad);
                  }
               }
            }
         }
         cur.close();
      }
   }

   /**
    * Same permission gate and thread setup as startSyncContacts, but it runs cachePhotoInfo and
    * manages photoEnabled and photoThread.
    */
   public void startCachePhotoInfo() {
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
             context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
         JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "CAnnot Start cashContactsPhotoInfo : no granted CONTACTS permissions!!!");
         return;
      }
      JLogger.Log(JLoggerModuleJNI.IML_DBG_get(), "Start cashContactsPhotoInfo !!!");
      photoThread = new Thread(new Runnable() {
         public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            photoEnabled = true;
            try {
               cachePhotoInfo();
               photoEnabled = false;
            } catch (Exception e) {
               photoEnabled = false;
               JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "cashContactsPhotoInfo Exception: " + e.toString());
            }
         }
      });
      this.photoThread.setName("cashContactsPhotoInfo");
      this.photoThread.start();
   }

   // ********************************************************************************
   static public boolean hasContactsPermission() {
      Context testContext = IpMessengerApp.getApplication().getApplicationContext();
      if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
             testContext.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
         JLogger.Log(JLoggerModuleJNI.IML_WRN_get(), "CONTACTS permissions not granted!!!");
         return false;
      }
      return true;
   }
}
