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

import unnamed.EmailListener;
import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class df_enter_email extends DialogFragment {
    public static final int $stable = 8;
    private EmailListener emailListener;
    private String emailAddress = "";

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final EmailListener getEmailListener() {
        return this.emailListener;
    }

    public final void initListener(EmailListener emailListener) {
        this.emailListener = emailListener;
    }

    public final void setEmailAddress(String str) {
        this.emailAddress = str;
    }

    public final void setEmailListener(EmailListener emailListener) {
        this.emailListener = emailListener;
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        // Cleared each time the view is created, so a listener only ever sees an address confirmed
        // during this showing.
        this.emailAddress = "";
        View inflate = inflater.inflate(R.layout.dialog_enter_email, container, false);
        if (getDialog() != null) {
            Dialog dialog = getDialog();
            if (dialog.getWindow() != null) {
                Dialog dialog2 = getDialog();
                Window window = dialog2.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(0));
                Dialog dialog3 = getDialog();
                Window window2 = dialog3.getWindow();
                // Drops the title bar. This has to be requested before the dialog gets its
                // content, and the dialog only gets it after this method returns.
                window2.requestFeature(1);
            }
        }
        final TextView textView = (TextView) inflate.findViewById(R.id.saveAndClose);
        final EditText editText = (EditText) inflate.findViewById(R.id.emailAdress);
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            sharedPreferences = fragmentActivity.getSharedPreferences("com.evlevel.backgroundchanger.PREFERENCE_FILE_KEY", 0);
        } else {
            sharedPreferences = null;
        }
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        } else {
            editor = null;
        }
        // A missing or empty stored address leaves the field as laid out.
        if (sharedPreferences != null) {
            String string2 = sharedPreferences.getString("email", "");
            if ((!Intrinsics.areEqual(string2, "")) && string2 != null) {
                editText.setText(string2);
            }
        }
        final SharedPreferences.Editor editor3 = editor;
        textView.setOnClickListener(view -> onSaveClicked(editText, editor3, this, view));
        return inflate;
    }

    /**
     * When editor is null (no activity at view creation), a valid entry does nothing: no save, no
     * callback, no dismiss and no toast.
     */
    public static void onSaveClicked(EditText emailaddress, SharedPreferences.Editor editor, df_enter_email fragment, View view) {
        if (AppHelper.INSTANCE.isValidEmail(emailaddress.getText())) {
            if (editor != null) {
                fragment.emailAddress = emailaddress.getText().toString();
                editor.putString("email", fragment.emailAddress);
                editor.commit();
                editor.apply();
                // The address is stored before the listener is told, and the dialog closes only
                // after the callback returns.
                EmailListener emailListener = fragment.emailListener;
                if (emailListener != null) {
                    emailListener.onEmailEntered(fragment.emailAddress);
                }
                fragment.dismiss();
                return;
            }
            return;
        }
        // Invalid input keeps the dialog open and shows a long toast.
        Toast.makeText(application.AppContext.getAppContext(), "您输入的电子邮件地址格式有误，请重新输入", 1).show();
    }

    @Override // androidx.fragment.app.DialogFragment, androidx.fragment.app.Fragment, android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
