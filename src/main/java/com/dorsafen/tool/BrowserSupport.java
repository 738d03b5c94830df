/*
 * Callback interface through which an implementer receives progress as an integer.
 */
package com.dorsafen.tool;

public interface BrowserSupport {
	public void onProgressUpdate(int process);
}
