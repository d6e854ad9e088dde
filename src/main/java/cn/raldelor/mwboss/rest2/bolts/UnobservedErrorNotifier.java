/*
 * Holds a task until clear() is called. If the notifier is garbage-collected while still holding
 * one, finalize passes that task and an UnobservedTaskException built from its error to the global
 * handler, when one is set.
 */
package cn.raldelor.mwboss.rest2.bolts;

class UnobservedErrorNotifier {
    private Task<?> task;

    public UnobservedErrorNotifier(Task<?> task) {
        this.task = task;
    }

    public void clear() {
        task = null;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            Task<?> task = this.task;
            if (task != null) {
                Task.UnobservedExceptionHandler ueh = Task.getUnobservedExceptionHandler();
                if (ueh != null) {
                    ueh.onUnobservedException(task, new UnobservedTaskException(task.getError()));
                }
            }
        } finally {
            super.finalize();
        }
    }
}
