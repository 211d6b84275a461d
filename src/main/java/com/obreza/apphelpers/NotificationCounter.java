package com.obreza.apphelpers;

import com.obreza.gson.NotificationData;

import java.util.List;

/**
 * Counts over the notification list.
 */
public class NotificationCounter {

    public static class UnreadStatus {

        /**
         * True when at least one notification has not been read (is_read 0).
         */
        public static boolean hasUnread(List<NotificationData.DataItem> items) {
            if (items != null) {
                for (NotificationData.DataItem item : items) {
                    if (item != null && item.isRead == 0) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
