// Stand-in for Google vision's Frame: Play services can't run here; one picture handed to a
// Detector (the camera stand-in makes one per image file).
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public final class Frame {

    private Bitmap bitmap;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static final class Builder {

        private final Frame frame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            frame.bitmap = bitmap;
            return this;
        }

        public Frame build() {
            if (frame.bitmap == null) {
                throw new IllegalStateException("a frame needs a bitmap");
            }
            return frame;
        }
    }
}
