package com.ixrelor.bluetooth.activeandroid;

/**
 * A record kept in a table of the meter's database (named by its @Table).
 */
public abstract class Sqlable {
}
