// Stand-in for Google vision's Detector: Play services can't run here; finds items in a Frame and
// hands them to the Processor that was set.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {

        private final SparseArray<T> itens;
        private final boolean operacional;

        public Detections(SparseArray<T> itens, boolean operacional) {
            this.itens = itens;
            this.operacional = operacional;
        }

        public SparseArray<T> getDetectedItems() {
            return itens;
        }

        public boolean detectorIsOperational() {
            return operacional;
        }
    }

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Detects in the frame and hands the result (possibly empty) to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> itens = detect(frame);
        Processor<T> atual = processor;
        if (atual != null) {
            atual.receiveDetections(new Detections<>(itens, isOperational()));
        }
    }

    public void release() {
        Processor<T> atual = processor;
        processor = null;
        if (atual != null) {
            atual.release();
        }
    }
}
