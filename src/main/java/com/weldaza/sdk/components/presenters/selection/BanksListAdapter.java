/*
 * Fills a bank list row by row from a List of Bank, drawing each row's name, a themed background
 * and a logo. getView inflates a fresh row on every call. It sets the default logo first and then
 * hands the logo view to the bank's setupLogo together with this adapter.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.entities.init.Bank;

import java.util.List;

public class BanksListAdapter extends ArrayAdapter<Bank> {
    private final Context context;
    private final List<Bank> banks;
    private final String TITLE = "title";
    /**
     * Created on the first getView call and then shared: every row gets this same Drawable
     * instance as its background, so the shadow choice and fill color are read once per adapter.
     */
    private Drawable tintedDrawable;
    private final int defaultLogoResource;


    public BanksListAdapter(Context context, List<Bank> banks, int defaultLogoResource) {
        // -1 passes no layout resource to ArrayAdapter, since getView is overridden and inflates
        // its own layout.
        super(context, -1, banks);
        this.banks = banks;
        this.context = context;
        this.defaultLogoResource = defaultLogoResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ecmp_payment_method_layout, parent, false);
        Bank bank = banks.get(position);

        ImageView imgView = view.findViewById(R.id.imageViewItemImg);
        TextView textView = view.findViewById(R.id.textViewItemTitle);
        ImageView imageViewSelection = view.findViewById(R.id.imageViewSelection);
        ImageView imageViewBackground = view.findViewById(R.id.imageViewBackground);
        FrameLayout backgroundLogo =  view.findViewById(R.id.backgroundLogo);

        textView.setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        if (tintedDrawable == null) {
            tintedDrawable = context.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        }

        imageViewSelection.setColorFilter(ThemeManager.getInstance().getTheme().primaryTintColor);
        imageViewBackground.setBackground(tintedDrawable);
        imgView.setImageResource(defaultLogoResource);

        bank.setupLogo(imgView, this);

        // A theme flag picks between a fixed background resource and the field background color
        // for the logo area.
        if (ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection) {
            backgroundLogo.setBackgroundResource(R.drawable.ecmp_background_main);
        } else {
            backgroundLogo.setBackgroundColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);
        }
        textView.setText(bank.getName());

        return view;
    }

    @Override
    public int getCount() {
        return banks.size();
    }
}
