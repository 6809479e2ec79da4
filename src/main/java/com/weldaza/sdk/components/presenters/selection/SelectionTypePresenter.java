/*
 * Builds the payment selection screen: a horizontal strip of saved cards, a list of payment
 * methods, and a Google Pay button when the device is ready for it. `present` must run first. It
 * sets the content view, captures the views and stores the session data that every later method
 * reads. Deleting a card runs as a chain: the adapter calls `onDeleteAccount`, a confirmation
 * dialog opens, `AccountRemoveTask` removes the account on the server, and on success the shared
 * saved-account list is trimmed and the strip rebound. The loading overlay that `PaymentView`
 * needs is shown and hidden by `onStartLoading` and `onStopLoading`.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.api.ApiModule;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.components.interfaces.PaymentTypeSelectorCallbacks;
import com.weldaza.sdk.components.presenters.ECPBasePresenter;
import com.weldaza.sdk.components.presenters.paymenttype.card.interfaces.AccountRemoveTaskCallbacks;
import com.weldaza.sdk.components.tasks.AccountRemoveTask;
import com.weldaza.sdk.components.tranlsation.TranslationsManager;
import com.weldaza.sdk.entities.init.SavedAccountEntity;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod;
import com.weldaza.sdk.entities.paymentmethod.SDKSupportedPaymentMethod.TypeMethod;
import com.weldaza.sdk.entities.status.StatusResponse;
import com.weldaza.sdk.googlepay.GooglePayUtils;
import com.weldaza.sdk.service.GPPaymentService;
import com.weldaza.sdk.service.PaymentView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

public class SelectionTypePresenter extends ECPBasePresenter implements SelectionTypePresenterCallback,
        PaymentView {

    /**
     * When there are 1 to 5 saved cards, `shiftView` subtracts `SIZE_PAGER_CONTAINER` from the
     * visible height before deciding whether to shift the layout. With none, or more than 5,
     * nothing is subtracted.
     */
    private static int THRESHOLD_SHOW_MORE_CARDS = 5;
    private static final int DEFAULT_HEIGHT_PAYMENT_METHOD_BUTTON_DP = 70;
    private static final float SIZE_PAGER_CONTAINER = 100F;
    /**
     * Sentinel for no card awaiting delete confirmation. It fails `isValidPosition`, so nothing is
     * scrolled to after a configuration change.
     */
    private static final int NONE_SELECTED = -1;
    final float PART_ELEMENT_MARGIN = 2.0f;
    final float PART_ELEMENT_VISIBLE = 4.0f;
    private SavedCardsAdapter mAdapter;
    private RecyclerView rvSavedAccounts;
    private Activity activity;
    private List<SDKSupportedPaymentMethod> paymentMethods;
    private ListView listViewPaymentMethods;
    private GPPaymentService gpPaymentService;

    public boolean isPresenting() {
        return isPresenting;
    }

    public void setPresenting(boolean presenting) {
        isPresenting = presenting;
    }

    /**
     * Set true by `present`. Set false only when a bank list is opened from the methods list.
     */
    private boolean isPresenting = false;

    private final String TEXT_PAY_WITH_NEW_CARD = "button_add_new_card";
    private final String TITLE_PAYMENT_METHODS = "title_payment_methods";
    private final String TITLE_SAVED_CARDS = "title_saved_cards";
    private final String MESSAGE_DELETE_CARD_MULTIPLE = "message_delete_card_multiple";
    private final String MESSAGE_DELETE_CARD_SINGLE = "message_delete_card_single";
    private static final String TITLE_TEXT_PAYMENT_IS_PREPARING = "title_text_payment_is_preparing";

    private View savedAccountsContainer;
    private ProgressBar progressBarLoading;
    private ImageView buttonEditCards;
    private PaymentTypeSelectorCallbacks callback;
    private List<SavedAccountEntity> savedAccounts;
    private String apiUrl;
    private String sid;
    /**
     * Holds the position of the card whose delete dialog is open. Either dialog button resets it
     * to `NONE_SELECTED`.
     */
    private int currentPositionSelectedCard = NONE_SELECTED;
    /**
     * When true, `present` removes every payment method except credit card, including Google Pay.
     */
    private final boolean isProceedTryAgain;

    public SelectionTypePresenter(boolean isProceedTryAgain) {
        this.isProceedTryAgain = isProceedTryAgain;
    }

    /**
     * The order of steps matters. `setContentView` must run before the theme, translation and
     * `findViewById` calls, or they find no views. `onlyCardPayment` must run before
     * `showPaymentMethods` and `isGooglePayEnabled` so both see the trimmed list.
     */
    public void present(Activity activity, PaymentTypeSelectorCallbacks callback, List<SavedAccountEntity> savedAccounts, String sid, String apiUrl, List<SDKSupportedPaymentMethod> paymentMethods, GPPaymentService gpPaymentService) {
        this.activity = activity;
        this.callback = callback;
        isPresenting = true;
        this.savedAccounts = savedAccounts;
        this.paymentMethods = paymentMethods;
        this.apiUrl = apiUrl;
        this.sid = sid;
        this.gpPaymentService = gpPaymentService;
        activity.setContentView(R.layout.ecmp_payment_selection_layout);
        setupTheme(activity);
        setupTranslations(activity);
        setupAction(activity);

        rvSavedAccounts = activity.findViewById(R.id.listViewSavedAccounts);
        listViewPaymentMethods = activity.findViewById(R.id.listViewPaymentMethods);
        progressBarLoading = activity.findViewById(R.id.progressBarLoading);
        buttonEditCards = activity.findViewById(R.id.changeSavedCardButton);
        savedAccountsContainer = activity.findViewById(R.id.savedAccountsContainer);
        Button buttonCancel = activity.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> activity.onBackPressed());

        if (isProceedTryAgain)
            onlyCardPayment();

        // With no saved accounts the card strip is hidden and `mAdapter` is never created.
        if (this.savedAccounts.size() > 0) {
            showNormalCardsUI(activity, this.savedAccounts);
        } else {
            savedAccountsContainer.setVisibility(View.GONE);
        }

        showPaymentMethods(paymentMethods, true);
        shiftView();
        // The readiness check reports back through a callback. The pay button is configured only
        // when the answer is true, and tapping it selects Google Pay through the callback.
        if (isGooglePayEnabled()) {
            GooglePayUtils.INSTANCE.checkIsReadyGooglePay(gpPaymentService.createGoogleApiClientForPay(activity), (isReady) -> {
                if (isReady) {
                    boolean isDarkMode = ThemeManager.getInstance().getTheme().lightGooglePayMode;
                    gpPaymentService.configurePayButton(isDarkMode, () -> {
                        callback.paymentTypeSelected(SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY);
                        return Unit.INSTANCE;
                    });
                }
                return Unit.INSTANCE;
            });
        }

    }

    private boolean isGooglePayEnabled() {
        for (SDKSupportedPaymentMethod paymentMethod : paymentMethods) {
            if (paymentMethod.getMethod() == SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY) {
                return true;
            }
        }
        return false;
    }


    private void onlyCardPayment() {
        // Iterates over an array copy so entries can be removed from the list during the loop
        // without a `ConcurrentModificationException`. It edits the caller's list in place.
        for (SDKSupportedPaymentMethod supportedMethod : paymentMethods.toArray(new SDKSupportedPaymentMethod[0])) {
            if (!supportedMethod.getMethod().equals(TypeMethod.CREDIT_CARD)) {
                paymentMethods.remove(supportedMethod);
            }
        }
    }

    /**
     * Waits for the first global layout, when real heights are known. The listener then removes
     * itself, so the check runs once. Heights are converted from pixels to dp. Example: content
     * 420dp with 6 methods gives 70dp cells. A visible 290dp is 4.14 cells. The fraction 0.14 is
     * below 0.2, so the background layout gets a top margin of 35, which is the truncated cell
     * height halved. A visible 300dp gives 0.29, and the margin is left unchanged.
     */
    private void shiftView() {

        NestedScrollView nestedScrollView = activity.findViewById(R.id.scrollPaymentMethods);
        ViewTreeObserver vto = nestedScrollView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    vto.removeOnGlobalLayoutListener(this);

                    LinearLayout backgroundLayout = activity.findViewById(R.id.layoutBackground);

                    float scale = activity.getResources().getDisplayMetrics().density;

                    float scrollViewTotalHeight = nestedScrollView.getChildAt(0).getHeight() / scale;
                    float scrollViewVisibleHeight = nestedScrollView.getMeasuredHeight() / scale;

                    if (savedAccounts.size() > 0 && savedAccounts.size() <= THRESHOLD_SHOW_MORE_CARDS) {
                        scrollViewVisibleHeight -= SIZE_PAGER_CONTAINER;
                    }

                    if (scrollViewVisibleHeight < scrollViewTotalHeight) {
                        int paymentMethodsSize = paymentMethods.size();
                        float cellHeight = scrollViewTotalHeight / paymentMethodsSize;
                        float numberOfVisibleElements = scrollViewVisibleHeight / cellHeight;
                        float visibleCellRatio = numberOfVisibleElements - ((int) numberOfVisibleElements);
                        // A fraction near 0 or 1 means a row boundary sits right at the visible
                        // edge. Shifting the layout by half a cell moves that cut by half a row.
                        if (visibleCellRatio < 0.2 || visibleCellRatio > 0.8) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundLayout.getLayoutParams();
                            params.setMargins(0, (int) cellHeight / 2, 0, 0);
                            backgroundLayout.setLayoutParams(params);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void setupTheme(Activity activity) {
        super.setupTheme(activity);

        // Each view is null-checked because `findViewById` returns null when the layout lacks that
        // id.
        ImageView imageViewBackground = activity.findViewById(R.id.imageViewBackground);
        if (imageViewBackground != null) {
            Drawable tintedDrawable =
                    activity.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
            tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
            imageViewBackground.setBackground(tintedDrawable);
        }

        ProgressBar progressBar = activity.findViewById(R.id.progressBarLoading);
        if (progressBar != null) {
            int color = ThemeManager.getInstance().getTheme().primaryTintColor;
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        ImageView buttonInformationNavigation = activity.findViewById(R.id.paymentInformationButton);
        if (buttonInformationNavigation != null) {
            buttonInformationNavigation.setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor);
        }
        Button cancelButton = activity.findViewById(R.id.buttonCancel);
        if (cancelButton != null) {
            cancelButton.getBackground().setColorFilter(ThemeManager.getInstance().getTheme().menuTextColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    protected void setupTranslations(Activity activity) {
        super.setupTranslations(activity);
        Context context = activity.getApplicationContext();

        TextView textViewHeading = activity.findViewById(R.id.textViewHeading);
        if (textViewHeading != null) {
            textViewHeading.setText(TranslationsManager.getText(TITLE_PAYMENT_METHODS, context));
        }
    }

    private ListAdapter getAdapter(List<SDKSupportedPaymentMethod> paymentMethods, boolean isShowSaveCard) {

        PaymentMethodsListAdapter adapter = new PaymentMethodsListAdapter(activity, paymentMethods, isShowSaveCard,
                ThemeManager.getInstance().getTheme().isShowNameAPS);
        final int SWAP = -1;
        final int SKIP = 0;
        // The comparator reports a credit-card first argument as ordering first and every other
        // pair as equal. This is how credit card is ranked ahead of the other methods.
        adapter.sort((o1, o2) -> {
            if (o1.getMethod().equals(TypeMethod.CREDIT_CARD)) return SWAP;
            return SKIP;
        });

        adapter.notifyDataSetChanged();

        return adapter;
    }

    /**
     * Google Pay is left out of the list because it has its own button. Clicks index into
     * `filteredPaymentMethods`.
     */
    private void showPaymentMethods(List<SDKSupportedPaymentMethod> paymentMethods, boolean isShowSaveCard) {

        List<SDKSupportedPaymentMethod> filteredPaymentMethods = new ArrayList<>();
        for (SDKSupportedPaymentMethod method : paymentMethods) {
            if (method.getMethod() != SDKSupportedPaymentMethod.TypeMethod.GOOGLE_PAY)
                filteredPaymentMethods.add(method);
        }

        ListAdapter adapter = getAdapter(filteredPaymentMethods, isShowSaveCard);
        listViewPaymentMethods.setAdapter(adapter);
        listViewPaymentMethods.setOnItemClickListener((parent, view, position, id) -> {
            SDKSupportedPaymentMethod paymentMethod = filteredPaymentMethods.get(position);
            // Malaysian or Thai methods that carry banks open a bank chooser, and this screen
            // stops counting as presenting. Alipay and unknown methods have their own screens.
            // Everything else is reported as a plain type selection.
            if ((paymentMethod.getMethod().equals(TypeMethod.MALAYSIA) || paymentMethod.getMethod().equals(TypeMethod.THAILAND)) && paymentMethod.getPaymentMethod().getBanks().size() > 0) {
                isPresenting = false;
                callback.showBanks(paymentMethod, false);
                return;
            }
            if (paymentMethod.getMethod().equals(TypeMethod.ALIPAY)) {
                callback.showAlipay(paymentMethod, false);
                return;
            }

            if (paymentMethod.getMethod().equals(TypeMethod.UNKNOWN)) {
                callback.showOtherAPS(paymentMethod, false);
                return;
            }
            callback.paymentTypeSelected(paymentMethod.getMethod());
        });

        // Measures one row with unspecified constraints and sizes the list to row height times row
        // count, so every row is laid out inside the outer scroll view. Example: 4 methods with a
        // 168px row gives a 672px list. Every row is assumed to be as tall as the first.
        View firstRow = adapter.getView(0, null, listViewPaymentMethods);
        firstRow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        listViewPaymentMethods.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                filteredPaymentMethods.size() * firstRow.getMeasuredHeight()));
    }


    private void showNormalCardsUI(Activity activity, List<SavedAccountEntity> savedAccountEntities) {
        // The hosting activity must implement `SavedCardListener`, or this cast throws
        // `ClassCastException`.
        mAdapter = new SavedCardsAdapter(activity, savedAccountEntities, (SavedCardsAdapter.SavedCardListener) activity, this);
        rvSavedAccounts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvSavedAccounts.setAdapter(mAdapter);

        // `isDeleteState` is read before `changeState` flips it, so each branch sets the icon for
        // the mode being entered. Entering delete mode adds 6dp of padding, which is 12px at
        // density 2.
        buttonEditCards.setOnClickListener(v -> {
            if (mAdapter.isDeleteState()) {
                buttonEditCards.setPadding(0, 0, 0, 0);
                buttonEditCards.setImageResource(R.drawable.ecmp_change_saved_card_button);
            } else {
                buttonEditCards.setImageResource(R.drawable.ecmp_apply_delete_saved_cards);
                int padding = Math.round(6 * this.activity.getResources().getDisplayMetrics().density);
                buttonEditCards.setPadding(padding, padding, padding, padding);
            }

            mAdapter.changeState();
        });

    }

    @Override
    public void onDeleteAccount(SavedAccountEntity savedAccount, int position) {
        showAlertDeleteAccounts(savedAccount);
        shiftCardVisible(position);
    }

    @Override
    public void onConfigurationChange(Configuration newConfig) {
        // Scroll back to the card selected for deletion after a configuration change.
        if (isValidPosition(currentPositionSelectedCard)) {
            shiftCardVisible(currentPositionSelectedCard);
        }
    }

    /**
     * The bound is the adapter's live item count, so a position left over from a removed card, or
     * a missing adapter, is rejected.
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < countSavedCards();
    }

    private int countSavedCards() {
        return rvSavedAccounts.getAdapter() != null ? rvSavedAccounts.getAdapter().getItemCount() : 0;
    }

    private void shiftCardVisible(int position) {
        currentPositionSelectedCard = position;
        rvSavedAccounts.scrollToPosition(position);
    }

    /**
     * Dims and disables the card strip and edit button while a removal request runs.
     * `deleteAccount` turns this off on both success and error.
     */
    void showProgress(boolean show) {
        if (show) {
            rvSavedAccounts.setEnabled(false);
            buttonEditCards.setEnabled(false);
            rvSavedAccounts.setAlpha(0.5f);
            buttonEditCards.setAlpha(0.5f);
            progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            rvSavedAccounts.setEnabled(true);
            buttonEditCards.setEnabled(true);
            rvSavedAccounts.setAlpha(1.0f);
            buttonEditCards.setAlpha(1.0f);
            progressBarLoading.setVisibility(View.GONE);
        }
    }

    /**
     * The title joins the translated delete label with the card number. Either button clears the
     * remembered position.
     */
    void showAlertDeleteAccounts(SavedAccountEntity savedAccount) {
        Context context = activity.getApplicationContext();
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        alertDialog.setTitle(TranslationsManager.getText("button_delete", context) + " " + savedAccount.getNumberFormatted());
        alertDialog.setMessage(TranslationsManager.getText(MESSAGE_DELETE_CARD_SINGLE, context));


        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, TranslationsManager.getText("button_delete", context), (dialog, which) -> {
            currentPositionSelectedCard = NONE_SELECTED;
            showProgress(true);
            deleteAccount(savedAccount);
            dialog.dismiss();
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, TranslationsManager.getText("button_cancel", context), (dialog, which) -> {
            currentPositionSelectedCard = NONE_SELECTED;
            dialog.dismiss();
            mAdapter.notifyDataSetChanged();
        });

        // Button colours are set in the show listener because `getButton` returns the dialog's
        // buttons only once the dialog has been created and shown.
        alertDialog.setOnShowListener(dialog -> {
            int buttonColor = ThemeManager.getInstance().getTheme().primaryTintColor;
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(buttonColor);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
        });

        // Any dismissal rebinds the strip, and `onBindViewHolder` then clears the red outline left
        // by `markForDeletion`.
        alertDialog.setOnDismissListener(dialog -> {
            mAdapter.notifyDataSetChanged();
        });

        alertDialog.show();
    }

    private void deleteAccount(SavedAccountEntity account) {
        // On success the same entity is removed from `savedAccounts`, which is also the adapter's
        // list, then the strip is rebound. It is hidden when the last card goes. On error only the
        // progress state is undone, so the card stays listed. Delete mode stays on either way.
        AccountRemoveTask accountRemoveTask = new AccountRemoveTask(account.getId(), sid, new ApiModule(apiUrl), new AccountRemoveTaskCallbacks() {
            @Override
            public void onSuccessRemove(String accountID) {
                savedAccounts.remove(account);

                showProgress(false);
                if (savedAccounts.size() == 0) {
                    savedAccountsContainer.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                showProgress(false);
            }
        });
        accountRemoveTask.execute();
    }

    @Override
    public void onStartLoading() {
        // Marking the overlay clickable makes it consume touches, so views underneath get no taps
        // while it is visible.
        RelativeLayout view = activity.findViewById(R.id.ecmp_loading_screen);
        view.setVisibility(View.VISIBLE);
        view.setBackgroundColor(ThemeManager.getInstance().getTheme().overlayColor);
        view.setEnabled(false);
        view.setClickable(true);

        ProgressBar bar = view.findViewById(R.id.progressBar);
        TextView textLoading = view.findViewById(R.id.awaitingMessage);
        // onStopLoading hides both.
        bar.setVisibility(View.VISIBLE);
        textLoading.setVisibility(View.VISIBLE);
        int color = ThemeManager.getInstance().getTheme().primaryTintColor;
        bar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textLoading.setTextColor(ThemeManager.getInstance().getTheme().textPreloaderRedirectViewColor);
        textLoading.setText(TranslationsManager.getText(TITLE_TEXT_PAYMENT_IS_PREPARING, activity));
    }

    @Override
    public void onStopLoading() {
        RelativeLayout view = activity.findViewById(R.id.ecmp_loading_screen);
        ProgressBar bar = view.findViewById(R.id.progressBar);
        TextView textLoading = view.findViewById(R.id.awaitingMessage);
        textLoading.setVisibility(View.GONE);
        bar.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(@Nullable StatusResponse response) {

    }

    @Override
    public void onError(@Nullable Exception e) {

    }
}
