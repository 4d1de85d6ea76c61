package com.cysavel.blue.userinfo.subscription.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.anjlab.android.iab.v3.SkuDetails;
import com.cysavel.blue.R;
import com.cysavel.blue.model.UserSubscription;
import com.cysavel.blue.userinfo.subscription.listener.OnBluePlusSubscriptionListener;

import java.util.ArrayList;

/**
 * The Blue Plus plans the store lists, one row each with its title and price. The plan of the
 * current subscription, if any, is marked; tapping a row reports its plan to the listener.
 */
public class BluePlusSubscriptionAdapter extends ArrayAdapter<SkuDetails> {

    private final Context mContext;
    private final UserSubscription mCurrentSubscription;
    private OnBluePlusSubscriptionListener onBluePlusSubscriptionListener;

    /**
     * currentSubscription may be null when the user has no plan yet.
     */
    public BluePlusSubscriptionAdapter(Context context, UserSubscription currentSubscription) {
        super(context, 0, new ArrayList<SkuDetails>());
        mContext = context;
        mCurrentSubscription = currentSubscription;
    }

    /**
     * Replaces the rows. A product the store does not list comes as null and gets no row.
     */
    public void updateBluePlusSuscription(ArrayList<SkuDetails> subscriptions) {
        clear();
        if (subscriptions != null) {
            for (SkuDetails skuDetails : subscriptions) {
                if (skuDetails != null) {
                    add(skuDetails);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(mContext).inflate(R.layout.row_blue_plus_subscription, parent, false);
        }
        final SkuDetails skuDetails = getItem(position);

        ((TextView) rowView.findViewById(R.id.tv_subscription_title)).setText(skuDetails.title);
        ((TextView) rowView.findViewById(R.id.tv_subscription_price)).setText(skuDetails.priceText);

        boolean isCurrent = mCurrentSubscription != null
                && skuDetails.productId.equals(mCurrentSubscription.getSubscriptionProductId());
        rowView.findViewById(R.id.tv_subscription_current).setVisibility(isCurrent ? View.VISIBLE : View.GONE);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBluePlusSubscriptionListener != null) {
                    onBluePlusSubscriptionListener.subscriptionSelected(skuDetails);
                }
            }
        });
        return rowView;
    }

    public void setOnBluePlusSubscriptionListener(OnBluePlusSubscriptionListener onBluePlusSubscriptionListener) {
        this.onBluePlusSubscriptionListener = onBluePlusSubscriptionListener;
    }
}
