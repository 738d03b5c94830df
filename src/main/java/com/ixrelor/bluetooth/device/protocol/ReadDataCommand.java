package com.ixrelor.bluetooth.device.protocol;

/**
 * Asks the meter for all its readings. The meter screen's name for the meter's command.
 */
public class ReadDataCommand extends com.ixrelor.bluetooth.meter.command.ReadDataCommand {
}
