/*
 * Carries two optional message ids, a read base id and a clicked push id. Both are boxed Longs
 * that stay null until set, so null means unset.
 */
package com.dorsafen.event;

public class MsgEvent {

    private Long ReadBaseId;

    public MsgEvent() {
        this.ReadBaseId = null;
    }

    public Long getClickedPushId() {
        return clickedPushId;
    }

    public Long getReadBaseId() {
        return ReadBaseId;
    }

    public void setClickedPushId(Long clickedPushId) {
        this.clickedPushId = clickedPushId;
    }

    public void setReadBaseId(Long readBaseId) {
        ReadBaseId = readBaseId;
    }

    private Long clickedPushId;


}
