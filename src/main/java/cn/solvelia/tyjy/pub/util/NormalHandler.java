/*
 * Passes messages arriving on the Looper of the thread that built it to a HandlerCallback's
 * handleMessage.
 */
package cn.solvelia.tyjy.pub.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只以弱引用持有回调对象的Handler，回调对象被回收后收到的消息会被忽略。
 */
public class NormalHandler<T extends HandlerCallback> extends Handler {
    private WeakReference<T> mCallObect;

    public NormalHandler(T callObect) {
        mCallObect = new WeakReference<T>(callObect);
    }

    @Override
    public void handleMessage(Message msg) {
        T callObect = mCallObect.get();
        // A null message is dropped just like a message whose callback object is gone.
        if (callObect != null && msg != null) {
            callObect.handleMessage(msg);
        }
    }
}
