package com.evlevel.backgroundchanger;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;
import unnamed.PhoneNumberListener;
import unnamed.TinyDB;

@StabilityInferred(parameters = 0)
public final class df_enter_phone extends DialogFragment {
    public static final int $stable = 8;
    private PhoneNumberListener phoneNumberListener;
    private String phoneNumber = "";
    /**
     * Built from the application context when the fragment is constructed, so it does not depend
     * on an attached activity.
     */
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

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences sharedPreferences;
        String string;
        // Reset each time the view is created, so only a number confirmed during this showing is
        // reported.
        this.phoneNumber = "";
        View inflate = inflater.inflate(R.layout.dialog_enter_phone_number, container, false);
        if (getDialog() != null) {
            Dialog dialog = getDialog();
            if (dialog.getWindow() != null) {
                Dialog dialog2 = getDialog();
                Window window = dialog2.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0));
                Dialog dialog3 = getDialog();
                Window window2 = dialog3.getWindow();
                // Must come before the dialog gets its content, which happens after this method
                // returns.
                window2.requestFeature(1);
            }
        }
        TextView textView = (TextView) inflate.findViewById(R.id.saveAndClose);
        final EditText editText = (EditText) inflate.findViewById(R.id.phoneNumber);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            sharedPreferences = fragmentActivity.getSharedPreferences("com.evlevel.backgroundchanger.PREFERENCE_FILE_KEY", 0);
        } else {
            sharedPreferences = null;
        }
        if (sharedPreferences != null) {
            sharedPreferences.edit();
        }
        // Prefills the field with the stored phone number; a missing or empty value leaves it
        // blank.
        if ((string = this.tinyDB.getString("phone")) != null) {
            if (!Intrinsics.areEqual(string, "")) {
                editText.setText(string);
            }
        }
        textView.setOnClickListener(view -> onSaveClicked(editText, this, view));
        return inflate;
    }

    /**
     * Unlike the email dialog, saving here does not depend on the activity being present.
     */
    public static void onSaveClicked(EditText emailaddress, df_enter_phone fragment, View view) {
        if (AppHelper.INSTANCE.isValidPhone(emailaddress.getText().toString())) {
            fragment.phoneNumber = emailaddress.getText().toString();
            fragment.tinyDB.putString("phone", fragment.phoneNumber);
            PhoneNumberListener phoneNumberListener = fragment.phoneNumberListener;
            if (phoneNumberListener != null) {
                phoneNumberListener.onPhoneNumberEntered(fragment.phoneNumber);
            }
            // The listener gets the number before the dialog is dismissed.
            fragment.dismiss();
            return;
        }
        // Invalid input keeps the dialog open and shows a long toast.
        Toast.makeText(application.AppContext.getAppContext(), "您输入的手机号码格式有误，请重新输入", 1).show();
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
