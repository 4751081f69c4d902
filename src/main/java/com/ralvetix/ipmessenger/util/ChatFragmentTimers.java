/*
 * Drives two chat indicators on a ChatFragment with java.util.Timer delays. The primary timer
 * turns the composing state on when started and off once start has not been called for its
 * follow-up delay. The secondary timer shows the typing indicator and hides it after its own
 * follow-up delay unless it is restarted. Each RepeatingTimer reports through dispatchPrimary or
 * dispatchSecondary, which forward only when the caller is the matching instance, so a tick from
 * the secondary instance is dropped. Timer tasks run on each Timer's background thread, so the
 * fragment setters can be called off the main thread.
 */
package com.ralvetix.ipmessenger.util;

import com.ralvetix.ipmessenger.ui.ChatFragment;

import java.util.Timer;
import java.util.TimerTask;

public class ChatFragmentTimers {
    private ChatFragment chatFragment;
    private RepeatingTimer primary;
    private RepeatingTimer secondary;

    /**
     * Both configurations survive clamping unchanged. The primary keeps a 60000 ms tick and a
     * 15000 ms follow-up. The secondary gets a 60000 ms follow-up, and its interval stays 0, so it
     * never schedules a tick.
     */
    public ChatFragmentTimers(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
        primary = new RepeatingTimer();
        primary.configure(60000, 15000);
        secondary = new RepeatingTimer();
        secondary.configureFollowUp(60000);
    }

    public void dispatchPrimary(RepeatingTimer timer, boolean yes) {
        if (timer == primary) {
            this.chatFragment.setComposingState(yes);
        }
    }

    public void dispatchSecondary(RepeatingTimer timer, boolean yes) {
        if (timer == this.secondary) {
            this.chatFragment.setTypingVisible(yes);
        }
    }

    /**
     * Each call pushes the primary follow-up back by its full delay. Only the first call after a
     * stop or expiry sends composing true.
     */
    public void startPrimary() {
        this.primary.start(true);
    }

    /**
     * Sends composing false if running but leaves both timers scheduled, so a pending follow-up
     * still fires and sends false again.
     */
    public void stopPrimary() {
        this.primary.stop();
    }

    /**
     * Cancels pending timers and clears running without notifying the fragment.
     */
    public void resetPrimary() {
        primary.reset();
    }

    public void stopSecondary() {
        this.secondary.stopAndNotify();
    }

    public void startSecondary() {
        this.secondary.startAndNotify();
    }

    public void cancelSecondary() {
        this.secondary.cancelAndNotify();
    }

    /**
     * Cancels every pending timer on both instances; neither indicator is told to change.
     */
    public void resetAll() {
        this.primary.clearTimers();
        this.secondary.clearTimers();
    }

    /**
     * One-shot timer pair: a tick after intervalMs and a follow-up after followUpMs. repeating
     * decides which dispatch the follow-up uses, and running ensures each on-transition dispatch
     * happens once.
     */
    class RepeatingTimer {

        /**
         * Each RepeatingTimer has its own Timers, so scheduling or cancelling one never touches
         * the other's pending timer.
         */
        private Timer primaryTimer;
        /**
         * Holds the follow-up task, while primaryTimer holds the tick.
         */
        private Timer secondaryTimer;
        private boolean repeating;
        private int intervalMs;
        private int followUpMs;
        private boolean running;
        private TimerTask tickTask;
        private TimerTask followUpTask;

        public RepeatingTimer() {
            createFollowUpTask();
            createTickTask();
        }

        /**
         * A new TimerTask is built before each schedule because a TimerTask can be scheduled only
         * once.
         */
        private void createTickTask() {
            tickTask = new TimerTask() {
                @Override
                public void run() {
                    RepeatingTimer.this.onTickFired();
                }
            };
        }

        private void createFollowUpTask() {
            followUpTask = new TimerTask() {
                @Override
                public void run() {
                    RepeatingTimer.this.onFollowUpFired();
                }
            };
        }

