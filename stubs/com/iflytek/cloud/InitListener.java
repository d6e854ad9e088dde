// Stand-in for the iFlytek MSC SDK interface com.iflytek.cloud.InitListener (SDK not served).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
