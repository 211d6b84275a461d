/*
 * Builds one card page per service for a paged dashboard. instantiateItem inflates the card and
 * fills four fee sections, each with a title showing its plan count and a total, followed by a
 * subtotal, an active channel count, the device id and a TV number. Each of the four section taps
 * and the renew button opens SubscriptionDetailsFragment for that position in content_frame on the
 * back stack. The page count comes from the constructor, not from services.size(), so the two must
 * agree.
 */
package com.obreza.adapters;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.customviews.CustomPagerAdapter;
import com.obreza.fragments.SubscriptionDetailsFragment;
import com.obreza.gson.LoginJsonObjects;

import java.util.Arrays;
import java.util.List;

public class ServiceCardPagerAdapter extends CustomPagerAdapter {
    private int count;
    private FragmentActivity activity;
    private List<LoginJsonObjects.Service> services;
    /**
     * These are overwritten on every instantiateItem call, so they refer only to the most recently
     * built page; the click handlers use position and activity instead.
     */
    private View servicesFeesDivider, serviceProviderBouquetsDivider,broadcasterBouquetsDivider, alaCarteDivider;
    private RelativeLayout servicesFeesLayout, serviceProviderBouquetsLayout, broadcasterBouquetsLayout, alaCarteLayout;
    /**
     * Parsed afresh from stored preferences for each page that is built.
     */
    private LoginJsonObjects.LoginRoot loginData;

