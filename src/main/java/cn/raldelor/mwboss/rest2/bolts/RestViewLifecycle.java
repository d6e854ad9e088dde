/*
 * Lets a RestTask register for, and drop, notice of its view's destruction.
 */
package cn.raldelor.mwboss.rest2.bolts;

public interface RestViewLifecycle {
    void addDestroyListener(DestroyListener listener);

    void removeDestroyListener(DestroyListener listener);
}
