/*
 * applyTransformMatrix copies this buffer's matrix before preConcat, so the original keeps its
 * transform.
 */
package com.netease.lava.webrtc;

import android.graphics.Matrix;

/**
 * Stand-in for the RTC SDK's texture buffer: a size and the transform applied to the texture's
 * coordinates.
 */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {

    private final int width;
    private final int height;
    private final Matrix transformMatrix;

    public TextureBufferImpl(int width, int height, Matrix transformMatrix) {
        this.width = width;
        this.height = height;
        this.transformMatrix = transformMatrix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    /**
     * Returns a buffer of the given size whose transform applies the given matrix to the texture
     * coordinates before this buffer's own transform.
     */
    public TextureBufferImpl applyTransformMatrix(Matrix matrix, int newWidth, int newHeight) {
        Matrix combined = new Matrix(transformMatrix);
        combined.preConcat(matrix);
        return new TextureBufferImpl(newWidth, newHeight, combined);
    }
}
