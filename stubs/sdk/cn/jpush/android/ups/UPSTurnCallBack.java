// Stand-in for the JPush Android SDK's UPSTurnCallBack, which no Maven registry serves.
package cn.jpush.android.ups;

public interface UPSTurnCallBack {
}
