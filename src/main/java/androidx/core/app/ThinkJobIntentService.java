package androidx.core.app;

/**
 * The project's {@link JobIntentService}: work is enqueued with
 * {@link #enqueueWork(android.content.Context, Class, int, android.content.Intent)} and handled one
 * intent at a time in {@link #onHandleWork(android.content.Intent)} on a background thread.
 */
public abstract class ThinkJobIntentService extends JobIntentService {
}