        /**
         * Clamps the tick interval to 60000–120000 ms and the follow-up to 5000–60000 ms. For
         * example, an interval of 30000 becomes 60000, while 90000 is kept.
         */
        public void configure(int intervalParam, int followUpParam) {
            if (intervalParam < 60000) {
                this.intervalMs = 60000;
            } else if (intervalParam > 120000) {
                this.intervalMs = 120000;
            } else {
                this.intervalMs = intervalParam;
            }

            if (followUpParam < 5000) {
                this.followUpMs = 5000;
            } else if (followUpParam > 60000) {
                this.followUpMs = 60000;
            } else {
                this.followUpMs = followUpParam;
            }

            this.repeating = true;
        }

        public void configureFollowUp(int followUpParam) {
            if (followUpParam < 5000) {
                this.followUpMs = 5000;
            } else if (followUpParam > 60000) {
                this.followUpMs = 60000;
            } else {
                this.followUpMs = followUpParam;
            }

            this.repeating = false;
        }

        public void cancelTimer(Timer timer) {
            if (timer != null) {
                timer.cancel();
            }

        }

        /**
         * Cancels the previous Timer and starts a fresh one, since a cancelled Timer cannot accept
         * new tasks. schedule with a delay runs the task once, not periodically.
         */
        public void scheduleTick() {
            cancelTimer(primaryTimer);
            if (intervalMs > 0) {
                primaryTimer = new Timer();
                createTickTask();
                primaryTimer.schedule(tickTask, this.intervalMs);
            }

        }

        public void scheduleFollowUp() {
            cancelTimer(secondaryTimer);
            if (this.followUpMs > 0) {
                createFollowUpTask();
                secondaryTimer = new Timer();
                secondaryTimer.schedule(this.followUpTask, this.followUpMs);
            }

        }

        /**
         * Ends the cycle. Both timers are cancelled so that a pending tick cannot send true again
         * after the off notification; with a 15000 ms follow-up, this stops the 60000 ms tick.
         */
        private void onFollowUpFired() {
            this.running = false;
            cancelTimer(secondaryTimer);
            cancelTimer(primaryTimer);
            if (this.repeating) {
                dispatchPrimary(this, false);
            } else {
                dispatchSecondary(this, false);
            }

        }

        private void onTickFired() {
            dispatchPrimary(this, true);
        }

        /**
         * From idle, this marks the timer running, arms the tick and sends true once. When
         * restartFollowUp is set, the follow-up is rearmed on every call, so steady calls keep the
         * state on.
         */
        public void start(boolean restartFollowUp) {
            if (!this.running) {
                this.running = true;
                scheduleTick();
                dispatchPrimary(this, true);
            }

            if (restartFollowUp) {
                scheduleFollowUp();
            }

        }

        public void stop() {
            if (this.running) {
                this.running = false;
                dispatchPrimary(this, false);
            }

        }

        public void reset() {
            this.running = false;
            cancelTimer(secondaryTimer);
            cancelTimer(primaryTimer);
        }

        public void stopAndNotify() {
            this.running = false;
            cancelTimer(secondaryTimer);
            cancelTimer(primaryTimer);
            dispatchSecondary(this, false);
        }

        /**
         * Sends true only on the idle-to-running transition but rearms the follow-up every time,
         * so the indicator hides one full follow-up delay after the last call.
         */
        public void startAndNotify() {
            if (!this.running) {
                this.running = true;
                dispatchSecondary(this, true);
            }

            scheduleFollowUp();
        }

        public void cancelAndNotify() {
            this.running = false;
            cancelTimer(secondaryTimer);
            cancelTimer(primaryTimer);
            dispatchSecondary(this, false);
        }

        public void clearTimers() {
            this.running = false;
            cancelTimer(secondaryTimer);
            cancelTimer(primaryTimer);
        }
    }
}
