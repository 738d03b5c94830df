package com.cyrera.event;

/** Posted when the user's profile or follows have changed. */
public class ChangeUserInfoEvent {
}
