/*
 * Shows a dialog that asks for a phone number, prefills it from TinyDB under the key "phone", and
 * on a valid save stores the number there, hands it to the registered PhoneNumberListener and
 * closes itself. onCreateView inflates the layout and wires the save control to the static
 * onSaveClicked, which validates and stores. The tinyDB instance is built from the application
 * context when the fragment is constructed, so reading and saving do not need an attached
 * activity. The phoneNumber field holds the number saved in the current showing and is reset to
 * empty each time the view is created.
 */
package com.evlevel.backgroundchanger;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import unnamed.PhoneNumberListener;
import unnamed.TinyDB;

public final class df_enter_phone extends DialogFragment {
    /**
     * Receiver of the saved number; when it is null, saving still stores the number and dismisses.
     */
    private PhoneNumberListener phoneNumberListener;
    private String phoneNumber = "";
    private final TinyDB tinyDB = new TinyDB(application.AppContext.getAppContext());

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final PhoneNumberListener getPhoneNumberListener() {
        return this.phoneNumberListener;
    }

    public final TinyDB getTinyDB() {
        return this.tinyDB;
    }

    public final void initListener(PhoneNumberListener phoneNumberListener) {
        this.phoneNumberListener = phoneNumberListener;
    }

    public final void setPhoneNumber(String str) {
        this.phoneNumber = str;
    }

    public final void setPhoneNumberListener(PhoneNumberListener phoneNumberListener) {
        this.phoneNumberListener = phoneNumberListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.phoneNumber = "";
        View rootView = inflater.inflate(R.layout.dialog_enter_phone_number, container, false);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The title feature has to be requested before the dialog's content is set, which
                // happens after this method returns.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        TextView textView = rootView.findViewById(R.id.saveAndClose);
        final EditText editText = rootView.findViewById(R.id.phoneNumber);
        // Prefills the field with the stored phone number; a missing or empty value leaves it
        // blank.
        String storedPhone = this.tinyDB.getString("phone");
        if (storedPhone != null && !"".equals(storedPhone)) {
            editText.setText(storedPhone);
        }
        // Passing this fragment lets the static handler write its fields and dismiss it.
        textView.setOnClickListener(view -> onSaveClicked(editText, this, view));
        return rootView;
    }

    public static void onSaveClicked(EditText phoneNumberField, df_enter_phone fragment, View view) {
        // On a failed check a long toast asks for re-entry, nothing is stored, and the dialog
        // stays open with the typed text.
        if (AppHelper.INSTANCE.isValidPhone(phoneNumberField.getText().toString())) {
            fragment.phoneNumber = phoneNumberField.getText().toString();
            fragment.tinyDB.putString("phone", fragment.phoneNumber);
            // The listener is called after the number is stored and before dismiss.
            PhoneNumberListener phoneNumberListener = fragment.phoneNumberListener;
            if (phoneNumberListener != null) {
                phoneNumberListener.onPhoneNumberEntered(fragment.phoneNumber);
            }
            fragment.dismiss();
            return;
        }
        Toast.makeText(application.AppContext.getAppContext(), "您输入的手机号码格式有误，请重新输入", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
