package com.welletix.im.aidl.body;

import java.io.Serializable;

/**
 * Common type of every message body. ChatMessageType.getBodyClass picks the concrete class from a
 * message's type; a message travels with its ChatMessage through intents, so bodies are
 * Serializable.
 */
public class BaseBody implements Serializable {
}
