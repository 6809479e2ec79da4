/*
 * Callback contract through which a selection presenter reports an account deletion at a list
 * position, and configuration changes.
 */
package com.weldaza.sdk.components.presenters.selection;

import android.content.res.Configuration;

import com.weldaza.sdk.entities.init.SavedAccountEntity;

interface SelectionTypePresenterCallback {
    void onDeleteAccount(final SavedAccountEntity accountEntity, final int position);
    void onConfigurationChange(final Configuration newConfig);
}