    public ServiceCardPagerAdapter(FragmentActivity activity, int count, List<LoginJsonObjects.Service> services) {
        this.activity = activity;
        this.count = count;
        this.services = services;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    /**
     * A page is identified by its root view, which instantiateItem returns as the key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent and attached only at the end of the try, so a failure anywhere
        // above returns the page without ever adding it to the container.
        final ViewGroup layout = (ViewGroup) activity
                .getLayoutInflater().inflate(
                        R.layout.dashboardviewpageritem, null);
        try {
            servicesFeesLayout = (RelativeLayout)layout.findViewById(R.id.servicefeesLayoutRelativeDashboard);
            // Every section and the renew button open the same details screen. The fragment
            // receives the page index under the POSITION key, and addToBackStack lets Back return
            // to the dashboard.
            servicesFeesLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();

                    Fragment fragment = new SubscriptionDetailsFragment();

                    Bundle bundle = new Bundle();
                    bundle.putInt("POSITION",position);
                    fragment.setArguments(bundle);
                    activity.setTitle(activity.getString(R.string.title_activity_tvdetailssubcription));
                    fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(null).commit();
                }
            });
            servicesFeesDivider = layout.findViewById(R.id.dividerservicefees);
            serviceProviderBouquetsLayout = (RelativeLayout) layout.findViewById(R.id.serviceproviderbouquetsLayoutRelativeDashboard);
            serviceProviderBouquetsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment fragment = new SubscriptionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("POSITION",position);
                    fragment.setArguments(bundle);
                    activity.setTitle(activity.getString(R.string.title_activity_tvdetailssubcription));
                    fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(null).commit();
                }
            });
            serviceProviderBouquetsDivider = layout.findViewById(R.id.dividerserviceproviderbouquets);
            broadcasterBouquetsLayout = (RelativeLayout) layout.findViewById(R.id.broadcasterbouquetsLayoutRelativeDashboard);
            broadcasterBouquetsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment fragment = new SubscriptionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("POSITION",position);
                    fragment.setArguments(bundle);
                    activity.setTitle(activity.getString(R.string.title_activity_tvdetailssubcription));
                    fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(null).commit();
                }
            });
            broadcasterBouquetsDivider = layout.findViewById(R.id.dividerbroadcasterbouquets);
            alaCarteLayout = (RelativeLayout) layout.findViewById(R.id.alacarteLayoutRelativeDashboard);
            alaCarteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment fragment = new SubscriptionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("POSITION",position);
                    fragment.setArguments(bundle);
                    activity.setTitle(activity.getString(R.string.title_activity_tvdetailssubcription));
                    fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(null).commit();
                    // Only the a-la-carte section sets this flag. Because commit is queued, the
                    // flag is already set by the time the fragment starts.
                    AppUtils.focusAlacarte = true;
                }
            });
            alaCarteDivider = layout.findViewById(R.id.deviderAlacarte);
            TextView txtServicefeesTitle = (TextView) layout.findViewById(R.id.txtservicefeesTitleDashboard);
            TextView txtSubTotalChannel = (TextView) layout.findViewById(R.id.txtSubTotalCh);
            TextView txtserviceproviderbouquetsTitle = (TextView) layout.findViewById(R.id.txtserviceproviderbouquetsTitleDashboard);
            TextView txtbroadcasterbouquetsTitle = (TextView) layout.findViewById(R.id.txtbroadcasterbouquetsTitleDashboard);
            TextView txtAlacarteTitle = (TextView) layout.findViewById(R.id.txtAlacarteTitleDashboard);
            TextView txtservicefeesActualTotal = (TextView) layout.findViewById(R.id.txtservicefeesTotal);
            TextView txtserviceproviderbouquetsActualTotal = (TextView) layout.findViewById(R.id.txtserviceproviderbouquetsTotal);
            TextView txtbroadcasterbouquetsActualTotal = (TextView) layout.findViewById(R.id.txtbroadcasterbouquetsTotal);
            TextView txtAlacarteActualTotal = (TextView) layout.findViewById(R.id.txtAlaCarteTotal);

            // Each total starts at zero and changes only when its section has a non-empty plan
            // list. The totals come from server strings and are not summed here.
            double serviceFeesTotal = 0;
            double serviceProviderBouquetsTotal = 0;
            double broadcasterBouquetsTotal = 0;
            double alacarteTotal = 0;

            if (services.get(position) != null && services.get(position).ncfdetails != null) {
                if ((services.get(position).ncfdetails.plan != null) && (services.get(position).ncfdetails.plan.size() > 0)) {
                    // A null or non-numeric ncftotal throws, and the outer catch absorbs it,
                    // leaving the page unattached.
                    serviceFeesTotal =  Double.parseDouble(services.get(position).ncfdetails.ncftotal);
                } else {
                    serviceFeesTotal = 0;
                }

                // An empty list still shows a count, e.g. a zero-size plan list gives "Network
                // Capacity Fee (0)", while a null list gives the bare title.
                if((services.get(position).ncfdetails.plan != null)) {
                    txtServicefeesTitle.setText("Network Capacity Fee" + " (" + services.get(position).ncfdetails.plan.size() + ")");
                } else {
                    txtServicefeesTitle.setText("Network Capacity Fee");
                }

            } else {
                serviceFeesTotal = 0;
            }

            if (services.get(position) != null && services.get(position).hathwaybouquetdetails != null) {
                if ((services.get(position).hathwaybouquetdetails.plan != null) && (services.get(position).hathwaybouquetdetails.plan.size() > 0)) {
                    // Only the first plan's isfta decides the title: "1" picks the free-to-air
                    // wording, "0" the recommended-bouquet wording, and any other value leaves the
                    // layout's default text. The inner null checks repeat the outer one, so the
                    // count branch is always taken.
                    if (services.get(position).hathwaybouquetdetails.plan.get(0).isfta.equalsIgnoreCase("1")) {
                        if((services.get(position).hathwaybouquetdetails.plan != null)) {
                            txtserviceproviderbouquetsTitle.setText("Free to Air (FTA) Pack" + " (" + services.get(position).hathwaybouquetdetails.plan.size() + ")");
                        } else {
                            txtserviceproviderbouquetsTitle.setText("Free to Air (FTA) Pack");
                        }
                    } else if (services.get(position).hathwaybouquetdetails.plan.get(0).isfta.equalsIgnoreCase("0")) {
                        if((services.get(position).hathwaybouquetdetails.plan != null)) {
                            txtserviceproviderbouquetsTitle.setText("Examplenet Recommended Bouquet" + " (" + services.get(position).hathwaybouquetdetails.plan.size() + ")");
                        } else {
                            txtserviceproviderbouquetsTitle.setText("Examplenet Recommended Bouquet");
                        }
                    }
                    serviceProviderBouquetsTotal = Double.parseDouble(services.get(position).hathwaybouquetdetails.hathwaybouquettotal);
                } else {
                    // A null or empty plan list falls back to a generic title with no count.
                    txtserviceproviderbouquetsTitle.setText("Examplenet Bouquet");
                    serviceProviderBouquetsTotal = 0;
                }
            }else {
                serviceProviderBouquetsTotal = 0;
            }

            if (services.get(position) != null && services.get(position).broadcasterbouquetdetails != null) {
                if ((services.get(position).broadcasterbouquetdetails.plan != null) && (services.get(position).broadcasterbouquetdetails.plan.size() > 0)) {
                    broadcasterBouquetsTotal = Double.parseDouble(services.get(position).broadcasterbouquetdetails.broadcasterbouquettotal);
                } else {
                    broadcasterBouquetsTotal = 0;
                }
                if((services.get(position).broadcasterbouquetdetails.plan != null)) {
                    txtbroadcasterbouquetsTitle.setText("Broadcaster Bouquet" + " (" + services.get(position).broadcasterbouquetdetails.plan.size() + ")");
                } else {
                    txtbroadcasterbouquetsTitle.setText("Broadcaster Bouquet");
                }
            }else {
                broadcasterBouquetsTotal = 0;
            }

            if (services.get(position).alacartedetails != null) {
                if (services.get(position).alacartedetails.plan != null) {
                    // As in the other sections, the total is parsed only when the plan list has
                    // entries.
                    if (services.get(position).alacartedetails.plan != null && services.get(position).alacartedetails.plan.size() > 0) {
                        alacarteTotal = Double.parseDouble(services.get(position).alacartedetails.alacartetotal);
                    } else {
                        alacarteTotal = 0;
                    }
                }

                if((services.get(position).alacartedetails.plan != null)) {
                    txtAlacarteTitle.setText("A-la-carte" + " (" + services.get(position).alacartedetails.plan.size() + ")");
                } else {
                    txtAlacarteTitle.setText("A-la-carte");
                }
            }

            // Each total is shown with two decimals after the currency string, e.g. 153.5 becomes
            // 153.50. String.format uses the default locale, so the decimal separator follows the
            // device.
            txtservicefeesActualTotal.setText(activity.getString(R.string.rs)+" "+String.format("%.2f", serviceFeesTotal));
            txtserviceproviderbouquetsActualTotal.setText(activity.getString(R.string.rs)+" "+String.format("%.2f", serviceProviderBouquetsTotal));
            txtbroadcasterbouquetsActualTotal.setText(activity.getString(R.string.rs)+" "+String.format("%.2f", broadcasterBouquetsTotal));
            txtAlacarteActualTotal.setText(activity.getString(R.string.rs)+" "+String.format("%.2f", alacarteTotal));

            TextView txtSubTotal = (TextView)layout.findViewById(R.id.txtSubTotalDashboard);
            // The subtotal is the server's subtotal field, not the sum of the four totals above.
            txtSubTotal.setText(activity.getString(R.string.rs)+" "+ String.format("%.2f",Double.parseDouble(services.get(position).subtotal)));

            // Counts channels across the broadcaster and service-provider bouquet plans that have
            // not expired; a-la-carte and network capacity fee plans are left out.
            int subTotalChannels=0;

            if(services.get(position).broadcasterbouquetdetails != null && services.get(position).broadcasterbouquetdetails.plan != null){
                for(LoginJsonObjects.Plan p :services.get(position).broadcasterbouquetdetails.plan){
                    // A plan's channel count is the number of comma-separated pieces, e.g.
                    // "11,12,13" counts 3. An empty string still splits into one piece and counts
                    // 1.
                    List<String> planChannels = Arrays.asList(p.channelidncfcount.split(","));
                    // A plan counts only when isplanexpired equals "0"; any other value skips it.
                    if(p.isplanexpired.equalsIgnoreCase("0")) {
                        subTotalChannels = subTotalChannels + planChannels.size();
                    }
                }
            }
            if(services.get(position).hathwaybouquetdetails != null && services.get(position).hathwaybouquetdetails.plan != null){
                for(LoginJsonObjects.Plan p :services.get(position).hathwaybouquetdetails.plan){
                    List<String> planChannels = Arrays.asList(p.channelidncfcount.split(","));
                    if(p.isplanexpired.equalsIgnoreCase("0")) {
                        subTotalChannels = subTotalChannels + planChannels.size();
                    }
                }
            }

            txtSubTotalChannel.setText(subTotalChannels+"");

            TextView txtVcNo = (TextView)layout.findViewById(R.id.txtVCNoDashboard);
            // A device id containing a colon is labelled as a MAC ID, and anything else as a VC
            // number.
            txtVcNo.setText(services.get(position).devicedetail.deviceid.contains(":")?"MAC ID: "+services.get(position).devicedetail.deviceid:"VC No: "+services.get(position).devicedetail.deviceid);

            TextView txtTVText = (TextView)layout.findViewById(R.id.txtTVNumberDashboard);
            // TV numbers are one-based, so page 0 reads "TV 1".
            int tvNumber = position + 1;
            txtTVText.setText("TV "+tvNumber);

            Button renewNow = (Button)layout.findViewById(R.id.dashboardRenewNow);
            renewNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment fragment = new SubscriptionDetailsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("POSITION",position);
                    fragment.setArguments(bundle);
                    activity.setTitle(activity.getString(R.string.title_activity_tvdetailssubcription));
                    fragmentManager.beginTransaction().replace(R.id.content_frame,fragment).addToBackStack(null).commit();
                }
            });

            // taxes note only for secondary LCO accounts in Maharashtra
            try {
                TextView tv_taxes_txt = (TextView)layout.findViewById(R.id.tv_taxes_txt);
                // A missing or malformed stored login throws into this inner catch. The taxes text
                // then keeps its layout value, but the rest of the page is still attached.
                String loginResponse = AppUtils.getStoredString(PrefKeys.loginResponse, activity);
                Gson gson = new Gson();
                loginData = gson.fromJson(loginResponse, LoginJsonObjects.LoginRoot.class);
                // Both comparisons ignore case; when either fails, tv_taxes_txt keeps its layout
                // text.
                if(loginData.accountdetail.basicdetail.state.equalsIgnoreCase("MAHARASHTRA") && loginData.accountdetail.basicdetail.lcotype.equalsIgnoreCase("secondary") ){
                    tv_taxes_txt.setText("+ Taxes & NCF (as applicable)");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Attaching comes last, so a page appears only when everything above succeeded.
            container.addView(layout);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return layout;
    }

    /**
     * Removes the page's root view; the log line only reports the child count before removal.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.d("Tag", container.getChildCount() + "");
        container.removeView((View) object);
    }

    /**
     * Each page takes 80% of the pager's width, leaving room for part of the next card to show.
     */
    @Override
    public float getPageWidth(int position) {
        return 0.80f;
    }
}
