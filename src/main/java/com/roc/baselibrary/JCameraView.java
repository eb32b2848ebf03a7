/*
 * Wraps the legacy camera in a view. A tap on the shutter takes a JPEG, and a long press records
 * an MP4 until the finger lifts. The preview runs only once the camera is open and the surface
 * exists, so setOpenCamera and surfaceCreated both call startPreview, and whichever comes second
 * starts it. Recording borrows the camera: it is unlocked for MediaRecorder, then locked again in
 * releaseRecorder, which also restarts the preview. Results go to JCameraListener and failures to
 * ErrorListener, while onResume and onPause open and release the camera.
 */
package com.roc.baselibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quaroren.camerawork.R;
import com.roc.baselibrary.listener.ErrorListener;
import com.roc.baselibrary.listener.JCameraListener;
import com.roc.baselibrary.listener.OpenAlbumListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 相机控件（android.hardware.Camera）：预览、拍照按钮（单击拍照，长按录像，松开结束）、提示文字、
 * 相册缩略图，以及左侧、定位、水印、撤回（仅拼图模式显示）按钮。
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * ONLY_CAPTURE turns off the long press, ONLY_RECORDER turns off the tap, and BOTH, the
     * default, keeps both.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 1;
    public static final int BUTTON_STATE_ONLY_RECORDER = 2;
    public static final int BUTTON_STATE_BOTH = 3;
    /** 录像码率 */
    public static final int MEDIA_QUALITY_MIDDLE = 1600000;

    private static Context contexts;

    private final SurfaceView preview;
    private final TextView tip;
    private final ImageView album;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * taking stays true while a picture callback is pending, so taps in between are ignored.
     * surfaceReady follows the SurfaceHolder callbacks.
     */
    private boolean surfaceReady, taking;
    /**
     * frameW and frameH are set by startRecord to the recorded size turned to the display
     * orientation. Only firstFrame's fallback uses them.
     */
    private int features = BUTTON_STATE_BOTH, quality = MEDIA_QUALITY_MIDDLE, frameW, frameH;
    private String savePath, videoFile;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private OpenAlbumListener albumListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contexts = context;
        LayoutInflater.from(context).inflate(R.layout.jcamera_view, this);
        preview = findViewById(R.id.jcv_preview);
        preview.getHolder().addCallback(this);
        tip = findViewById(R.id.jcv_tip);
        album = findViewById(R.id.jcv_album);
        album.setOnClickListener(v -> { if (albumListener != null) albumListener.onOpenImage(); });
        View capture = findViewById(R.id.jcv_capture);
        capture.setOnClickListener(v -> takePicture());
        // When startRecord returns true, the long press is consumed, so lifting the finger does
        // not also fire the tap. When it returns false, the tap still takes a picture on release.
        capture.setOnLongClickListener(v -> startRecord());
        // The touch listener runs before the view's own touch handling. It returns false so that
        // click and long-press detection keep working, and on lift or cancel it ends an active
        // recording and reports it.
        capture.setOnTouchListener((v, e) -> {
            int action = e.getAction();
            if (recorder != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                stopRecord(true);
            }
            return false;
        });
    }

    /** 记下今天的日期（只记录，不读取） */
    public static void initLockDate(Context context) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        context.getSharedPreferences("jcamera", Context.MODE_PRIVATE).edit().putString("lock_date", today).apply();
    }

    /** 最近一次创建控件时的 Context */
    public static Context getContexts() {
        return contexts;
    }

    public void setSaveVideoPath(String path) {
        savePath = path;
        // startRecord names each clip inside this folder, so the folder must be set before a long
        // press. mkdirs also creates missing parent folders.
        new File(path).mkdirs();
    }

    public void setFeatures(int features) { this.features = features; }

    public void setMediaQuality(int quality) { this.quality = quality; }

    public void setTip(String text) { tip.setText(text); }

    public void setErrorLisenter(ErrorListener l) { errorListener = l; }

    public void setOpenAlbumListener(OpenAlbumListener l) { albumListener = l; }

    public void setJCameraLisenter(JCameraListener l) { cameraListener = l; }

    public void setLeftClickListener(OnClickListener l) { findViewById(R.id.jcv_left).setOnClickListener(l); }

    public void setLocationClickListener(OnClickListener l) { findViewById(R.id.jcv_location).setOnClickListener(l); }

    public void setWatermarkClickListener(OnClickListener l) { findViewById(R.id.jcv_watermark).setOnClickListener(l); }

    public void setWithdrawClickListener(OnClickListener l) { findViewById(R.id.jcv_withdraw).setOnClickListener(l); }

    /** 拼图模式显示撤回按钮 */
    public void setPuzzle(boolean puzzle) { findViewById(R.id.jcv_withdraw).setVisibility(puzzle ? VISIBLE : GONE); }

    /** 相册缩略图 */
    public void setImageView(Bitmap bitmap) { album.setImageBitmap(bitmap); }

    /** 打开后置摄像头（已打开则不动） */
    public void setOpenCamera() {
        if (camera != null) return;
        try {
            camera = Camera.open(0);
            camera.setDisplayOrientation(orientation());
            startPreview();
        } catch (RuntimeException e) {
            camera = null;
            error();
        }
    }

    public void onResume() { setOpenCamera(); }

    public void onPause() {
        // A running recording is stopped without reporting before the camera is released, because
        // the recorder is using the unlocked camera.
        if (recorder != null) stopRecord(false);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Only the preview stops here. The camera stays open, and the next surfaceCreated restarts
        // the preview.
        if (camera != null) camera.stopPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) return;
        // A failing setPreviewDisplay or startPreview is reported through error() instead of being
        // thrown.
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            error();
        }
    }

    private void error() {
        if (errorListener != null) errorListener.onError();
    }

    /** 后置摄像头传感器相对竖屏的角度，取不到时为 0 */
    private static int orientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(0, info);
        } catch (RuntimeException e) {
            return 0;
        }
        return info.orientation;
    }

    private void takePicture() {
        // Ignored in record-only mode, with no open camera, or while an earlier shot is still
        // pending.
        if (features == BUTTON_STATE_ONLY_RECORDER || camera == null || taking) return;
        taking = true;
        try {
            // Only the JPEG callback is passed, so the shutter and raw stages are skipped.
            camera.takePicture(null, null, (data, cam) -> {
                // taking is cleared first, so the next tap works even if decoding fails below.
                taking = false;
                startPreview(); // 拍照后预览会停止
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    error();
                    return;
                }
                int degrees = orientation();
                // With 90 degrees, a 640x480 frame becomes 480x640; with 0, the decoded bitmap is
                // passed on unchanged.
                if (degrees != 0) {
                    Matrix m = new Matrix();
                    m.postRotate(degrees);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
                if (cameraListener != null) cameraListener.captureSuccess(bitmap);
            });
        } catch (RuntimeException e) {
            taking = false;
            error();
        }
    }

    private boolean startRecord() {
        // Returning false leaves the long press unconsumed, so the release is handled as a tap.
        if (features == BUTTON_STATE_ONLY_CAPTURE || camera == null || recorder != null) return false;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) errorListener.AudioPermissionError();
            // Returning true still consumes the press, so a missing permission produces no photo
            // either.
            return true;
        }
        videoFile = savePath + File.separator + "video_" + System.currentTimeMillis() + ".mp4";
        try {
            // 不超过 1280 宽的最大录像尺寸
            Camera.Parameters p = camera.getParameters();
            // Devices without separate video sizes return null here, so the preview sizes are used
            // instead.
            List<Camera.Size> sizes = p.getSupportedVideoSizes() != null ? p.getSupportedVideoSizes() : p.getSupportedPreviewSizes();
            int w = 640, h = 480, best = 0;
            // For sizes 1920x1080, 1280x720 and 640x480, the loop picks w=1280 and h=720. If no
            // size is at most 1280 wide, the 640x480 default stays.
            for (Camera.Size s : sizes) {
                if (s.width <= 1280 && s.width > best) { best = w = s.width; h = s.height; }
            }
            int degrees = orientation();
            // A 90 or 270 degree sensor swaps the frame, so 1280x720 gives frameW 720 and frameH
            // 1280.
            boolean turned = degrees % 180 != 0;
            frameW = turned ? h : w;
            frameH = turned ? w : h;
            // The camera must be unlocked before MediaRecorder can take it over; releaseRecorder
            // locks it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs its sources before the output format, and the format before the
            // encoders, size and bitrate, so this order must stay.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(w, h);
            recorder.setVideoEncodingBitRate(quality);
            recorder.setOrientationHint(degrees);
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.setOutputFile(videoFile);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Any failure in setup or start tears the recorder down, relocks the camera and
            // reports the error. True is still returned, so no tap follows.
            releaseRecorder();
            error();
        }
        return true;
    }

    private void stopRecord(boolean report) {
        boolean ok = true;
        try {
            // recorder is not null here, because both callers check it before calling.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false; // 录制过短时 stop 失败
        }
        releaseRecorder();
        // report is false when called from onPause, where the clip is neither deleted nor
        // announced.
        if (!report) return;
        if (!ok) {
            new File(videoFile).delete();
            error();
        } else if (cameraListener != null) {
            // firstFrame reads the file only after the recorder has been released and the file is
            // finished.
            cameraListener.recordSuccess(videoFile, firstFrame());
        }
    }

    /**
     * Also called from startRecord's catch, where recorder may still be null or the camera may
     * still be locked. A failing lock is ignored so that the preview still restarts.
     */
    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera == null) return;
        try {
            camera.lock();
        } catch (RuntimeException ignored) {
        }
        startPreview();
    }

    /** 视频第一帧，读不到时给一张录像尺寸的黑图 */
    private Bitmap firstFrame() {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // On any failure, frame stays null and the black fallback below is used.
            retriever.setDataSource(videoFile);
            frame = retriever.getFrameAtTime(0);
            retriever.release();
        } catch (Exception ignored) {
        }
        if (frame == null) {
            // Sized from frameW x frameH, e.g. 720x1280 after a 1280x720 recording with a 90
            // degree sensor.
            frame = Bitmap.createBitmap(frameW, frameH, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
        }
        return frame;
    }
}
