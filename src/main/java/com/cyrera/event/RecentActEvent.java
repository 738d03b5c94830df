package com.cyrera.event;

/** Posted when the recent activities have been loaded, so the main screen can show its dialog. */
public class RecentActEvent {
}
