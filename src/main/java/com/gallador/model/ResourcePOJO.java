package com.gallador.model;

/**
 * The shop's answer to an uploaded file: returnCode "0000" and the stored file's path.
 */
public class ResourcePOJO {
    private String returnCode;
    private String returnMsg;
    private String filePath;

    public String getReturnCode() {
        return returnCode;
    }

    public String getFilePath() {
        return filePath;
    }
}
