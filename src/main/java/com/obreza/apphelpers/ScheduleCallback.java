/*
 * Callback through which a parsed schedule root object is handed to its receiver.
 */
package com.obreza.apphelpers;

import com.obreza.gson.ScheduleRootObj;

public interface ScheduleCallback {
    void onScheduleReceived(ScheduleRootObj.RootObject scheduleObj);
}
