package com.welletix.tools;

/**
 * The toast helper under the name that the newer screens use; see {@link ToastUtils}.
 */
public class ToastUtil extends ToastUtils {
}
