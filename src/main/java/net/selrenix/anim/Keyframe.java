/*
 * Mutable holder for one animation segment: start and end progress, frames and values, plus a
 * duration, all kept as public fields and read through plain getters.
 */
package net.selrenix.anim;

import androidx.annotation.RestrictTo;

public class Keyframe<T> {
    public float startProgress;
    public float endProgress;
    public float startFrame;
    public float endFrame;
    public T startValue;
    public T endValue;
    public float duration;

    /**
     * Overwrites every field in one call and returns this, so one instance can be refilled and
     * chained; the annotation limits callers to the same library.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Keyframe<T> setValues(float startProgress, float endProgress, T startValue, T endValue, float startFrame, float endFrame, float duration) {
        this.startProgress = startProgress;
        this.endProgress = endProgress;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = duration;
        return this;
    }

    public float getEndProgress() {
        return endProgress;
    }

    public T getStartValue() {
        return startValue;
    }

    public T getEndValue() {
        return endValue;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getStartProgress() {
        return startProgress;
    }

    public float getDuration() {
        return duration;
    }
}
