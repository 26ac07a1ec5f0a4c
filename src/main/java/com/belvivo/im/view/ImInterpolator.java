/*
 * Triangle curve: 0 at both ends, peak 1 at input 0.5.
 */
package com.belvivo.im.view;

import android.view.animation.Interpolator;

public class ImInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (input < 0.5) ? (input * 2) : (2.0f - input * 2);
    }
}
