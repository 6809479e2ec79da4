/*
 * Builds and shows a payment result screen. `present` first stores its arguments in fields and
 * inflates the result layout. It then looks up the views, applies theme colours and translated
 * texts, wires the buttons, fills the row list, and loads the logo, QR code and barcode, in that
 * order. The stored fields let `onConfigurationChange` rerun `present` with the same arguments.
 * Sharing renders the visible content to a bitmap, inserts it into the media store and opens a
 * chooser. When storage permission is missing it asks for it first, and `onPermissionResult`
 * retries sharing once the permission is granted.
 */
package com.weldaza.sdk.components.presenters.result;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.ECMPPaymentInfo;
import com.weldaza.sdk.R;
import com.weldaza.sdk.api.DownloadImageListener;
import com.weldaza.sdk.api.DownloadImageStrategy;
import com.weldaza.sdk.components.EcmpUtils;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.interfaces.PaymentResultCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.PaymentMethodHelper;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.status.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

public class ResultAPSPresenter extends ECPBasePresenter implements ResultScreenPresenter {

    private TextView textViewDescription;
    private RecyclerView listViewResult;
    private TextView titleScreen;
    private ImageView buttonClose;
    private ImageView buttonShare;
    private ImageView buttonInformation;
    private ImageView logoAps;
    private ImageView topDataContainer;
    private ImageView bottomDataContainer;
    private TextView textBottomDataContainer;
    private LinearLayout header;
    /**
     * These fields hold the arguments of the last `present` call, so a configuration change can
     * rebuild the screen with exactly the same data and callback.
     */
    private boolean isTryAgainAvailable;
    private ECMPPaymentInfo.ActionType action;
    private ResultInfo resultInfo;
    private PaymentEntity paymentEntity;
    private SDKSupportedPaymentMethod paymentMethod;
    private PaymentResultCallbacks callback;
    /**
     * Set to true by every `present` call, rebuilds included, and flipped by
     * `changeStatePresenting`; read through `isPresenting()`.
     */
    public boolean isPresenting;
    /**
     * Request code passed to `requestPermissions` and matched in `onPermissionResult`; only this
     * code leads to a retry of sharing.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    @Override
    public void present(Activity activity, ResultInfo resultInfo, boolean isTryAgainAvailable, ECMPPaymentInfo.ActionType action, SDKSupportedPaymentMethod paymentMethod, PaymentEntity paymentEntity, PaymentResultCallbacks callback) {
        isPresenting = true;
        this.paymentEntity = paymentEntity;
        this.paymentMethod = paymentMethod;
        this.resultInfo = resultInfo;
        this.callback = callback;
        this.isTryAgainAvailable = isTryAgainAvailable;
        // `activity` is inherited from `ECPBasePresenter`. It must be stored before the setup
        // steps, because `setBackgroundForDataContainer`, `setupDataSection` and sharing read the
        // field rather than a parameter.
        this.activity = activity;
        this.action = action;
        // `setContentView` replaces the whole view hierarchy, so on a rebuild the old view
        // references are stale until `setupOutlets` looks them up again.
        activity.setContentView(R.layout.ecmp_result_layout_bigc);
        LinearLayout layoutBackground = activity.findViewById(R.id.layoutBackground);
        // Uses the overload taking the background layout when the inflated layout has one, and the
        // single-argument form otherwise.
        if (layoutBackground != null) {
            setupMaximumWidth(activity, layoutBackground);
        } else {
            setupMaximumWidth(activity);
        }
        // Must run before the theme, translation, action and data steps. Those steps null-check
        // the view fields and would silently skip every view if the fields were not filled yet.
        setupOutlets(activity);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction();
        // `listViewResult` is passed on without a null check, so the inflated layout has to
        // contain that id.
        setupListViewWithData(activity, listViewResult);
        setupDataSection();
    }

    /**
     * Each listener is wired only when its view exists. Close hands `resultInfo`'s error string to
     * the callback, info opens the payment info dialog, and share starts the screenshot share
     * flow.
     */
    private void setupAction() {
        if (buttonClose != null) {
            buttonClose.setOnClickListener(v -> callback.onResultDone(resultInfo.getError()));
        }
        if (buttonInformation != null) {
            buttonInformation.setOnClickListener(v -> showInfoDialog());
        }
        if(buttonShare != null){
            buttonShare.setOnClickListener(v -> {
                sharePaymentData();
            });
        }
    }

