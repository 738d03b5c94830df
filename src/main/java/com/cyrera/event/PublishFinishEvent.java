package com.cyrera.event;

/** Posted when a task's publish step has finished. */
public class PublishFinishEvent {
    private final boolean finished;

    public PublishFinishEvent(boolean finished) {
        this.finished = finished;
    }

    public boolean isFinished() {
        return finished;
    }
}
