package com.google.android.material.datepicker;

import app.shape.ShapeDrawableState;

/** Receives the shadow state while a shape path is built. */
public final class k_2 {
    public final ShapeDrawableState a;
    public k_2(ShapeDrawableState a) { this.a = a; }
}
