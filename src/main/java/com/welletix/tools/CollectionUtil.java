package com.welletix.tools;

/**
 * The emptiness checks under the name that the newer screens use; see {@link ListUtils}.
 */
public class CollectionUtil extends ListUtils {
}
