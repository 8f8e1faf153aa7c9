/*
 * Shows a dialog that asks for an email address, prefills it from the app's private shared
 * preferences file under the key "email", and on a valid save writes the value back, hands it to
 * the registered EmailListener and closes itself. onCreateView inflates the layout, builds the
 * preferences editor and wires the save control to the static onSaveClicked, which does all
 * validation and storing. A listener set through initListener or setEmailListener before the user
 * saves receives the callback. The emailAddress field holds the address saved in the current
 * showing.
 */
package com.evlevel.backgroundchanger;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentActivity;

import unnamed.EmailListener;

public final class df_enter_email extends DialogFragment {
    /**
     * Receiver of the saved address; when it is null, saving still stores the value and dismisses.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences sharedPreferences;
        SharedPreferences.Editor editor;
        // Clears any address from an earlier showing, so getEmailAddress reports only a value
        // saved in this view.
        this.emailAddress = "";
        View rootView = inflater.inflate(R.layout.dialog_enter_email, container, false);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Window.requestFeature must run before content is set on the window, and the
                // dialog receives this view only after onCreateView returns.
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }
        final TextView textView = rootView.findViewById(R.id.saveAndClose);
        final EditText editText = rootView.findViewById(R.id.emailAdress);
        // Without an attached activity there are no preferences and no editor, so the field starts
        // blank and a valid save does nothing.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            sharedPreferences = fragmentActivity.getSharedPreferences("com.evlevel.backgroundchanger.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        } else {
            sharedPreferences = null;
        }
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
        } else {
            editor = null;
        }
        if (sharedPreferences != null) {
            String storedEmail = sharedPreferences.getString("email", "");
            // The default for a missing key is an empty string, and a stored empty string also
            // leaves the field blank.
            if (!"".equals(storedEmail) && storedEmail != null) {
                editText.setText(storedEmail);
            }
        }
        // Copied into a final local so the click lambda can capture it.
        final SharedPreferences.Editor editor3 = editor;
        textView.setOnClickListener(view -> onSaveClicked(editText, editor3, this, view));
        return rootView;
    }

    public static void onSaveClicked(EditText emailAddressField, SharedPreferences.Editor editor, df_enter_email fragment, View view) {
        // Only a valid address is stored; otherwise a long toast asks for re-entry and the dialog
        // stays open with its text.
        if (AppHelper.INSTANCE.isValidEmail(emailAddressField.getText())) {
            if (editor != null) {
                fragment.emailAddress = emailAddressField.getText().toString();
                editor.putString("email", fragment.emailAddress);
                editor.commit();
                editor.apply();
                // The listener is called before dismiss, while the dialog is still showing.
                EmailListener emailListener = fragment.emailListener;
                if (emailListener != null) {
                    emailListener.onEmailEntered(fragment.emailAddress);
                }
                fragment.dismiss();
                return;
            }
            return;
        }
        Toast.makeText(application.AppContext.getAppContext(), "您输入的电子邮件地址格式有误，请重新输入", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
