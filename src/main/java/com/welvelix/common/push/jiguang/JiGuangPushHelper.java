package com.welvelix.common.push.jiguang;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.DefaultPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.jpush.android.ups.UPSTurnCallBack;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.welvelix.common.ThLog;

import java.util.Set;

/**
 * 极光推送封装类。
 */
public final class JiGuangPushHelper {

    /**
     * Singleton wrapper around JPushInterface and JPushUPSManager. Most methods pass mContext,
     * which stays null until init() or initWithRegisterToken() has run.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("JiGuangPushHelper");

    private Context mContext;
    private JiGuangPushCallback mCallback;

    private JiGuangPushHelper() {
    }

    private static class JiGuangPushHelperHolder {
        private static final JiGuangPushHelper INSTANCE = new JiGuangPushHelper();
    }

    public static JiGuangPushHelper getInstance() {
        return JiGuangPushHelperHolder.INSTANCE;
    }

    /**
     * True after either init method, because both set mContext.
     */
    public boolean isInited() {
        return mContext != null;
    }

    /**
     * 初始化SDK。
     *
     * @param context 任意 Context
     */
    public void init(Context context, JiGuangPushCallback callback) {
        // Keeps only the application context, so the singleton does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mCallback = callback;
        JPushInterface.init(mContext);
        gDebug.d("Inited");
    }
    /**
     * Unlike init(), this stores the context as given, which may be an Activity held for the life
     * of the process. It also does not call JPushInterface.init().
     */
    public void initWithRegisterToken(Context context, String bizName, String appKey, String appSecret, UPSRegisterCallBack registerCallBack, JiGuangPushCallback callback){
        mContext = context;
        mCallback = callback;
        JPushUPSManager.registerToken(context, bizName, appKey, appSecret, registerCallBack);
    }
    public void unRegisterToken(UPSUnRegisterCallBack callBack){
        JPushUPSManager.unRegisterToken(mContext, callBack);
    }

    /**
     * The UPS switch, separate from resumePush() and stopPush(), which go through JPushInterface.
     */
    public void turnOnPush(boolean isOn, UPSTurnCallBack callBack){
        if(isOn) {
            JPushUPSManager.turnOnPush(mContext, callBack);
        }else{
            JPushUPSManager.turnOffPush(mContext, callBack);
        }
    }

    /*Push 相关*/
    /**
     * 设置是否开启调试模式。
     * @param isDebug 是否开启调试模式
     */
    public void setDebugMode(boolean isDebug) {
        // Static SDK call that needs no context, so it may be called before init().
        JPushInterface.setDebugMode(isDebug);
    }

    /**
     * 恢复推送。
     */
    public void resumePush() {
        JPushInterface.resumePush(mContext);
    }

    /**
     * 停止推送。
     */
    public void stopPush() {
        JPushInterface.stopPush(mContext);
    }


    /**
     * 返回推送是否已停止。
     */
    public boolean isPushStopped() {
        return JPushInterface.isPushStopped(mContext);
    }

    /**
     * 设置渠道
     * @param channel 渠道名称
     */
    public void setChannel(String channel) {
        JPushInterface.setChannel(mContext, channel);
    }

    /**
     * 设置别名。
     * @param sequence 请求序号
     * @param alias 别名字符串
     */
    public void setAlias(int sequence, String alias) {
        // The result arrives in JiGuangPushCallback.onAliasOperatorResult with the same sequence
        // number.
        JPushInterface.setAlias(mContext, sequence, alias);
    }

    /**
     * 删除别名
     * @param sequence 请求序号
     */
    public void deleteAlias(int sequence) {
        JPushInterface.deleteAlias(mContext, sequence);
    }

    /**
     * 查询别名。
     * @param sequence 请求序号
     */
    public void queryAlias(int sequence) {
        JPushInterface.getAlias(mContext, sequence);
    }


    /**
     * 过滤出有效的标签。
     * @param tags 标签集合
     * @return 过滤了正确标签格式的集合
     */
    public Set<String> filterValidTags(Set<String> tags) {
        // Returns the SDK's filtered set; pass it to setTags() or addTags() so that badly formed
        // tags are dropped first.
        return JPushInterface.filterValidTags(tags);
    }

    /**
     * 设置标签。
     * @param sequence 请求序号
     * @param tags 标签集合
     */
    public void setTags(int sequence, Set<String> tags) {
        // Replaces every tag bound to the device, while addTags() keeps the existing ones.
        JPushInterface.setTags(mContext, sequence, tags);
    }

    /**
     * 添加标签。
     * @param sequence 请求序号
     * @param tags 标签集合
     */
    public void addTags(int sequence, Set<String> tags) {
        JPushInterface.addTags(mContext, sequence, tags);
    }

    /**
     * 删除标签。
     * @param sequence 请求序号
     * @param tags 标签集合
     */
    public void deleteTags(int sequence, Set<String> tags) {
        JPushInterface.deleteTags(mContext, sequence, tags);
    }

    /**
     * 删除所有标签。
     * @param sequence 请求序号
     */
    public void cleanTags(int sequence) {
        JPushInterface.cleanTags(mContext, sequence);
    }

    /**
     * 获取标签。
     * @param sequence 请求序号
     */
    public void getAllTags(int sequence) {
        // Results for the tag calls arrive in onTagOperatorResult; checkTagBindState results
        // arrive in onCheckTagOperatorResult.
        JPushInterface.getAllTags(mContext, sequence);
    }

    /**
     * 检查标签是否绑定过。
     * @param sequence 请求序号
     * @param tag 标签
     */
    public void checkTagBindState(int sequence, String tag) {
        JPushInterface.checkTagBindState(mContext, sequence, tag);
    }

