// Stand-in for the RxFFmpeg library, which is not served: the subscriber RxFFmpegInvoke reports to.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    volatile Process process;
    private volatile boolean disposed;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    /** 结束 ffmpeg 进程，之后不再回调 */
    public void dispose() {
        disposed = true;
        Process p = process;
        if (p != null) p.destroy();
    }

    public boolean isDisposed() {
        return disposed;
    }
}
