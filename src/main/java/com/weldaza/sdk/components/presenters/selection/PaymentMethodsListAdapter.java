/*
 * Fills the payment method list row by row, giving each row a logo, a themed background and, in
 * some cases, a name label. getView first shows a logo resource chosen by method and language, and
 * picks the translation key for the name. It then registers a delegate on the method's payment
 * icon. The delegate posts the received image to the main thread and, unless names are always
 * shown, reruns centeredView based on whether an image arrived. centeredView decides whether the
 * label shows and always centers the row's content.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;

import java.util.List;
import java.util.Objects;

public class PaymentMethodsListAdapter extends ArrayAdapter<SDKSupportedPaymentMethod> {
    private final Context context;
    private final List<SDKSupportedPaymentMethod> paymentMethods;
    private final String BUTTON_ADD_NEW_CARD = "button_add_new_card";
    private final String BUTTON_CARD_SALE = "button_pay_with_card";
    private final String TITLE = "title";
    private final boolean isShowSaveCard;
    private final boolean isShowNameAPS;
    /**
     * Built on the first getView call and reused as the background of every row.
     */
    private Drawable tintedDrawable;

    public PaymentMethodsListAdapter(Context context, List<SDKSupportedPaymentMethod> paymentMethods, boolean isShowSaveCard, boolean isShowNameAPS) {
        super(context, -1, paymentMethods);
        this.paymentMethods = paymentMethods;
        this.context = context;
        this.isShowSaveCard = isShowSaveCard;
        this.isShowNameAPS = isShowNameAPS;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.ecmp_payment_method_layout, parent, false);
        SDKSupportedPaymentMethod paymentMethod = paymentMethods.get(position);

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
        int drawableId = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(context));
        imgView.setImageResource(drawableId);

        // Methods other than cards take TITLE, on the synchronous and the asynchronous path alike.
        String key = isShowSaveCard ? BUTTON_ADD_NEW_CARD : BUTTON_CARD_SALE;
        if (!paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD)) {
            key = TITLE;
        }
        final String finalKey = key;

        // requireNonNull throws NullPointerException when a method has no payment icon, so each
        // listed method needs one. View changes go through the main looper, so they run on the UI
        // thread whichever thread calls the delegate.
        Objects.requireNonNull(paymentMethod.getPaymentMethod().getPaymentIcon()).setDelegate(image -> {
            Boolean isEmptyLogoImg = (image == null);

            // Unlike the synchronous path, an unknown method keeps its label only when no image
            // came back; a card always keeps it.
            final Boolean isVisibleText = paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) ||
                    paymentMethod.getMethod().isUnknown() && isEmptyLogoImg;

            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = () -> {
                // A null image clears the logo view.
                imgView.setImageBitmap(image);

                if (!isShowNameAPS) {
                    centeredView(isVisibleText, textView, paymentMethod, finalKey, imgView, backgroundLogo, view);
                }
            };
            mainHandler.post(myRunnable);
        });

        // With names always shown, the label is set directly and the row is not re-centered here;
        // otherwise centeredView decides.
        if (isShowNameAPS) {
            textView.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, context, key));
        } else {

            // Before any image arrives, an unknown method shows its label; if a non-null image
            // arrives later, the delegate's call hides it again.
            final Boolean isVisibleText = paymentMethod.getMethod().equals(SDKSupportedPaymentMethod.TypeMethod.CREDIT_CARD) ||
                    paymentMethod.getMethod().isUnknown();

            centeredView(isVisibleText, textView, paymentMethod, key, imgView, backgroundLogo, view);

        }

        // Only when the helper fell back to a default logo is the payment icon asked to set up the
        // logo itself.
        if (isEmptyLogo(drawableId) && paymentMethod.getPaymentMethod().getPaymentIcon() != null) {
            paymentMethod.getPaymentMethod().getPaymentIcon().setupLogo(imgView, this);
        }

        return view;
    }

    /**
     * Hides the label first, so a later call with isVisibleText false hides a label shown earlier.
     * When the label is visible, the logo and its background box switch to wrap-content width to
     * leave room for the text. The container is centered in its RelativeLayout parent in both
     * cases.
     */
    private void centeredView(Boolean isVisibleText, TextView textView, SDKSupportedPaymentMethod paymentMethod, String key, ImageView imgView, FrameLayout backgroundLogo,  View view) {

        textView.setVisibility(View.GONE);
        if (isVisibleText) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, context, key));

            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
            frameLayoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            imgView.setLayoutParams(frameLayoutParams);

            LinearLayout.LayoutParams backgroundImageParams = (LinearLayout.LayoutParams) backgroundLogo.getLayoutParams();
            backgroundImageParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            backgroundLogo.setLayoutParams(backgroundImageParams);
        }

        // центрирование
        LinearLayout container = view.findViewById(R.id.layoutWithoutShadow);
        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams) container.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(layoutParams);

    }

    @Override
    public int getCount() {
        return paymentMethods.size();
    }

    /**
     * True for either of the two default logo resources; any other id counts as a real logo.
     */
    private boolean isEmptyLogo(Integer drawableId) {
        return drawableId == R.drawable.ecmp_default_aps_logo || drawableId == R.drawable.ecmp_default_aps_logo_light;
    }
}
