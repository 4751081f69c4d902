/*
 * Runs one MediaRecorder through a start/stop toggle on a single button. The output path is kept
 * in recordPath only while a usable file exists, and a failed start or stop clears it.
 * sendRecording stops any recording in progress, forwards the path only when one survived, and
 * pops the screen. In playback mode the button instead plays the attachment's local URL through an
 * AudioPlayer created on the first tap. onDestroyView stops the recorder and releases the player,
 * so leaving the screen any way ends both.
 */
package com.ralvetix.ipmessenger.ui;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.att.businessmessaging.R;
import com.ralvetix.core.JAttachment;
import com.ralvetix.core.JLogger;
import com.ralvetix.core.JLoggerModuleJNI;
import com.ralvetix.ipmessenger.listener.ContactPickerListener;
import com.ralvetix.ipmessenger.util.AudioPlayer;

import java.io.IOException;

/**
 * Records a voice memo and hands its path to the listener when Send is pressed. With an
 * attachment set, it plays that voice memo instead.
 */
public class RecordAudioFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Receives onVoiceMemoRecorded; it may stay null, in which case Send only closes the screen.
     */
    private ContactPickerListener listener;
    /**
     * Non-null switches the screen to playback mode: the button plays it and Send is hidden.
     */
    private JAttachment attachment;
    /**
     * Non-null exactly while a recording runs; onClick uses it to choose between start and stop.
     */
    private MediaRecorder recorder;
    private AudioPlayer audioPlayer;
    /**
     * Set at start and cleared on any failure, so a non-null value after a stop means a file was
     * produced.
     */
    private String recordPath;
    private Button recordButton;
    private TextView statusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.record_audio_layout, container, false);
        initViews(view);
        getMainActivity().setTopTitle(getString(R.string.voice_memo));
        return view;
    }

    @Override
    protected void initViews(View view) {
        statusText = (TextView) view.findViewById(R.id.recordAudioStatusText);
        recordButton = (Button) view.findViewById(R.id.recordAudioButton);
        recordButton.setOnClickListener(this);
        if (attachment != null) recordButton.setText(R.string.record_audio_play);
    }

    @Override
    protected void updateMenuItems() {
        // Only a new recording has something to send
        if (getMainActivity().tabletLayout) getMainActivity().getActionToolbar().getMenu().findItem(R.id.send).setVisible(attachment == null);
        else getMainActivity().updateChatMenuState(false, false, attachment == null);
    }

    @Override
    public void onDestroyView() {
        // Stopping here releases the recorder when the view goes, even if the user never pressed
        // stop.
        if (recorder != null) stopRecording();
        if (audioPlayer != null) audioPlayer.release();
        super.onDestroyView();
    }

    public void setListener(ContactPickerListener listener) {
        this.listener = listener;
    }

    public void setAttachment(JAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        if (attachment != null) {
            // The player is built on the first tap and reused; each tap sets the data source again
            // before playing.
            if (audioPlayer == null) audioPlayer = new AudioPlayer(getActivity());
            audioPlayer.setDataSource(attachment.getLocalUrl());
            audioPlayer.play(null, 0);
        } else if (recorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        recordPath = BasePictureSelectFragment.createMediaFile(5, null).getPath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // The calls go in the order MediaRecorder requires before prepare: audio source, output
        // format, encoder, output file.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recordPath);
        try {
            recorder.prepare();
            recorder.start();
            statusText.setText(R.string.record_audio_recording);
            recordButton.setText(R.string.stop_record);
        } catch (IOException | RuntimeException ex) {
            // A failed prepare or start leaves no recorder and no path, so the next tap tries a
            // fresh start and Send has nothing to forward.
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
            recorder.release();
            recorder = null;
            recordPath = null;
        }
    }

    private void stopRecording() {
        try {
            recorder.stop();
        } catch (RuntimeException ex) {
            // Stopping right after the start leaves no valid file
            JLogger.Log(JLoggerModuleJNI.IML_ERR_get(), ex.toString());
            recordPath = null;
        }
        // Release runs even when stop threw, so the recorder is always freed and the button
        // returns to its start label.
        recorder.release();
        recorder = null;
        // The status reports a recording only when the stop succeeded; otherwise it is blanked.
        statusText.setText(recordPath != null ? getString(R.string.record_audio_recorded) : "");
        recordButton.setText(R.string.record_audio_start);
    }

    /**
     * Send: stops a running recording, gives the file to the listener and closes the screen.
     */
    public void sendRecording() {
        if (recorder != null) stopRecording();
        // Nothing is forwarded when no file survived or no listener was set.
        if (recordPath != null && listener != null) listener.onVoiceMemoRecorded(recordPath);
        // The screen is popped whether or not anything was sent.
        getBaseActivity().popBackstack(false);
    }
}
