/*
 * Shows the pack catalogue for one TV connection and a footer that sums the cart across every
 * connection. The connection index and starting pack type come from the launching intent, and a
 * toolbar spinner swaps the fragment in packFragmentContainer. Cart data lives in the PlanManager
 * singleton, which fragments change and then announce with an Otto CartChangedEvent. The activity
 * registers with the bus in onCreate and unregisters in onDestroy. Setup runs
 * setupToolbarAndSpinner, initViews and then refreshTotals, because refreshTotals writes to the
 * footer views that initViews looks up.
 */
package com.obreza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.obreza.R;
import com.obreza.adapters.SpinnerTextAdapter;
import com.obreza.apphelpers.AppUtils;
import com.obreza.apphelpers.BusProvider;
import com.obreza.apphelpers.CartChangedEvent;
import com.obreza.apphelpers.PlanManager;
import com.obreza.apphelpers.PrefKeys;
import com.obreza.base.BaseActivity;
import com.obreza.fragments.AlacarteFragment;
import com.obreza.fragments.BouquetsFragment;
import com.obreza.fragments.ServiceProviderBouquetsFragment;
import com.obreza.gson.LoginJsonObjects;
import com.obreza.gson.UserDetailsMainOBJ;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PackFragmentsActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Set only by the cart event handler and cleared by the next refreshTotals, so refreshes from
     * onResume or intents never animate.
     */
    boolean pendingAnimation = false;
    private FragmentTransaction fragmentTransaction;
    private Spinner bouquetSpinner;
    /**
     * packType is the spinner index (0 to 2). fragmentPosition indexes both the PlanManager
     * service lists and the stored user-details service list.
     */
    private int packType, fragmentPosition, actionBarSize;
    private PlanManager planManager;

    private Button renewButton;
    private TextView cartCountText, totalText, discountText;
    private ImageView dummyItemView;

    private void initViews() {
        // Tapping the renew button opens ReviewAndPayPage; refreshTotals decides whether the
        // button is enabled.
        renewButton = (Button) findViewById(R.id.renewConfirmation);
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PackFragmentsActivity.this, ReviewAndPayPage.class));
            }
        });

        cartCountText = (TextView) findViewById(R.id.cartCount);
        totalText = (TextView) findViewById(R.id.txtMainTotal);
        dummyItemView = (ImageView) findViewById(R.id.dummyItem);
        discountText = (TextView) findViewById(R.id.txtvDiscount);


        // The taxes label changes only when the stored login JSON has state MAHARASHTRA and
        // lcotype secondary. A missing field or a parse failure throws and is caught here, leaving
        // the layout's default text.
        try {
            TextView taxesTV = (TextView) findViewById(R.id.tv_taxes_txt);
            String userDetailString = AppUtils.getStoredString(PrefKeys.USER_DETAILS, this);

            Gson gson = new Gson();
            LoginJsonObjects.LoginRoot userDetailsRootObject = gson.fromJson(userDetailString, LoginJsonObjects.LoginRoot.class);
            if (userDetailsRootObject.accountdetail.basicdetail.state.equalsIgnoreCase("MAHARASHTRA")) {
                if (userDetailsRootObject.accountdetail.basicdetail.lcotype.equalsIgnoreCase("secondary")) {
                    taxesTV.setText("+ Taxes & NCF (as applicable)");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after discountText is assigned, since loadDiscount shows or hides that view.
        loadDiscount();


    }

    /**
     * Counts items over all services, not just the shown one. For each service, updateNcfSlabs
     * runs before getNcfPlans is read, so the count uses the recalculated NCF entries. For
     * example, services holding 1+2+0 and 0+0+3 NCF, bouquet and a-la-carte plans give a count of
     * 6.
     */
    private void refreshTotals() {
        int cartSize = 0;

        for (int i = 0; i < PlanManager.getInstance().getServices().size(); i++) {
            PlanManager.getInstance().updateNcfSlabs(this, i);
            cartSize += PlanManager.getInstance().getNcfPlans(i).size() + PlanManager.getInstance().getBouquetPlans(i).size()
                    + PlanManager.getInstance().getAlacartePlans(i).size();
        }

        cartCountText.setText(cartSize + "");


        // planManager is the same singleton fetched in onCreate, so this sum covers the same
        // services as the count above.
        double sum = 0;
        for (int i = 0; i < PlanManager.getInstance().getServices().size(); i++) {
            sum += planManager.getTotalAmount(i);
        }


        // The button is disabled only when the cart is empty and the rounded total is not
        // positive. A cart holding one zero-priced plan has cartSize 1 and stays enabled.
        if (AppUtils.roundToDecimals(sum, 2) <= 0.0 && cartSize == 0) {
            renewButton.setEnabled(false);
            renewButton.setBackgroundColor(getResources().getColor(R.color.packname_color_non_renew));
            renewButton.setTextColor(getResources().getColor(R.color.black));
        }
        else
        {
            renewButton.setEnabled(true);
            renewButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.textviewroundedcorner));
            renewButton.setTextColor(getResources().getColor(R.color.white));
        }





        // The total is rounded to two places and then printed with %.2f, so 12.5 shows as the
        // rupee string, a space and 12.50.
        totalText.setText(getResources().getString(R.string.rs) + " " + String.format("%.2f", AppUtils.roundToDecimals(sum, 2)));

        if (pendingAnimation) {
            pendingAnimation = false;

            //set up a fade out effect
            dummyItemView.setVisibility(View.VISIBLE);
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            dummyItemView.startAnimation(fadeOutAnimation);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    dummyItemView.setVisibility(View.GONE);
                }
            });

            //set up a bounce animation
            Animation bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.bounce_animation);

            // The bounce starts 300 ms late so that it follows the fade. The same Animation
            // instance drives both the total and the count.
            bounceAnimation.setStartOffset(300);
            totalText.startAnimation(bounceAnimation);
            cartCountText.startAnimation(bounceAnimation);
        }

    }

    /**
     * The back arrow finishes the activity. The spinner labels use fragmentPosition + 1, so
     * connection 0 reads as TV1.
     */
    private void setupToolbarAndSpinner() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        bouquetSpinner = (Spinner) findViewById(R.id.spinner_nav);
        ArrayList<String> spinnerDropItems = new ArrayList<String>();
        // The index order of these three labels must match the cases in onItemSelected and the
        // packType values.
        spinnerDropItems.add("TV" + (fragmentPosition + 1) + " Hathway Bouquet");//0
        spinnerDropItems.add("TV" + (fragmentPosition + 1) + " Broadcaster Bouquet");//1
        spinnerDropItems.add("TV" + (fragmentPosition + 1) + " A-la-carte");//2
        SpinnerTextAdapter spinnerTextAdapter = new SpinnerTextAdapter(this, spinnerDropItems, bouquetSpinner);
        bouquetSpinner.setAdapter(spinnerTextAdapter);
        bouquetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each choice hides the discount banner and replaces the container with a new
                // fragment for this connection. Only the a-la-carte branch passes a tag to
                // replace; the other two pass their label string to newInstance.
                switch (i) {
                    case 0:
                        discountText.setVisibility(View.GONE);

                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.packFragmentContainer, ServiceProviderBouquetsFragment.newInstance(fragmentPosition, "SERVICEPROVIDERBOUQUET"));
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        discountText.setVisibility(View.GONE);

                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.packFragmentContainer, BouquetsFragment.newInstance(fragmentPosition, "BROADCASTERBOUQUET"));
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        discountText.setVisibility(View.GONE);

                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.packFragmentContainer, AlacarteFragment.newInstance(fragmentPosition), "ALACARTE");
                        fragmentTransaction.commit();

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // With the restriction flag set, only packType 0, 1 or 2 changes the selection, and other
        // values keep the spinner's initial item. Without it, packType goes straight to
        // setSelection.
        if (AppUtils.restrictPackTypeSelection) {
            switch (packType) {
                case 0:
                    bouquetSpinner.setSelection(0);
                    break;
                case 1:
                    bouquetSpinner.setSelection(1);
                    break;
                case 2:
                    bouquetSpinner.setSelection(2);
                    break;
            }
        } else
            bouquetSpinner.setSelection(packType);
        // Only on API levels above JELLY_BEAN and below LOLLIPOP, the dropdown is moved up by the
        // theme's action bar height, so that it opens over the toolbar.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                bouquetSpinner.setDropDownVerticalOffset(-actionBarSize);
            }
        }
    }


    /**
     * Reads the discount from the first device of the service at fragmentPosition in the stored
     * user-details JSON. The banner is shown when that value is non-null, non-empty and not "0"; a
     * value of "50" displays the text, the rupee symbol and 50. A missing service, missing device
     * or bad JSON throws, and the catch hides the banner.
     */
    public void loadDiscount() {

        try {
            String userDetailString = AppUtils.getStoredString(PrefKeys.USER_DETAILS, this);

            Gson gson = new Gson();
            UserDetailsMainOBJ.UserDetailsRootObject userDetailsRootObject = gson.fromJson(userDetailString, UserDetailsMainOBJ.UserDetailsRootObject.class);
            if (userDetailsRootObject.userdetails.services.service.get(fragmentPosition).devicedetails.devicedetail.get(0).discountamount != null && !userDetailsRootObject.userdetails.services.service.get(fragmentPosition).devicedetails.devicedetail.get(0).discountamount.equalsIgnoreCase("")
                    && !userDetailsRootObject.userdetails.services.service.get(fragmentPosition).devicedetails.devicedetail.get(0).discountamount.equalsIgnoreCase("0")
                    ) {


                discountText.setVisibility(View.VISIBLE);

                discountText.setText("ADDITIONAL FLAT DISCOUNT ONLY FOR YOU " + getString(R.string.rs) + userDetailsRootObject.userdetails.services.service.get(fragmentPosition).devicedetails.devicedetail.get(0).discountamount);

            } else {
                discountText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            discountText.setVisibility(View.GONE);
        }


    }

    /**
     * Otto calls this on each posted CartChangedEvent while the activity is registered. It arms
     * the animation, then recomputes the footer.
     */
    @Subscribe
    public void answerAvailable(CartChangedEvent cartChangedEvent) {
        Log.i(AppUtils.APP_NAME, "OTTO EVENT Main");
        pendingAnimation = true;
        refreshTotals();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_fragments);
        planManager = PlanManager.getInstance();

        try {
            // A registration failure is only logged, and the activity then gets no cart events.
            BusProvider.getBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // getInt returns 0 for a missing key, so an intent without extras opens TV1 on the
            // first pack type.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fragmentPosition = bundle.getInt("FRAG_POSITION");
                packType = bundle.getInt("PACK_TYPE");

            }
        } catch (Exception e) {
            finish();
        }
        setupToolbarAndSpinner();
        initViews();
        refreshTotals();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plain_blank, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Unregistering here pairs with the registration in onCreate, so the bus stops calling
            // a destroyed activity.
            BusProvider.getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance rereads the extras and rebuilds the spinner and footer. Without
        // extras, the previous connection and pack type are kept.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            fragmentPosition = bundle.getInt("FRAG_POSITION");
            packType = bundle.getInt("PACK_TYPE");

        }
        setupToolbarAndSpinner();
        initViews();
        refreshTotals();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here picks up cart changes made in other screens, such as ReviewAndPayPage,
        // without playing the event animation.
        refreshTotals();

    }
}
