/*
 * Builds a view for a list of saved accounts, given a callback whose methods report a selected or
 * removed account.
 */
package com.weldaza.sdk.components.interfaces;

import android.content.Context;
import android.view.View;

import com.weldaza.sdk.entities.init.SavedAccountEntity;

import java.util.List;

public interface SavedAccountsPresenter {

    View getViewToPresent(Context context, List<SavedAccountEntity> savedAccountEntities, SavedAccountsPresenterCallback callback);

}
