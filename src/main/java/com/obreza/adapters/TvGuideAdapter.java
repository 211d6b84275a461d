/*
 * Shows a TV guide list with one row per channel: its logo, channel number, favourite icon and the
 * start time and name of its first two programmes. getView reuses rows through a GuideViewHolder
 * kept as the view's tag, clears the programme lines and then binds the channel at that position.
 * Channel number presence and favourite state come from the shared AppUtils.channelsByGenre at the
 * same position, so that list has to line up with the adapter's channels. isAiring checks the
 * current time against each programme's start and end to pick which of the two lines gets
 * highlightColor.
 */
package com.obreza.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreza.R;
import com.obreza.apphelpers.AppUtils;
import java.text.SimpleDateFormat;
import com.obreza.gson.ScheduleGridRootObj;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class TvGuideAdapter extends BaseAdapter {

	private Context context;
	private List<ScheduleGridRootObj.Channel> channels;
	/**
	 * A colour resource id, resolved through getResources().getColor when a line is highlighted,
	 * not a colour value.
	 */
	private final int highlightColor;
	private LayoutInflater inflater;
	/**
	 * Rewritten on each bind: 1 means the first programme is airing, 2 the second, and 0 neither.
	 */
	private int currentProgramIndex = 0;
	private boolean showChannelSection;

	public TvGuideAdapter(List<ScheduleGridRootObj.Channel> channels, Context context,
			int highlightColor, boolean showChannelSection) {
		this.channels = channels;
		this.context = context;
		this.showChannelSection = showChannelSection;
		// A failure to get the inflater is only logged.
		try {
			inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.highlightColor = highlightColor;
	}

	/**
	 * Both strings use yyyyMMddHHmm, so times have minute precision. Now counts as airing when it
	 * equals start or end to the millisecond, or lies strictly between them. With start 1900 and
	 * end 1930 on the same day, 19:15 airs and 19:30:05 does not. Unparseable input counts as not
	 * airing.
	 */
	private boolean isAiring(String starttime, String endTime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

		try {

			Date start_date = sdf.parse(starttime);
			Date end_date = sdf.parse(endTime);

			Date current_date = new Date();

			if (current_date.compareTo(start_date) == 0
					|| current_date.compareTo(end_date) == 0) {

				Log.e("Date Exception", "True");
				return true;
			}

			if (current_date.after(start_date) && current_date.before(end_date)) {
				Log.e("Date Exception", "True");
				return true;
			} else {
				Log.e("Date Exception", "False");
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
			Log.e("Date Exception", e.getMessage());
			return false;
		}
	}

	/**
	 * Turns a yyyyMMddHHmm string into 12-hour time: a value ending in 1930 gives "07:30 PM", with
	 * the marker text following the default locale. Unparseable input gives null.
	 */
	public String formatTime(String time) {
		SimpleDateFormat outputFormat = null;
		Date date = null;
		SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmm");

		try {
			date = inputFormat.parse(time);
			outputFormat = new SimpleDateFormat("hh:mm a");
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String time1 = null;

		if (date != null)
			time1 = outputFormat.format(date);
		return time1;
	}

	public void setShowChannelSection(boolean showChannelSection) {
		try {
			this.showChannelSection = showChannelSection;

			// Every row rebinds, so the new channel section visibility applies to all of them.
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GuideViewHolder holder;
		// A holder is made only for a newly inflated row and kept as its tag; a recycled row gets
		// its holder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tv_guide_now_next_item,
					null);

			holder = new GuideViewHolder();

			holder.moreDataText = (TextView) convertView
					.findViewById(R.id.moreData);
			holder.programRow = (RelativeLayout) convertView
					.findViewById(R.id.lstMainFragmentItem);
			holder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.tvlistitem);
			holder.firstProgramText = (TextView) convertView
					.findViewById(R.id.txt_1);
			holder.secondProgramText = (TextView) convertView
					.findViewById(R.id.txt_2);
			holder.channelNumberText = (TextView) convertView
					.findViewById(R.id.txtLcn);
			holder.channelSection = (RelativeLayout) convertView
					.findViewById(R.id.channelSection);
			holder.channelLogo = (ImageView) convertView
					.findViewById(R.id.imgChannel);
			holder.favoriteIcon = (ImageView) convertView
					.findViewById(R.id.imgFav);

			convertView.setTag(holder);
		} else {
			holder = (GuideViewHolder) convertView.getTag();
		}

		try {
			// Cleared first, so a row whose programmes fail to bind shows none of a recycled row's.
			holder.firstProgramText.setText("");
			holder.secondProgramText.setText("");
			holder.moreDataText.setVisibility(View.INVISIBLE);
			
			// Picasso fetches the logo asynchronously into the reused ImageView, showing the
			// tv_guide drawable until it arrives and without a fade-in.
			Picasso.with(context)
					.load(channels.get(position).channellogo)
					.placeholder(R.drawable.tv_guide)
					.noFade()
					.into(holder.channelLogo);
			
			if (AppUtils.channelsByGenre.get(position).lcn != null)
				holder.channelNumberText.setText("Ch. "
						+ channels.get(position).lcn);
			else
				holder.channelNumberText.setText("");
			
			
			// The favourite flag is read from the shared list: "1" shows the icon, and anything
			// else removes it from the layout.
			if (AppUtils.channelsByGenre.get(position).ischannelfavorite
					.equalsIgnoreCase("1")) {
				holder.favoriteIcon.setVisibility(View.VISIBLE);
			} else {
				holder.favoriteIcon.setVisibility(View.GONE);
			}
			
			// Hiding uses INVISIBLE so the programme lines keep their place whichever way the
			// section is set.
			if (showChannelSection) {
				holder.channelLogo.setVisibility(View.VISIBLE);
				holder.channelSection.setVisibility(View.VISIBLE);

			} else {
				holder.channelSection.setVisibility(View.INVISIBLE);
			}
			
			// The row tag joins the first programme's start time and the channel display name with
			// ":". A channel with no programmes throws here, and the catch leaves the row with its
			// programme lines empty.
			holder.programRow.setTag(channels.get(position).programme.get(0).starttime
					+ ":" + channels.get(position).channeldisplayname);
			holder.programRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			
			// Setting First Program Text
			holder.firstProgramText.setText(formatTime(channels
					.get(position).programme.get(0).starttime)
					+ " "
					+ channels
							.get(position)
							.programme
							.get(0).programmename
							.replaceAll("&amp;", "&")
							.replaceAll("&apos;", "\'")
							.replaceAll("%25", "%"));
			// Programme names have "&amp;", "&apos;" and "%25" turned back into "&", "'" and "%"
			// before display.
			holder.firstProgramText
					.setVisibility(View.VISIBLE);

			// Setting Second Program Text
			if (channels.get(position).programme
					.size() > 1) {

				// Two programmes hide the more marker; three or more show it, since only the first
				// two are listed.
				if (channels.get(position).programme
						.size() == 2) {
					
					holder.secondProgramText.setText(formatTime(channels
							.get(position).programme.get(1).starttime)
							+ " "
							+ channels
									.get(position)
									.programme
									.get(1).programmename
									.replaceAll("&amp;", "&")
									.replaceAll("&apos;", "\'")
									.replaceAll("%25", "%"));
					holder.secondProgramText
							.setVisibility(View.VISIBLE);
					holder.moreDataText.setVisibility(View.INVISIBLE);
				} else if (channels.get(position).programme
						.size() > 2) {
					
					holder.secondProgramText.setText(formatTime(channels
							.get(position).programme.get(1).starttime)
							+ " "
							+ channels
									.get(position).programme
									.get(1).programmename
									.replaceAll("&amp;", "&")
									.replaceAll("&apos;", "\'")
									.replaceAll("%25", "%"));
					holder.secondProgramText
							.setVisibility(View.VISIBLE);
					holder.moreDataText.setVisibility(View.VISIBLE);
				}
			}

			else {
				
				// A single programme leaves only the first line visible.
				holder.secondProgramText.setVisibility(View.INVISIBLE);
				holder.moreDataText.setVisibility(View.INVISIBLE);
			}

			// Checking if first Program is Airing
			if (isAiring(channels.get(position).programme
					.get(0).starttime,
					channels.get(position).programme
							.get(0).endtime)) {
				// When the first programme is not airing, the second is checked, if there is one.
				currentProgramIndex = 1;
				
			} else {
				// Checking if Second Program is Airing
				if (channels.get(position).programme.size() > 1 && isAiring(channels.get(position).programme
						.get(1).starttime,
						channels.get(position).programme
								.get(1).endtime)) {
					// The second programme is checked only if the first is not airing, so at most
					// one line is highlighted.
					currentProgramIndex = 2;
					
				} else {
					currentProgramIndex = 0; // No Programs Airing
				}
			}

			// Highlighting Current Program
			if (currentProgramIndex == 1) {

				// Each branch sets both lines' colours, so a recycled row never keeps an earlier
				// highlight.
				holder.firstProgramText.setTextColor(context.getResources().getColor(highlightColor));
				holder.secondProgramText.setTextColor(context.getResources().getColor(R.color.material_blue_grey_800));
				
			} else if (currentProgramIndex == 2) {

				holder.secondProgramText.setTextColor(context.getResources().getColor(highlightColor));
				holder.firstProgramText.setTextColor(context.getResources().getColor(R.color.material_blue_grey_800));
				
			} else if (currentProgramIndex == 0) {

				holder.secondProgramText.setTextColor(context.getResources().getColor(R.color.material_blue_grey_800));
				holder.firstProgramText.setTextColor(context.getResources().getColor(R.color.material_blue_grey_800));
			}

		} catch (Exception e) {
			// Any failure leaves the row as far as it was bound (its programme lines start cleared),
			// and only the position is logged.
			Log.i("TVGUIDE", "" + position);
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Plain holder for one row's views, stored as the row's tag by getView so findViewById runs
	 * once per inflated row.
	 */
	public class GuideViewHolder {

		// Used for Showing More Programs Available
		public TextView moreDataText;

		public RelativeLayout programRow;

		// Where Actual Data is shown
		public LinearLayout itemLayout;

		public TextView firstProgramText;

		public TextView secondProgramText;

		// Channel LCN
		public TextView channelNumberText;

		// CHANNEL ICON
		public ImageView channelLogo;

		public ImageView favoriteIcon;
		
		// Channel Section Start
		public RelativeLayout channelSection;
	}

}
