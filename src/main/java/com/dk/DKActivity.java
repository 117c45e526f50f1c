package com.dk;

import android.app.Activity;

/**
 * 点击后台播放音乐的通知时打开的界面
 *
 */
public class DKActivity extends Activity {
}
