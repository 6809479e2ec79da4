/*
 * Shows a list of name and value pairs in a RecyclerView, one row per PaymentInformationItem,
 * using the payment information dialog item layout. The adapter keeps the list it was given and
 * reads it on every bind and count. Changes to that list appear only after the RecyclerView is
 * told to refresh.
 */
package com.weldaza.sdk.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.R;

import java.util.List;

class PaymentInformationListAdapter extends RecyclerView.Adapter<
        PaymentInformationListAdapter.PaymentInformationVH> {

    /**
     * Backing list read by position in onBindViewHolder and getItemCount, so it must not be null.
     */
    private List<PaymentInformationItem> items;

    class PaymentInformationVH extends RecyclerView.ViewHolder {

        TextView namePaymentInfo;
        TextView valuePaymentInfo;

        PaymentInformationVH(@NonNull View itemView) {
            super(itemView);
            namePaymentInfo = itemView.findViewById(R.id.namePaymentInfo);
            valuePaymentInfo = itemView.findViewById(R.id.valuePaymentInfo);
        }
    }

    private final Context context;

    PaymentInformationListAdapter(@NonNull Context context, List<PaymentInformationItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public PaymentInformationVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView, which does the attaching itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ecmp_payment_information_dialog_item, viewGroup, false);
        return new PaymentInformationVH(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull PaymentInformationVH paymentInformationVH, int i) {

        PaymentInformationItem currentItem = items.get(i);
        // A colon is appended to the name, so an item named "Amount" with value "10" shows "Amount
        // :" beside "10".
        paymentInformationVH.namePaymentInfo.setText(currentItem.getName() + " :");
        paymentInformationVH.valuePaymentInfo.setText(currentItem.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
