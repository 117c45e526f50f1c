// Stand-in for the JPush Android SDK's UPSUnRegisterCallBack, which no Maven registry serves.
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
}