    @Override
    protected void setupTheme(Activity activity) {
        View background = activity.findViewById(R.id.layoutBackground);
        if (background != null) {
            background.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }
        View scaleContainerBackground = activity.findViewById(R.id.scaleContainer);
        if (scaleContainerBackground != null) {
            scaleContainerBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }
        View printBackground = activity.findViewById(R.id.linearLayoutMaximumWidth);
        if (printBackground != null) {
            printBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().modalBackgroundColor);
        }
        if (textViewDescription != null) {
            textViewDescription.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        }
        if (titleScreen != null) {
            titleScreen.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        }
        if (textBottomDataContainer != null) {
            textBottomDataContainer.setTextColor(ThemeManager.getInstance().getTheme().supportiveTextColor);
        }
        if (buttonInformation != null) {
            buttonInformation.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
        if (buttonClose != null) {
            buttonClose.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
        if (buttonShare != null) {
            buttonShare.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
        FrameLayout topDataContainerBackground = activity.findViewById(R.id.topDataContainerBackground);
        if (topDataContainerBackground != null) {
            setBackgroundForDataContainer(topDataContainerBackground);
        }
        RelativeLayout bottomDataContainerBackground = activity.findViewById(R.id.bottomDataContainerBackground);
        if (bottomDataContainerBackground != null) {
            // Same styling as `setBackgroundForDataContainer`, written out here because this
            // container is a `RelativeLayout` and that helper takes a `FrameLayout`.
            Drawable tintedDrawable = activity.getApplicationContext().getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            // MULTIPLY multiplies each drawable pixel by the colour, so white areas take
            // `fieldBackgroundColor` and darker shadow pixels stay proportionally darker.
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            bottomDataContainerBackground.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
            bottomDataContainerBackground.setBackground(tintedDrawable);
        }
        FrameLayout logoContainer = activity.findViewById(R.id.logoContainer);
        if (logoContainer != null) {
            setBackgroundForDataContainer(logoContainer);
        }
    }

    /**
     * Chooses the shadow drawable when the theme's `showShadow` is set and the no-shadow one
     * otherwise, then tints it by multiplication and installs it as the view's background.
     */
    private void setBackgroundForDataContainer(FrameLayout view) {
        Drawable tintedDrawable = activity.getApplicationContext().getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
        tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        view.setBackgroundColor(ThemeManager.getInstance().getTheme().primaryTintColor);
        view.setBackground(tintedDrawable);
    }

     @Override
     protected void setupTranslations(Activity activity) {
        Context context = activity.getApplicationContext();
        if (textViewDescription != null) {

            textViewDescription.setText(TranslationsManager.getTextAPS(paymentMethod.getMethod(),"title_result_success_information", context));
        }

        if (titleScreen != null) {
            String TITLE = "title";
            titleScreen.setText(PaymentMethodHelper.getPaymentMethodName(paymentMethod, context, TITLE));
        }
    }

    /**
     * A field stays null when the inflated layout lacks that id; later steps null-check every one
     * of them except `listViewResult`.
     */
    private void setupOutlets(Activity activity) {
        textViewDescription = activity.findViewById(R.id.textViewDescription);
        listViewResult = activity.findViewById(R.id.listViewResult);
        titleScreen = activity.findViewById(R.id.textTitle);
        buttonClose = activity.findViewById(R.id.buttonClose);
        buttonShare = activity.findViewById(R.id.ecmpSharePaymentDataButton);
        buttonInformation = activity.findViewById(R.id.paymentInformationButton);
        logoAps = activity.findViewById(R.id.logoAps);
        topDataContainer = activity.findViewById(R.id.topDataContainer);
        bottomDataContainer = activity.findViewById(R.id.bottomDataContainer);
        textBottomDataContainer = activity.findViewById(R.id.textBottomDataContainer);
        header = activity.findViewById(R.id.header);
    }

    private void showInfoDialog() {
        EcmpUtils.showPaymentInfo(activity);
    }

    /**
     * The bitmap is rendered before the permission check, so each tap draws it even when the tap
     * only ends in a permission request. An exception anywhere in the flow is caught, and the
     * method returns with nothing shared.
     */
    private void sharePaymentData() {
        Bitmap bitmap = getBitmapForSavePrint();
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Writes the bitmap into the media store under the title "title" and returns its
                // content URI as a string. A null result makes `Uri.parse` throw, which the catch
                // below ends.
                String bitmapPath = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "title", null);
                Uri bitmapUri = Uri.parse(bitmapPath);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
                // The chooser lets the user pick the app that receives the `ACTION_SEND` intent
                // carrying the image URI in `EXTRA_STREAM`.
                activity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
            } else {
                requestPermission();
            }
        } catch (Exception e) {}
    }

    /**
     * The answer is matched in `onPermissionResult` by this request code, which calls
     * `sharePaymentData` again when access was granted.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Draws the `linearLayoutMaximumWidth` view into an `ARGB_8888` bitmap of its current size.
     * For example, a 1080×1600 view gives a 1080×1600 bitmap of about 6.9 MB at 4 bytes a pixel.
     * The view must already be laid out, since `Bitmap.createBitmap` throws
     * `IllegalArgumentException` for a zero width or height.
     */
    private Bitmap getBitmapForSavePrint() {
        Bitmap bitmap = Bitmap.createBitmap(activity.findViewById(R.id.linearLayoutMaximumWidth).getWidth(), activity.findViewById(R.id.linearLayoutMaximumWidth).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activity.findViewById(R.id.linearLayoutMaximumWidth).draw(canvas);
        return bitmap;
    }

    /**
     * Builds label/value rows and binds them through a vertical `LinearLayoutManager`. Payment id,
     * payment type and amount are always present; customer name and valid date are added only when
     * non-null and non-empty.
     */
    private void setupListViewWithData(Activity activity, RecyclerView listView) {
        List<ResultObject> values = new ArrayList<>();
        String accountNumber = " ";
        // The payment type row shows the account number when the payment entity has an account,
        // and the method name from `resultInfo` otherwise. `paymentEntity` itself must be
        // non-null.
        if(paymentEntity.getAccount() != null){
            accountNumber=paymentEntity.getAccount().getNumber();
        } else {
            accountNumber=resultInfo.getNamePaymentMethod();
        }
        ResultObject payAt = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(),"title_result_payment_type", activity.getApplicationContext()), accountNumber);
        // The formatted amount is followed by a space and the currency. For example, a formatted
        // "10.00" with currency "EUR" shows "10.00 EUR".
        ResultObject amount = new ResultObject(TranslationsManager.getText("title_payment_information_amount", activity.getApplicationContext()), EcmpUtils.getFormattedAmount(resultInfo.getAmount()) + " " + resultInfo.getCurrency());
        ResultObject paymentIdInfo = new ResultObject(TranslationsManager.getText("title_payment_id", activity.getApplicationContext()), resultInfo.getPaymentId());
        // Insertion order is display order: id, then type, then amount, though the objects were
        // built in a different order.
        values.add(paymentIdInfo);
        values.add(payAt);
        values.add(amount);
        if(resultInfo.getCustomerName() != null && !resultInfo.getCustomerName().isEmpty()) {
            ResultObject customerName = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(),"title_result_customer_name", activity.getApplicationContext()), resultInfo.getCustomerName());
            values.add(customerName);
        }
        if(resultInfo.getValidDate() != null && !resultInfo.getValidDate().isEmpty()) {
            // Only the text before the first space is shown, so "A B" shows "A". A value made only
            // of spaces, such as " ", splits to an empty array, which the length check skips.
            String[] dateStringSplit = resultInfo.getValidDate().split(" ");
            if (dateStringSplit.length > 0) {
                ResultObject validDate = new ResultObject(TranslationsManager.getTextAPS(paymentMethod.getMethod(), "title_result_payment_valid_date", activity.getApplicationContext()), dateStringSplit[0]);
                values.add(validDate);
            }
        }
        ResultScreenRvAdapter adapter = new ResultScreenRvAdapter(activity, values);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
    }

    /**
     * The logo resource is chosen from the method and the current language. The QR code and
     * barcode images are downloaded only when their links are non-null and non-empty, and their
     * views exist.
     */
    private void setupDataSection(){
        int idLogo = PaymentMethodHelper.getPaymentMethodOnSelectionLogo(paymentMethod.getMethod(), TranslationsManager.getLanguage(activity));
        if (logoAps != null) {
            logoAps.setImageResource(idLogo);
        }
        if(topDataContainer != null && resultInfo.getQrCode() != null && !resultInfo.getQrCode().isEmpty()){
            new DownloadImageStrategy().getDownloadImageService(new DownloadImageListener() {
                @Override
                public void onImageDownloaded(Bitmap b) {
                    // The bitmap is posted through `runOnUiThread`, so the `ImageView` is touched
                    // on the UI thread whichever thread calls the listener.
                    activity.runOnUiThread(() -> topDataContainer.setImageBitmap(b));
                }

                @Override
                public void onImageDownloadError() {
                }
            }).load(resultInfo.getQrCode());
        }
        if(bottomDataContainer != null && resultInfo.getBarCodeLink() != null && !resultInfo.getBarCodeLink().isEmpty()){
            new DownloadImageStrategy().getDownloadImageService(new DownloadImageListener() {
                @Override
                public void onImageDownloaded(Bitmap b) {
                    activity.runOnUiThread(() -> bottomDataContainer.setImageBitmap(b));
                }

                @Override
                public void onImageDownloadError() {
                }
            }).load(resultInfo.getBarCodeLink());
            // The barcode number is shown only inside the barcode-link branch, so a number without
            // a link stays hidden.
            if (textBottomDataContainer != null) {
                if(resultInfo.getBarCodeNumber() != null && !resultInfo.getBarCodeNumber().isEmpty()){
                    textBottomDataContainer.setText(resultInfo.getBarCodeNumber());
                }
            }
        }
    }

    @Override
    public boolean isPresenting() {
        return isPresenting;
    }

    @Override
    public void changeStatePresenting() {
        isPresenting = !isPresenting;
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod, paymentEntity, callback);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            present(activity, resultInfo, isTryAgainAvailable, action, paymentMethod, paymentEntity, callback);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Retry sharing only when granted, otherwise a denial would request the permission again endlessly
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sharePaymentData();
                }
                break;
            default:
                break;
        }
    }
}
