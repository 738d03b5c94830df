package com.dorsafen.result;

import java.io.Serializable;

/**
 * A week of the blood sugar table (the items of WeekySugarDataGW); the screen of this version reads it as
 * WeekySugarDataGW's list only.
 */
public class WeekySugarData implements Serializable {
}
