/*
 * Backs an ExpandableListView with genres as groups and each genre's bouquet channels as their
 * children. Groups and children are read by position from displayedGenres, which holds a copy of
 * the constructor's genres. Each row view is reused through a holder kept in the view's tag. Group
 * rows show the trimmed genre name with its channel count and an arrow for the expanded state, and
 * child rows show a channel's logo, name and price.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreza.R;
import com.obreza.apphelpers.PlanManager;
import com.obreza.gson.BouquetsJsonObjects;
import com.obreza.gson.BouquetsJsonObjects.Bouquetchannel;
import com.obreza.gson.BouquetsJsonObjects.Genrelist;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GenreExpandableListAdapter extends BaseExpandableListAdapter {
    // The Context
    private Activity context;
    /**
     * Each instance holds the inflater of its own activity.
     */
    private LayoutInflater inflater = null;
    private final PlanManager planManager;


    /**
     * Source of every group and child position used by the getters below; filled once in the
     * constructor.
     */
    private ArrayList<Genrelist> displayedGenres = new ArrayList<>();
    private ArrayList<Genrelist> allGenres = new ArrayList<>();

    private List<Genrelist> genreList = new ArrayList<>();
    //constructor
    public GenreExpandableListAdapter(Activity context, List<BouquetsJsonObjects.Genrelist> genres) {
        this.context = context;
        this.displayedGenres.addAll(genres);
        this.genreList = genres;
        this.allGenres.addAll(this.genreList);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        planManager = PlanManager.getInstance();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A position outside the genre's channel list throws IndexOutOfBoundsException, and a
        // genre with null bouquetchannels throws NullPointerException here and in
        // getChildrenCount.
        return displayedGenres.get(groupPosition).bouquetchannels.get(childPosition);
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child positions themselves, so an id is unique only within its group.
        return childPosition;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Bouquetchannel selectedChannel = (Bouquetchannel) getChild(groupPosition, childPosition);

        ChildViewHolder childViewHolder;

        // get the convertView
        if (convertView == null) {
            // A new row is inflated only when there is no view to recycle; its holder caches the
            // three child views in the row's tag so recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.expandableviewdetailsitem, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.logoImage = (ImageView) convertView
                    .findViewById(R.id.imgDetailsChannel);
            childViewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.txtvDetailsChannnelName);
            childViewHolder.priceText = (TextView) convertView.findViewById(R.id.txtvChanelPrice);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Each branch below sets the logo, the name and the price, so a recycled row never keeps
        // the previous channel's values.
        if((selectedChannel.logofileurl != null) && !selectedChannel.logofileurl.equalsIgnoreCase("")){
            Picasso.with(context).load(selectedChannel.logofileurl).into(childViewHolder.logoImage);
        }else{
            // A null path makes no request: it cancels a recycled row's pending one and shows the
            // layout's image.
            Picasso.with(context).load((String) null).placeholder(R.drawable.tv_guide).into(childViewHolder.logoImage);
        }

        // Names are trimmed before display; a null or empty name gives blank text.
        if (selectedChannel.channeldisplayname != null && !selectedChannel.channeldisplayname.equalsIgnoreCase("")){
            childViewHolder.nameText.setText(selectedChannel.channeldisplayname.trim());
        }else{
            childViewHolder.nameText.setText("");
        }

        if (selectedChannel.channelprice != null){
            // An empty price is shown as 0.00, and a null price as no text.
            if (selectedChannel.channelprice.equals("")) {
                childViewHolder.priceText.setText(context.getString(R.string.rs) + " 0.00");
            }else{
                childViewHolder.priceText.setText(context.getString(R.string.rs) + " " + selectedChannel.channelprice);
            }
        }else{
            childViewHolder.priceText.setText("");
        }

        return convertView;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return displayedGenres.get(groupPosition).bouquetchannels.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return displayedGenres.get(groupPosition);
    }
    @Override
    public int getGroupCount() {
        return displayedGenres.size();
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final Genrelist selectedGroupVo = (Genrelist) getGroup(groupPosition);

        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expandableviewdetailsheader, null);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.headingText = (TextView) convertView
                    .findViewById(R.id.txtvDetailsHeading);
            groupViewHolder.arrowImage = (ImageView) convertView
                    .findViewById(R.id.imgDetailsHeaderArrow);

            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        String genretitle ;
        // The count is the size of the genre's channel list, so a genre " News " with 12 channels
        // shows "News (12)".
        genretitle = selectedGroupVo.genre.trim()  + " (" + selectedGroupVo.bouquetchannels.size() + ")";
        groupViewHolder.headingText.setText(genretitle);

        // Change the Arrow Icon, depending to the Group State (isExpanded)
        if (isExpanded) {
            groupViewHolder.arrowImage.setImageResource(R.drawable.arrow_small_up);
        } else {
            groupViewHolder.arrowImage.setImageResource(R.drawable.arrow_small);
        }

        return convertView;
    }
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Holds a child row's views; an instance lives in the tag of the row it belongs to.
     */
    public class ChildViewHolder{
        TextView nameText;
        ImageView logoImage;
        TextView priceText;
    }
    public class GroupViewHolder{
        TextView headingText;
        ImageView arrowImage;
    }
}
