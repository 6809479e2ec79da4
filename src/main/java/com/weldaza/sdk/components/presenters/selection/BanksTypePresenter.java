/*
 * Shows the bank choice for one payment method. present replaces the activity's content with the
 * selection layout, applies theme and translations, wires the cancel button and fills the list.
 * showBanks gives the method's banks to a BanksListAdapter and sizes the ListView to hold every
 * row. A tap stores the bank id on the payment method and reports the method through the callback.
 * shiftView then waits for one layout pass and, when the list overflows the scroll view, may push
 * the background down by half a row.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.init.Bank;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;

/**
 * Presenter class for bank selection
 */
public class BanksTypePresenter extends ECPBasePresenter {
    private final String BUTTON_BACK = "button_back";
    private final String BUTTON_CANCEL = "button_cancel";
    private final String TITLE_BANK_SELECTION = "title_bank_selection";
    private List<Bank> banks;
    private SDKSupportedPaymentMethod paymentMethod;
    private PaymentTypeSelectorCallbacks callback;
    private Activity activity;
    /**
     * Raised by present and lowered only when a bank is picked in showBanks.
     */
    public boolean isPresenting = false;
    private ListView listViewPaymentMethods;

    /**
     * Picks the back arrow or the close icon in setupTheme, so present must assign it before
     * calling setupTheme.
     */
    private Boolean isShowBackButton = true;
    private ViewPager mPager;
    private LinearLayout mLinearLayout;

    public BanksTypePresenter() {}


    /**
     * Method to show banks list on the screen
     */
    public void present(Activity activity, final PaymentTypeSelectorCallbacks callback, SDKSupportedPaymentMethod paymentMethod, Boolean isForceOpen) {

        // Without a payment method there are no banks to show, so the screen steps back instead of
        // drawing.
        if (paymentMethod == null || paymentMethod.getPaymentMethod() == null) {
            activity.onBackPressed();
            return;
        }

        this.activity = activity;
        this.callback = callback;
        isPresenting = true;
        // Unboxes isForceOpen, which must be non-null. A forced open shows the close icon and
        // routes cancel to onClosePressed; otherwise the back arrow routes it to onBackPressed.
        isShowBackButton = !isForceOpen;
        banks = paymentMethod.getPaymentMethod().getBanks();
        // Must be set before setupTranslations, which reads the heading from this payment method.
        this.paymentMethod = paymentMethod;
        // The layout has to be in place before the setup calls, since each one finds its views by
        // id in the activity.
        activity.setContentView(R.layout.ecmp_payment_selection_layout);
        setupMaximumWidth(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);

        View listViewSavedAccounts = activity.findViewById(R.id.savedAccountsContainer);
        listViewPaymentMethods = activity.findViewById(R.id.listViewPaymentMethods);

        if (listViewSavedAccounts != null) {
            listViewSavedAccounts.setVisibility(View.GONE);
        }

        if (mLinearLayout != null) {
            mLinearLayout.setVisibility(View.GONE);
        }

        if (mPager != null) {
            mPager.setVisibility(View.GONE);
        }

        if(!isForceOpen) {
            Button buttonCancel = activity.findViewById(R.id.buttonCancel);
            buttonCancel.setOnClickListener(v -> callback.onBackPressed());
        } else {
            Button buttonCancel = activity.findViewById(R.id.buttonCancel);
            buttonCancel.setOnClickListener(v -> callback.onClosePressed());
        }
        // shiftView measures the scroll content after layout, and that content includes the list
        // height set by showBanks.
        showBanks();
        shiftView();
    }

    private void showBanks() {
        // Fallback logo shown in every bank row before setupLogo runs, chosen by method and the
        // activity's language.
        int defaultLogo = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(activity));
        BanksListAdapter adapter = new BanksListAdapter(activity.getApplicationContext(), banks, defaultLogo);
        listViewPaymentMethods.setAdapter(adapter);
        listViewPaymentMethods.setOnItemClickListener((parent, view, position, id) -> {

            Bank bank = banks.get(position);
            paymentMethod.getPaymentMethod().setBankId(bank.getId());
            isPresenting = false;
            callback.paymentTypeSelected(paymentMethod.getMethod());

        });

        //максимум 1 вью (так как размеры одинаковые) берем для создания лейаута
        View childView = adapter.getView(0, null, listViewPaymentMethods);
        // Measuring with unspecified specs gives the row's natural height. This needs at least one
        // bank: with an empty list, banks.get(0) throws.
        childView.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));

        // Gives the ListView room for all rows inside the NestedScrollView; e.g. 4 banks with a 72
        // px row give a 288 px list.
        listViewPaymentMethods.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, banks.size() * childView.getMeasuredHeight()));
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        ImageView imageViewBackground = activity.findViewById(R.id.imageViewBackground);
        if (imageViewBackground != null) {
            Drawable tintedDrawable = activity.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            imageViewBackground.setBackground(tintedDrawable);
        }

        Button back = activity.findViewById(R.id.buttonCancel);
        if (back != null) {
            if (this.isShowBackButton) {
                back.setBackgroundResource(R.drawable.ecmp_back_arrow_button);
            } else {
                back.setBackgroundResource(R.drawable.ecmp_close_button_result_screen);
            }
            final float scale = activity.getResources().getDisplayMetrics().density;
            // 1.5 dp rounded to pixels: density 2.0 gives 3 px, and density 3.0 gives 4.5, which
            // rounds to 5.
            int padding = Math.round(1.5f * scale);
            back.setPadding(padding, padding, padding, padding);
            Drawable drawable = back.getBackground();
            drawable.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor, PorterDuff.Mode.SRC_IN);

        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);

        Context context = activity.getApplicationContext();

        TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            textViewHeading.setText(TranslationsManager.getText(paymentMethod.getTranslation("title"), context));
        }
    }
    
    private void shiftView() {

        NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollPaymentMethods);

        ViewTreeObserver vto =  nestedScrollView.getViewTreeObserver();

        if(vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Removed on the first call, so the margin is computed once per present and
                    // not on every later layout.
                    vto.removeOnGlobalLayoutListener(this);
                    LinearLayout backgroundLayout = activity.findViewById(R.id.layoutBackground);


                    float scale = activity.getResources().getDisplayMetrics().density;

                    // Heights are divided by density into dp; the margin below is multiplied back
                    // into pixels.
                    float scrollViewTotalHeight = nestedScrollView.getChildAt(0).getHeight()/scale;
                    float scrollViewVisibleHeight = nestedScrollView.getMeasuredHeight()/scale;

                    if (scrollViewVisibleHeight < scrollViewTotalHeight) {
                        // Assumes equal row heights. E.g. total 500, 5 banks → cell 100; visible
                        // 300 → 3.0 rows, fraction 0, margin 100/2 = 50 dp, applied in pixels.
                        float cellHeight = scrollViewTotalHeight/banks.size();
                        float numberOfVisibleElements = scrollViewVisibleHeight/cellHeight;
                        float visibleCellRatio = numberOfVisibleElements - (int) numberOfVisibleElements;

                        // Only a fraction below 0.2 or above 0.8 moves the background, that is,
                        // when the visible edge lies near a row boundary; e.g. 3.5 visible rows
                        // leaves the layout unchanged.
                        if (visibleCellRatio < 0.2 || visibleCellRatio > 0.8){
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
                            params.setMargins(0,(int)(cellHeight/2 * scale) ,0,0);
                            backgroundLayout.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }
}
