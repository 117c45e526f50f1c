// Stand-in for the JPush Android SDK's UPSRegisterCallBack, which no Maven registry serves.
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
}
