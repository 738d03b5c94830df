package com.ixrelor.bluetooth.meter.command;

/**
 * Sets the meter's link speed, then asks for its readings.
 */
public class SetBaudCommand implements SugarDeviceController.Command {
    @Override
    public String name() {
        return "BAUD";
    }
}
