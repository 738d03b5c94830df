/*
 * Empty serializable type with no fields or methods.
 */
package com.welletix.jkysnetwork.model;

import java.io.Serializable;

public class DownloadFileRespModel implements Serializable {
}
