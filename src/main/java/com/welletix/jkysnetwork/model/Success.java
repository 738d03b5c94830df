package com.welletix.jkysnetwork.model;

import com.welletix.jkysbase.model.ActionBase;

/**
 * The answer of a request that returns nothing but its outcome.
 */
public class Success extends ActionBase {
}
