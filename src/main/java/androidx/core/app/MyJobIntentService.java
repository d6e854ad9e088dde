/*
 * Overrides the package-private dequeueWork so that a SecurityException raised while taking the
 * next queued item is printed and turned into a null result instead of escaping from the service.
 */
package androidx.core.app;

/**
 * JobIntentService that survives the platform's "Caller no longer running" SecurityException when
 * it takes the next work item from the job queue; the item is dropped and the service carries on.
 * It sits in androidx.core.app because dequeueWork is package-private there.
 */
public abstract class MyJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            e.printStackTrace();
            // The failed item is not handed back, and the printed stack trace is its only record.
            return null;
        }
    }
}
