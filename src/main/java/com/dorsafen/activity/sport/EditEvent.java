/*
 * Bus event carrying a day in milliseconds; its subscribers close or reload on it.
 */
package com.dorsafen.activity.sport;

public class EditEvent {
    long date;
    public EditEvent(long date) {
        this.date = date;
    }
    long getDate(){
        return date;
    }
}
