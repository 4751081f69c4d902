/*
 * Forwards the data URI of the intent that started it to MainActivity under a cloud-files result
 * action, then finishes itself, so MainActivity handles the result instead of this screen.
 */
package com.ralvetix.ipmessenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvetix.ipmessenger.ui.MainActivity;

public class CloudfilesResultReceiverActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the intent, and extract the data
        Intent intent = getIntent();

        // Create an intent for the reply activity
        Intent myIntent = new Intent("com.ralvetix.ipmessenger.ACTION_CLOULD_FILES_RESULT");
        myIntent.setData(intent.getData());
        myIntent.setClass(CloudfilesResultReceiverActivity.this, MainActivity.class);
        // Clear-top with single-top reuses an existing MainActivity, which then receives this
        // intent through onNewIntent.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(myIntent);
        this.finish();
    }
}
