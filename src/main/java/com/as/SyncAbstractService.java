package com.as;

import android.content.ISyncAdapter;

/**
 * 同步适配器 Binder 基类：系统的同步管理器通过它调用
 * {@link #onUnsyncableAccount}、{@link #startSync} 和 {@link #cancelSync}，
 * {@link #asBinder()} 返回给绑定同步服务的一方。
 *
 */
public abstract class SyncAbstractService extends ISyncAdapter.Stub {
}
