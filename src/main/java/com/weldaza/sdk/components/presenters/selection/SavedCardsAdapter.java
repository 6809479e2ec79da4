/*
 * Binds each saved account into a card view of a horizontal list and switches between a selection
 * mode and a delete mode. In selection mode a tap on a card is passed to the listener. In delete
 * mode each card shows a delete button. Tapping it outlines the card in red and passes the account
 * and its position to the presenter callback, which asks for confirmation. `changeState` flips the
 * mode and rebinds every row. Each bind reads the current theme from `ThemeManager`, so a later
 * theme change shows up on the next rebind.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.R;
import com.weldaza.sdk.components.ThemeManager;
import com.weldaza.sdk.entities.init.SavedAccountEntity;

import java.util.List;

public class SavedCardsAdapter extends RecyclerView.Adapter<SavedAccountViewHolder> {

    /**
     * Kept by reference to the caller's list. The presenter removes deleted accounts from this
     * same list and then notifies, so `getItemCount` follows those removals.
     */
    private final List<SavedAccountEntity> savedAccounts;
    public SavedCardListener listener;
    private final Context context;
    /**
     * Reassigned on every bind, so it only ever refers to the drawable given to the most recently
     * bound holder.
     */
    private Drawable tintedDrawable;
    private final SelectionTypePresenterCallback callback;
    /**
     * Starts false, so cards open in selection mode. Only `changeState` flips it.
     */
    private boolean isDeleteState = false;


    public SavedCardsAdapter(Context context, List<SavedAccountEntity> savedAccounts, SavedCardListener listener, SelectionTypePresenterCallback callback) {
        this.savedAccounts = savedAccounts;
        this.context = context;
        this.listener = listener;
        this.callback = callback;
    }

    @NonNull
    @Override
    public SavedAccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View v =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ecmp_saved_card_layout, viewGroup, false);
        return new SavedAccountViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SavedAccountViewHolder holder, int position) {
        SavedAccountEntity savedAccount = savedAccounts.get(position);
        boolean isShowLightLogo = ThemeManager.getInstance().getTheme().showLightAPSLogosOnSelection;
        holder.getCardImage().setImageResource(savedAccount.getCardImgID(isShowLightLogo));

        // If formatting throws, a fixed placeholder is shown and the bind still finishes.
        String cardNumber;
        try {
            cardNumber = savedAccount.getNumberFormatted();
        } catch (Exception ignored) {
            cardNumber = "0000 0000";
        }

        holder.getTitle().setText(cardNumber);
        // The click stays attached in both modes. `onClickCard` ignores it while delete mode is
        // on.
        holder.getImageViewBackground().setOnClickListener(v -> onClickCard(savedAccount));

        if (isDeleteState) {
            holder.getDeleteButton().setVisibility(View.VISIBLE);
            // The position is captured at bind time. `changeState` and the presenter's notifies
            // rebind every row, so a row removed from the list gets a fresh position on the next
            // bind.
            holder.getDeleteButton().setOnClickListener(v -> markForDeletion(savedAccount, holder, position));
        } else {
            holder.getDeleteButton().setVisibility(View.GONE);
            // The listener is cleared because a recycled holder may still carry one from an
            // earlier delete-mode bind.
            holder.getDeleteButton().setOnClickListener(null);
        }

        holder.getTitle().setTextColor(ThemeManager.getInstance().getTheme().fieldTextColor);
        // Clears the red border and side padding that markForDeletion may have left on a recycled
        // holder.
        holder.getLayoutWithoutShadow().setBackgroundResource(0);
        holder.getLayoutWithoutShadow().setPadding(0, 0, 0, 0);

        // Loads the shadow or no-shadow background chosen by the theme. It is then tinted by
        // multiplying with the field background colour.
        tintedDrawable =
                context.getResources().getDrawable(ThemeManager.getInstance().getTheme().showShadow ? R.drawable.ecmp_shadow : R.drawable.ecmp_no_shadow);
        tintedDrawable.setColorFilter(ThemeManager.getInstance().getTheme().fieldBackgroundColor, PorterDuff.Mode.MULTIPLY);
        holder.getImageViewBackground().setBackground(tintedDrawable);

    }

    /**
     * Outlines the card with a 2dp red stroke and adds 5.5dp side padding, both converted to
     * pixels with rounding. At density 2.625 that gives 5px of stroke and 14px of padding. The
     * cast only works because this resource inflates to a `GradientDrawable`. The delete button is
     * hidden before the callback runs, so the same card can't be reported twice while the dialog
     * is open.
     */
    private void markForDeletion(SavedAccountEntity savedAccount, SavedAccountViewHolder holder, int position) {
        holder.getLayoutWithoutShadow().setBackgroundResource(R.drawable.ecmp_layout_corner_radius_blue);
        GradientDrawable shapeDrawable = (GradientDrawable) holder.getLayoutWithoutShadow().getBackground();

        int width = Math.round(2 * context.getResources().getDisplayMetrics().density);

        shapeDrawable.setStroke(width, Color.RED);
        shapeDrawable.setColor(ThemeManager.getInstance().getTheme().fieldBackgroundColor);


        int padding = Math.round(5.5f * context.getResources().getDisplayMetrics().density);

        holder.getLayoutWithoutShadow().setPadding(padding, 0, padding, 0);

        holder.getDeleteButton().setVisibility(View.GONE);
        callback.onDeleteAccount(savedAccount, position);
    }

    private void onClickCard(SavedAccountEntity savedAccount) {
        if (!isDeleteState) listener.onAccountSelection(savedAccount);
    }

    public boolean isDeleteState() {
        return isDeleteState;
    }

    /**
     * A full data-set notify is needed because every visible row must show or hide its delete
     * button and swap its click listener.
     */
    public void changeState() {
        isDeleteState = !isDeleteState;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return savedAccounts.size();
    }

    /**
     * The presenter casts its hosting activity to this type, so that activity has to implement it.
     */
    public interface SavedCardListener {
        void onAccountSelection(SavedAccountEntity savedCard);
    }


}
