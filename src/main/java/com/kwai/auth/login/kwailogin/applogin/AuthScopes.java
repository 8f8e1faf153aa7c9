/*
 * Carries one required and two optional authorization scope strings across a Parcel. writeToParcel
 * and the Parcel constructor handle the three fields in the same order, which must stay matched.
 * isValid treats the object as usable only when the required scope is non-empty.
 */
package com.kwai.auth.login.kwailogin.applogin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * 快手授权范围，用于传输。
 */
@Keep
public class AuthScopes implements Parcelable {
    @Nullable
    public String mScopeRequired;
    @Nullable
    public String mScopeOptional0;
    @Nullable
    public String mScopeOptional1;

    public AuthScopes(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, and reordering either
        // side would swap scope values.
        mScopeRequired = in.readString();
        mScopeOptional0 = in.readString();
        mScopeOptional1 = in.readString();
    }

    public AuthScopes(){

    }

    public static final Creator<AuthScopes> CREATOR = new Creator<AuthScopes>() {
        @Override
        public AuthScopes createFromParcel(Parcel in) {
            return new AuthScopes(in);
        }

        @Override
        public AuthScopes[] newArray(int size) {
            return new AuthScopes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isValid() {
        // True only when mScopeRequired is neither null nor empty; the optional scopes are not
        // checked.
        return !TextUtils.isEmpty(mScopeRequired);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mScopeRequired);
        dest.writeString(mScopeOptional0);
        dest.writeString(mScopeOptional1);
    }
}
