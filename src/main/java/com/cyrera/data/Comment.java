/*
 * Holds one parsed comment: its author as a full Buddy, and its text.
 */
package com.cyrera.data;

import java.io.Serializable;

/** A comment on a post. */
public class Comment implements Serializable {
    private Buddy owner;
    private String content;

    public Buddy getOwner() {
        return owner;
    }

    public String getContent() {
        return content;
    }
}
