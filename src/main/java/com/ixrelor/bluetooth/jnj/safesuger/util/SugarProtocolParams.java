package com.ixrelor.bluetooth.jnj.safesuger.util;

/**
 * The marks of the meter's text protocol: the header of the app's commands, the header of the
 * meter's data lines, and the flag of its done lines.
 */
public class SugarProtocolParams {
    private final String commandHeader;
    private final String dataHeader;
    private final String successFlag;

    public SugarProtocolParams(String commandHeader, String dataHeader, String successFlag) {
        this.commandHeader = commandHeader;
        this.dataHeader = dataHeader;
        this.successFlag = successFlag;
    }

    public String getCommandHeader() {
        return commandHeader;
    }

    public String getDataHeader() {
        return dataHeader;
    }

    public String getSuccessFlag() {
        return successFlag;
    }
}
