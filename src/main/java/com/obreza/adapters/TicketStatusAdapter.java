/*
 * Builds one list row per complaint ticket, showing its work id, creation time and status, with
 * the device id, call type, call area and remarks placed in EditText fields. A status of
 * "inprogress", in any letter case, gets the in-progress icon and a grey "IN PROGRESS" label;
 * every other value is shown as resolved.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreza.R;
import com.obreza.gson.ComplaintQueryRoot;

import java.util.ArrayList;
import java.util.List;

public class TicketStatusAdapter extends BaseAdapter{

	/**
	 * The empty list is replaced in the constructor by the caller's list, which the adapter holds
	 * rather than copies.
	 */
	List<ComplaintQueryRoot.Ticketstatus> tickets=new ArrayList<>();
    Activity activity;
	public TicketStatusAdapter(Activity activity,List<ComplaintQueryRoot.Ticketstatus> tickets) {
		this.activity=activity;
		this.tickets=tickets;
	}

	public int getCount() {
		return tickets.size();
	}

	public Object getItem(int position) {
		return tickets.get(position);
	}

	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, taking the parent's layout params but not attached
		// to it; any recycled view passed in is dropped.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.track_complaint_item, parent, false);
		TextView txt_TicketId = (TextView) convertView.findViewById(R.id.txtvTicketID);
		ImageView img_TicketStatus=(ImageView)convertView.findViewById(R.id.imgvTicketIcon);
		TextView txt_Time = (TextView) convertView.findViewById(R.id.txtvTime);
		TextView txt_Status = (TextView) convertView.findViewById(R.id.txtvStatus);

		EditText txt_VC = (EditText) convertView.findViewById(R.id.edtxtVC);
		EditText txt_NOR = (EditText) convertView.findViewById(R.id.edtxtNOR);
		EditText txt_TYPE = (EditText) convertView.findViewById(R.id.edtxtType);
		EditText txt_Description = (EditText) convertView.findViewById(R.id.edtxtDes);

		txt_TicketId.setText(tickets.get(position).work_id);

		// ticket_status must be non-null. For example "InProgress" matches, but "in progress" with
		// a space is shown as RESOLVED.
		if(tickets.get(position).ticket_status.equalsIgnoreCase("inprogress")){
			img_TicketStatus.setImageResource(R.drawable.tickets_inprogress);
			txt_Status.setTextColor(activity.getResources().getColor(R.color.hathwaydarkgrey));
			txt_Status.setText("IN PROGRESS");

		}
		else {
			img_TicketStatus.setImageResource(R.drawable.tickets_resolved);
			txt_Status.setTextColor(activity.getResources().getColor(R.color.hathwaydarkblue));
			txt_Status.setText("RESOLVED");
		}
		txt_Time.setText(tickets.get(position).created);
		txt_VC.setText(tickets.get(position).device_id);
		txt_NOR.setText(tickets.get(position).call_type);
		txt_TYPE.setText(tickets.get(position).call_area);
		txt_Description.setText(tickets.get(position).remarks);
		return convertView;
	}

}
