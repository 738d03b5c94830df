package com.welletix.jkysnetwork.model;

import com.welletix.jkysbase.model.ActionBase;

/**
 * The answer of a blood sugar value sent to the server.
 */
public class BloodFeedBackResult extends ActionBase {
}
