package com.welletix.jkysnetwork.model;

import com.welletix.jkysbase.model.ActionBase;

/**
 * The answer of a check-in.
 */
public class CheckIn_30 extends ActionBase {
}
