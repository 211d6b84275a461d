package com.obreza.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.PackPriceAdapter;
import com.obreza.base.BaseActivity;
import com.obreza.gson.BouquetsJsonObjects;
import com.obreza.gson.LoginJsonObjects;

/**
 * Change of base plan, confirmed in PackPriceAdapter: shows the current base plan (extra "oldbst",
 * a Plan) beside the chosen one (extra "newbst", a Bouquet, with the tenure "newplanpoid") of the
 * TV "serviceid". Proceed adds the new plan to the cart through PackPriceAdapter, which closes this
 * screen when the answer is in; the server's answer names the plans it replaces.
 */
public class BSTChangePlanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bst_change_plan_activity);
        setTitle("Change Base Plan");

        Gson gson = new Gson();
        LoginJsonObjects.Plan oldPlan = gson.fromJson(getIntent().getStringExtra("oldbst"), LoginJsonObjects.Plan.class);
        final BouquetsJsonObjects.Bouquet newPlan = gson.fromJson(getIntent().getStringExtra("newbst"), BouquetsJsonObjects.Bouquet.class);
        String planPoid = getIntent().getStringExtra("newplanpoid");
        final int serviceId = getIntent().getIntExtra("serviceid", 0);

        BouquetsJsonObjects.Tenure chosen = null;
        for (BouquetsJsonObjects.Tenure t : newPlan.tenures) {
            if (t.planpoid.equalsIgnoreCase(planPoid))
                chosen = t;
        }
        final BouquetsJsonObjects.Tenure tenure = chosen;

        ((TextView) findViewById(R.id.txtvOldPlan)).setText(oldPlan == null ? "" : oldPlan.planname);
        ((TextView) findViewById(R.id.txtvNewPlan)).setText(newPlan.bouquetname + " (" + newPlan.channelcount + " Channels)");
        if (tenure != null) {
            int months = Integer.parseInt(tenure.periodinmonths);
            ((TextView) findViewById(R.id.txtvNewPlanPrice)).setText(months + (months == 1 ? " month" : " months") + " for "
                    + getString(R.string.rs) + " " + String.format("%.2f", Double.parseDouble(tenure.price)));
        }

        findViewById(R.id.butProceed).setEnabled(tenure != null);
        findViewById(R.id.butProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PackPriceAdapter(BSTChangePlanActivity.this, serviceId, "Service Provider", newPlan, newPlan.tenures, null).addToCart(tenure);
            }
        });
        findViewById(R.id.butCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