    /**
     * 设置绑定的手机号。
     * @param sequence 请求序号
     * @param mobileNumber 手机号字符串
     */
    public void setMobileNumber(int sequence, String mobileNumber) {
        JPushInterface.setMobileNumber(mContext, sequence, mobileNumber);
    }

    /**
     * 开启JPush统计。
     * @param activity 任意 activity
     */
    public void onResume(Activity activity) {
        // Takes the Activity rather than mContext, so it works even before init().
        JPushInterface.onResume(activity);
    }

    /**
     * 停止 JPush 统计。
     * @param activity 任意 activity
     */
    public void onPause(Activity activity) {
        JPushInterface.onPause(activity);
    }

    /*
    * 上报通知点击统计。
    * @param msgId 消息点击的id
    * */
    public void reportNotificationOpened(String msgId){
        JPushInterface.reportNotificationOpened(mContext, msgId);
    }
    /**
     * 清除所有通知。
     */
    public void clearAllNotifications() {
        JPushInterface.clearAllNotifications(mContext);
    }

    /**
     * 清除某个id的通知。
     * @param notificationId 通知id
     */
    public void clearNotificationById(int notificationId) {
        JPushInterface.clearNotificationById(mContext, notificationId);
    }

    /**
     * 设置接收通知时间。
     * @param days 星期
     * @param startHour 起始小时
     * @param endHour 结束小时
     */
    public void setPushTime(Set<Integer> days, int startHour, int endHour) {
        JPushInterface.setPushTime(mContext, days, startHour, endHour);
    }

    /**
     * 设置静默推送的时间。
     * @param startHour 起始小时
     * @param startMinute 起始分
     * @param endHour 结束小时
     * @param endMinute 结束分
     */
    public void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute) {
        JPushInterface.setSilenceTime(mContext, startHour, startMinute, endHour, endMinute);
    }

    /**
     * 省电模式（当 APP 进入后台后，以节省电量模式维持与极光服务器连接）。
     * @param isPowerSaveMode 打开为true， 关闭为false
     */
    public void setPowerSaveMode(boolean isPowerSaveMode) {
        JPushInterface.setPowerSaveMode(mContext, isPowerSaveMode);
    }

    /**
     * 返回通知是否打开
     * @return 通知开关状态值
     */
    public int isNotificationEnabled() {
        // Returns the SDK's int status, not a boolean.
        return JPushInterface.isNotificationEnabled(mContext);
    }

    public void goToAppNotificationSettings() {
        JPushInterface.goToAppNotificationSettings(mContext);
    }

    /**
     * 设置默认的推送消息样式。
     * @param defaultPushNotificationBuilder Builder
     */
    public void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder defaultPushNotificationBuilder) {
        // Static SDK calls that take no context.
        JPushInterface.setDefaultPushNotificationBuilder(defaultPushNotificationBuilder);
    }

    /**
     * 自定义推送消息样式
     * @param builderId Builder id
     * @param builder builder
     */
    public void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        JPushInterface.setPushNotificationBuilder(builderId, builder);
    }

    /**
     * 设置最大通知数目。
     * @param maxNotificationNumber 最大通知数
     */
    public void setLatestNotificationNumber(int maxNotificationNumber) {
        JPushInterface.setLatestNotificationNumber(mContext, maxNotificationNumber);
    }

    /**
     * 添加一个本地通知。
     * @param pushLocalNotification 本地通知
     */
    public void addLocalNotification(JPushLocalNotification pushLocalNotification) {
        JPushInterface.addLocalNotification(mContext, pushLocalNotification);
    }

    /**
     * 删除一个本地通知。
     * @param localNotificationId Id
     */
    public void removeLocalNotification(long localNotificationId) {
        JPushInterface.removeLocalNotification(mContext, localNotificationId);
    }

    /**
     * 删除所有本地通知。
     */
    public void clearLocalNotifications() {
        JPushInterface.clearLocalNotifications(mContext);
    }

    /**
     * 初始化异常统计功能。
     */
    public void initCrashHandler() {
        JPushInterface.initCrashHandler(mContext);
    }

    /**
     * 关闭异常监听功能。
     */
    public void stopCrashHandler() {
        JPushInterface.stopCrashHandler(mContext);
    }

    /**
     * 设置地理位置上报的间隔时间。
     * @param intervalSeconds 设置上报时间间隔
     */
    public void setGeofenceInterval(long intervalSeconds) {
        JPushInterface.setGeofenceInterval(mContext, intervalSeconds);
    }

    /**
     * 设置地理围栏的最大数量
     * @param max 最大数字
     */
    public void setMaxGeofenceNumber(int max) {
        JPushInterface.setMaxGeofenceNumber(mContext, max);
    }

    /**
     * 删除某个地理围栏。
     * @param geofenceId 地理围栏id
     */
    public void deleteGeofence(String geofenceId) {
        JPushInterface.deleteGeofence(mContext, geofenceId);
    }

    /**
     * 设置桌面的icon 上，未读数。
     * @param badgeNumber 未读数字
     */
    public void setBadgeNumber(int badgeNumber) {
        JPushInterface.setBadgeNumber(mContext, badgeNumber);
    }

    /**
     * 获取推送回调，未初始化时抛出异常。
     */
    public JiGuangPushCallback getPushCallback() {
        if (mCallback == null) {
            gDebug.e("getPushCallback ===> mCallback == null");
            throw new IllegalArgumentException("You must call JiGuangPushHelper.init() firstly");
        }
        return mCallback;
    }
}
