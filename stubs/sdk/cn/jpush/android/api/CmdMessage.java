// Stand-in for the JPush Android SDK's CmdMessage, which no Maven registry serves. The project reads none
// of its fields; it is handed on as is.
package cn.jpush.android.api;

public class CmdMessage {
}
