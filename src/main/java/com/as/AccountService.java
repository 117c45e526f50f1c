package com.as;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.welvelix.common.ThLog;

public class AccountService extends Service {

    private static final ThLog gDebug = ThLog.createCommonLogger(AccountService.class.getSimpleName());

    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        gDebug.d("Service created");
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public void onDestroy() {
        gDebug.d("Service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }

    public static class Authenticator extends AbstractAccountAuthenticator {

        public Authenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String accountType, String s1, String[] strings, Bundle bundle) {
            gDebug.d("addAccount, accountType: " + accountType + ", authTokenType: " + s1);
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) {
            gDebug.d("confirmCredentials");
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) {
            gDebug.d("getAuthToken");
            return null;
        }

        @Override
        public String getAuthTokenLabel(String s) {
            gDebug.d("getAuthTokenLabel");
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) {
            gDebug.d("updateCredentials");
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) {
            gDebug.d("hasFeatures");
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
            gDebug.d("confirmCredentials");
            return null;
        }
    }
}
