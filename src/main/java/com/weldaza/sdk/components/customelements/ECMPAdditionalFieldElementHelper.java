package com.weldaza.sdk.components.customelements;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.weldaza.sdk.ECMPAdditionalField;

/**
 * Builds the drop-down adapter and the text watcher of an additional field row.
 */
class ECMPAdditionalFieldElementHelper {

    static ArrayAdapter<String> getAdapterForDropDown(Context context, String[] names) {
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Writes each edit into the field. When the validator trims an edit it refuses, the trim edits
     * the text again and that nested call stores the value.
     */
    static TextWatcher getTextWatcher(ECMPAdditionalField field,
                                      ECMPAdditionalFieldElement.ECMPAdditionalFieldCallback callback) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!field.canChangeText(s)) return;
                field.setValue(field.getFormattedText(s));
                if (callback != null) {
                    callback.valueDidChange();
                }
            }
        };
    }
}
