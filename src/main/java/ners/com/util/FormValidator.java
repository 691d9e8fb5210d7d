/*
 * Validates required form fields one at a time. Each method returns false and marks the field with
 * the "please fill" text when it holds nothing but whitespace. It returns true and clears the mark
 * otherwise.
 */
package ners.com.util;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import ners.com.R;

/**
 * Checks that form fields are filled in and shows the error on the field that is not.
 */
public class FormValidator {
    private final Context context;

    public FormValidator(Context context) {
        this.context = context;
    }

    public boolean validateSpinner(MaterialBetterSpinner spinner) {
        if (spinner.getText().toString().trim().isEmpty()) {
            spinner.setError(context.getString(R.string.mohon_diisi));
            return false;
        }
        spinner.setError(null);
        return true;
    }

    /**
     * Each failing call also takes focus, so when several fields are checked in a row the last
     * empty one ends up focused. Success turns the layout's error off with setErrorEnabled(false),
     * which also drops the space kept for the message.
     */
    public boolean validateInput(EditText input, TextInputLayout layout) {
        if (input.getText().toString().trim().isEmpty()) {
            layout.setError(context.getString(R.string.mohon_diisi));
            input.requestFocus();
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }
}
