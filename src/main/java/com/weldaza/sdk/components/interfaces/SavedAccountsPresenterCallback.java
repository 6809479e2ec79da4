/*
 * Two callbacks, each receiving the saved account that was selected or removed.
 */
package com.weldaza.sdk.components.interfaces;

import com.weldaza.sdk.entities.init.SavedAccountEntity;

public interface SavedAccountsPresenterCallback {
    void savedAccountSelected(SavedAccountEntity account);
    void savedAccountRemoved(SavedAccountEntity account);
}
