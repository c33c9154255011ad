package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * Stand-in for Blaze3D's PoseStack: keeps only the x and y scale, which the stand-in GuiGraphics
 * applies to what it prints.
 */
public class PoseStack {
    private final Deque<float[]> scales = new ArrayDeque<>(List.of(new float[] {1.0F, 1.0F}));

    public void pushPose() {
        scales.push(scales.peek().clone());
    }

    public void popPose() {
        scales.pop();
    }

    public void scale(final float x, final float y, final float z) {
        scales.peek()[0] *= x;
        scales.peek()[1] *= y;
    }

    public float scaleX() {
        return scales.peek()[0];
    }

    public float scaleY() {
        return scales.peek()[1];
    }
}
