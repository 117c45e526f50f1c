package com.bm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dk.DKActivity;
import com.jf.R;
import com.welvelix.common.ThLog;

/**
 * 后台播放音乐.
 *
 */
public class PlayMusicService extends Service {

    private static final String TAG = PlayMusicService.class.getSimpleName();

    private static final ThLog gDebug = ThLog.createCommonLogger(TAG);

    // Intent Action Constants
    private static final String INTENT_ACTION_CTRL_MUSIC = "action_ctrl_music";

    private MediaPlayer mMediaPlayer;

    private static final int NOTIFY_ID = 100;

    private NotificationManager mNotificationManager;

    private Notification mNotification;

    public static void startPlayMusic(Context context, boolean startAction) {
        Intent intent = new Intent(context, PlayMusicService.class);
        intent.putExtra(INTENT_ACTION_CTRL_MUSIC, startAction);
        ContextCompat.startForegroundService(context, intent);
    }

    public static void stopPlayMusic(Context context, boolean startAction) {
        Intent intent = new Intent(context, PlayMusicService.class);
        intent.putExtra(INTENT_ACTION_CTRL_MUSIC, startAction);
        context.startService(intent);
    }

    private void showNotification() {
        // 创建通知
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent nfIntent = new Intent(this, DKActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1001, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification = new NotificationCompat.Builder(this, "keep")
                .setContentTitle("keep")
                .setContentText("running")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher)).build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("keep", "keep", NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        //发送通知
        mNotificationManager.notify(NOTIFY_ID, mNotification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.echo);
        mMediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showNotification();
        // 设置service为前台服务，提高优先级
        startForeground(NOTIFY_ID, mNotification);
        if (intent == null || intent.getBooleanExtra(INTENT_ACTION_CTRL_MUSIC, false)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startPlayMusic();
                }
            }).start();
        } else {
            stopPlayMusic();
            stopForeground(true);
            stopSelf();
        }

        return START_STICKY;
    }

    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            gDebug.d("Start to play music");
            mMediaPlayer.start();
        }
    }

    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            gDebug.d("Stop to play music");
            mMediaPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
