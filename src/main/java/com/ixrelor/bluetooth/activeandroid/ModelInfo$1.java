/*
 * A map from a date type to the serializer that handles it, prefilled with entries for Calendar,
 * java.sql.Date and java.util.Date. It keeps a reference to the ModelInfo that creates it in
 * this$0.
 */
package com.ixrelor.bluetooth.activeandroid;

import com.ixrelor.bluetooth.activeandroid.serializer.CalendarSerializer;
import com.ixrelor.bluetooth.activeandroid.serializer.SqlDateSerializer;
import com.ixrelor.bluetooth.activeandroid.serializer.TypeSerializer;
import com.ixrelor.bluetooth.activeandroid.serializer.UtilDateSerializer;

import java.sql.Date;
import java.util.Calendar;
import java.util.HashMap;

class ModelInfo$1 extends HashMap<Class<?>, TypeSerializer> {
    final ModelInfo this$0;

    ModelInfo$1(ModelInfo this$0) {
        this.this$0 = this$0;
        put(Calendar.class, new CalendarSerializer());
        // Date here is java.sql.Date from the imports, while java.util.Date is written out in
        // full, so the two stay separate keys.
        put(Date.class, new SqlDateSerializer());
        put(java.util.Date.class, new UtilDateSerializer());
    }
}
