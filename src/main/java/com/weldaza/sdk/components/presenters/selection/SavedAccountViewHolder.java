/*
 * Holds the views of one saved-account row, looked up once in the constructor and handed out
 * through getters so binding code does not search the view tree again.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.sdk.R;

class SavedAccountViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private ImageView cardImage;
    private View imageViewBackground;
    private ImageView deleteButton;
    private View layoutWithoutShadow;

    /**
     * The background view comes from id layoutPaymentMethods and the delete button from id
     * imageViewSelection; an id absent from the inflated layout leaves its getter returning null.
     */
    public SavedAccountViewHolder(@NonNull View itemView) {
        super(itemView);
        this.title = itemView.findViewById(R.id.textViewItemTitle);
        this.cardImage = itemView.findViewById(R.id.imageViewItemImg);
        this.imageViewBackground = itemView.findViewById(R.id.layoutPaymentMethods);
        this.deleteButton = itemView.findViewById(R.id.imageViewSelection);
        this.layoutWithoutShadow = itemView.findViewById(R.id.layoutWithoutShadow);
    }


    public TextView getTitle() {
        return title;
    }

    public ImageView getCardImage() {
        return cardImage;
    }

    public View getImageViewBackground() {
        return imageViewBackground;
    }

    public ImageView getDeleteButton() {
        return deleteButton;
    }

    public View getLayoutWithoutShadow() {
        return layoutWithoutShadow;
    }
}
