/*
 * Holds one attachment together with its position, the TextView label and SeekBar that display it,
 * and two numbers: size and progress. Each field is set on its own. Nothing here checks a value or
 * keeps progress within size, so callers must keep these consistent.
 */
package com.ralvetix.ipmessenger.model;

import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvetix.core.JAttachment;

public class AttachmentView {

    private JAttachment attachment;

    private int position;
    private TextView label;
    private SeekBar progressBar;
    /**
     * A long, while progress is an int, so a size past Integer.MAX_VALUE cannot be mirrored
     * directly in progress.
     */
    private long size;
    private int progress;
    
    public JAttachment getAttachment() {
        return attachment;
    }
    public void setAttachment(JAttachment attachment) {
        this.attachment = attachment;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public void setLabel(TextView label) {
        this.label = label;
    }
    public void setProgressBar(SeekBar progressBar) {
        this.progressBar = progressBar;
    }
    public long getSize() {
        return size;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
}
