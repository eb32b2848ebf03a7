/*
 * Keyframe over Float values whose interpolate blends start and end by progress through
 * MathUtils.lerp; the constructors pass values and an optional Interpolator to BaseKeyframe.
 */
package net.selrenix.anim;

import net.animation.core.utils.MathUtils;

import android.view.animation.Interpolator;

public class FloatKeyframe extends BaseKeyframe<Float> {
    public FloatKeyframe(Float v1, Float v2) {
        super(v1, v2);
    }

    public FloatKeyframe(Float v1, Float v2, Interpolator interp) {
        super(v1, v2, interp);
    }

    @Override
    public Float interpolate(Float start, Float end, float progress) {
        return MathUtils.lerp(start, end, progress);
    }
}
