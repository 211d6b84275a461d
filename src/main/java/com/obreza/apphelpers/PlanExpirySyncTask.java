package com.obreza.apphelpers;

import android.os.Handler;
import android.os.Looper;

import com.obreza.gson.LoginJsonObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Run after a bouquet plan was taken out of the cart. Adding the bouquet put the subscribed plans
 * it displaces into the service's pending (a-la-carte) and removed (bouquet) lists, each tagged
 * with the bouquet's planpoid in relatedplanpoid. This releases those entries again: the planpoid
 * is dropped from relatedplanpoid, and an entry that no other cart bouquet displaces leaves its
 * list. The lists are changed on the main thread, which then posts the cart events.
 */
public class PlanExpirySyncTask implements Runnable {

    private final LoginJsonObjects.Planexpirydetail plan;
    private final int serviceIndex;
    private final boolean takenOut;

    public PlanExpirySyncTask(LoginJsonObjects.Planexpirydetail plan, int serviceIndex, boolean takenOut) {
        this.plan = plan;
        this.serviceIndex = serviceIndex;
        this.takenOut = takenOut;
    }

    @Override
    public void run() {
        if (!takenOut || plan == null || plan.planpoid == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlanManager planManager = PlanManager.getInstance();
                try {
                    release(planManager.getPendingPlans(serviceIndex));
                    release(planManager.getRemovedPlans(serviceIndex));
                } catch (RuntimeException e) {
                    // the cart was reset meanwhile
                    e.printStackTrace();
                    return;
                }
                BusProvider.getBus().post(new CartChangedEvent(true));
                BusProvider.getBus().post(new AnswerEvent(true));
            }
        });
    }

    private void release(List<LoginJsonObjects.Planexpirydetail> plans) {
        List<LoginJsonObjects.Planexpirydetail> released = new ArrayList<>();
        for (LoginJsonObjects.Planexpirydetail entry : plans) {
            if (entry.relatedplanpoid == null) {
                continue;
            }
            List<String> related = new ArrayList<>(Arrays.asList(entry.relatedplanpoid.split(",")));
            if (related.removeIf(plan.planpoid::equalsIgnoreCase)) {
                entry.relatedplanpoid = String.join(",", related);
                if (related.isEmpty()) {
                    released.add(entry);
                }
            }
        }
        plans.removeAll(released);
    }
}
