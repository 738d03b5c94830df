package com.ixrelor.bluetooth.device.protocol;

/**
 * Sets the meter's link speed, then asks for its readings. The meter screen's name for the meter's command.
 */
public class SetBaudCommand extends com.ixrelor.bluetooth.meter.command.SetBaudCommand {
}
