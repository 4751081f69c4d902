/*
 * Carries the options chosen for one outgoing message: encryption, read receipt, expiry, delay and
 * a message type. Values are stored as given, without validation or cross-checks between fields.
 */
package com.ralvetix.ipmessenger.model;

/**
 * Transport object for message options
 *
 */
public class MessageOptions {
    
    public enum MessageType {
        BROADCAST,
        SCHEDULE,
        SECURE,
        EXPIRATION,
        DELETEONREAD,
        ATTACH
    };
    
    private boolean encrypted;

    private boolean readReceipt;

    /**
     * Defaults to 0 when never set; the unit is seconds.
     */
    private int expirySeconds;
    
    /**
     * Defaults to -1, which a caller can tell apart from an explicit delay of 0 minutes.
     */
    private int delayMinutes = -1;

    /**
     * A new options object reports BROADCAST until setType is called.
     */
    private MessageType type = MessageType.BROADCAST;
    
    
    
    public boolean isEncrypted() {
        return encrypted;
    }
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
    public boolean isReadReceipt() {
        return readReceipt;
    }
    public void setReadReceipt(boolean readReceipt) {
        this.readReceipt = readReceipt;
    }
    public int getExpirySeconds() {
        return expirySeconds;
    }
    public void setExpirySeconds(int expirySeconds) {
        this.expirySeconds = expirySeconds;
    }
    public int getDelayMinutes() {
        return delayMinutes;
    }
    public void setDelayMinutes(int delayMinutes) {
        this.delayMinutes = delayMinutes;
    }
    

    public void setType(MessageType type) {
        this.type = type;
    }
    public MessageType getType(){
        return type;
    }
}
