/*
 * Shows notification entries as card rows in a list, each with its message and formatted update
 * time. Every card gets the entry's url as its tag, so the single click listener passed in can
 * tell which notification was tapped. Item ids are simply the positions.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.obreza.R;
import com.obreza.apphelpers.time.TimeFormatter;
import com.obreza.gson.NotificationData;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends BaseAdapter {

    Activity activity;
    List<NotificationData.DataItem> notifications = new ArrayList<NotificationData.DataItem>();
    View.OnClickListener itemClickListener;

    /**
     * The list is stored by reference, not copied, so entries the caller adds appear once the
     * adapter is told its data changed.
     */
    public NotificationListAdapter(Activity activity, List<NotificationData.DataItem> notifications, View.OnClickListener clickListener){
        this.activity = activity;
        this.notifications = notifications;
        this.itemClickListener = clickListener;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = activity.getLayoutInflater().inflate(R.layout.notification_item, parent, false);
        TextView txtNotificationMessage = (TextView)v.findViewById(R.id.textviewNotificationMessage);
        TextView txtNotificationTime = (TextView)v.findViewById(R.id.textviewNotificationTime);
        CardView cvNotification = (CardView)v.findViewById(R.id.card_vw);
        txtNotificationTime.setText("" + TimeFormatter.format(notifications.get(position).updatedOn));
        txtNotificationMessage.setText(notifications.get(position).notificationMessage);
        // The listener receives the card view rather than a position, so it has to read getTag()
        // to find the url of the tapped notification.
        cvNotification.setTag(notifications.get(position).url);
        cvNotification.setOnClickListener(itemClickListener);
        return v;
    }
}
