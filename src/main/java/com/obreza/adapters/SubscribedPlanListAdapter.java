/*
 * Renders each subscribed plan as a freshly inflated row, filled from the plan's string fields:
 * name, price, expiry text and optional extra lines. The row count and the items come straight
 * from the list given to the constructor, and position doubles as the item id. Only the plan type
 * and the plan's own flags decide whether included NCF slab lines are added.
 */
package com.obreza.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreza.R;
import com.obreza.gson.LoginJsonObjects;

import java.util.List;

/**
 * One row per subscribed plan of a service in SubscriptionDetailsFragment: name, price, expiry,
 * and the ET amount, discount and included NCF slab lines whose heights the fragment adds up.
 * planType is "ncf", "hathwaybouquet", "broadcasterbouquet" or "alacarte".
 */
public class SubscribedPlanListAdapter extends BaseAdapter {
    private Activity activity;
    private List<LoginJsonObjects.Plan> plans;
    private String planType;

    public SubscribedPlanListAdapter(Activity activity, List<LoginJsonObjects.Plan> plans, int fragPosition, String planType) {
        this.activity = activity;
        this.plans = plans;
        this.planType = planType;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so the red expiry
        // colour and the visible extra lines never carry over from another plan.
        View row = LayoutInflater.from(activity).inflate(R.layout.plan_list_item2, parent, false);
        LoginJsonObjects.Plan plan = plans.get(position);
        String rs = activity.getString(R.string.rs) + " ";

        ((TextView) row.findViewById(R.id.txtPlanName)).setText(plan.planname);
        ((TextView) row.findViewById(R.id.txtPlanPrice)).setText(TextUtils.isEmpty(plan.price) ? "" : rs + plan.price);

        TextView expiry = (TextView) row.findViewById(R.id.txtPlanExpiry);
        // The server's expiry text wins; otherwise "Valid till" plus the to-date; otherwise the
        // line stays empty.
        expiry.setText(!TextUtils.isEmpty(plan.planexpirytext) ? plan.planexpirytext
                : TextUtils.isEmpty(plan.plantodate) ? "" : "Valid till " + plan.plantodate);
        if ("1".equals(plan.isplanexpired)) {
            expiry.setTextColor(Color.RED);
        }

        TextView etAmount = (TextView) row.findViewById(R.id.txtPlanEtAmount);
        // The ET line appears only for an amount above zero, the discount line below for any value
        // but zero; a non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(plan.etamount) && Double.parseDouble(plan.etamount) > 0) {
            etAmount.setText("ET Amount: " + rs + plan.etamount);
            etAmount.setVisibility(View.VISIBLE);
        }
        TextView discount = (TextView) row.findViewById(R.id.txtPlanDiscount);
        if (!TextUtils.isEmpty(plan.discount) && Double.parseDouble(plan.discount) != 0) {
            discount.setText("Discount: " + rs + plan.discount);
            discount.setVisibility(View.VISIBLE);
        }

        LinearLayout slabs = (LinearLayout) row.findViewById(R.id.llPlanSlabs);
        // Slab lines are added only for the bouquet type checked here with isbst "1". An
        // ncfincludedslabno of "2" adds "NCF Slab 1 included" and "NCF Slab 2 included"; "0" adds
        // none.
        if (planType.equalsIgnoreCase("hathwaybouquet") && "1".equals(plan.isbst) && !TextUtils.isEmpty(plan.ncfincludedslabno)) {
            for (int i = 1; i <= Integer.parseInt(plan.ncfincludedslabno); i++) {
                TextView slab = new TextView(activity);
                slab.setText("NCF Slab " + i + " included");
                slabs.addView(slab);
            }
        }
        return row;
    }
}
