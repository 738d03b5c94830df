package com.ixrelor.bluetooth.meter.command;

/**
 * Asks the meter for all its readings.
 */
public class ReadDataCommand implements SugarDeviceController.Command {
    @Override
    public String name() {
        return "READ";
    }
}
