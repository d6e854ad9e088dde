/*
 * Receives the destroy notice; RestTask implements it by cancelling its request.
 */
package cn.raldelor.mwboss.rest2.bolts;

public interface DestroyListener {
    void onIRestViewDestroy();
}
