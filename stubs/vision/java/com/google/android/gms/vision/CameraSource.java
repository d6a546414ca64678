// Stand-in for Google vision's CameraSource: there is no camera or Play services here. Its frames
// are image files: the system property "camera.imagens" lists their paths, separated by
// File.pathSeparator. start() decodes each, in order, on the main looper and hands it to the
// detector (whose processor then gets the results there); stop() drops frames not yet handed on.
package com.google.android.gms.vision;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

public class CameraSource {

    public static final String PROPRIEDADE_IMAGENS = "camera.imagens";

    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private final Context contexto;
    private final Detector<?> detector;
    private final Handler principal = new Handler(Looper.getMainLooper());
    private int facing = CAMERA_FACING_BACK;
    private int geracao;
    private boolean rodando;

    private CameraSource(Context contexto, Detector<?> detector) {
        this.contexto = contexto;
        this.detector = detector;
    }

    public static class Builder {

        private final CameraSource camera;

        public Builder(Context context, Detector<?> detector) {
            if (context == null || detector == null) {
                throw new IllegalArgumentException("a context and a detector are needed");
            }
            camera = new CameraSource(context.getApplicationContext(), detector);
        }

        public Builder setFacing(int facing) {
            camera.facing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return camera;
        }
    }

    public int getCameraFacing() {
        return facing;
    }

    public CameraSource start() throws IOException {
        if (rodando) {
            return this;
        }
        if (contexto.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("the camera needs permission CAMERA");
        }
        rodando = true;
        final int esta = ++geracao;
        String lista = System.getProperty(PROPRIEDADE_IMAGENS, "");
        for (final String caminho : lista.split(File.pathSeparator)) {
            if (caminho.trim().isEmpty()) {
                continue;
            }
            principal.post(() -> entregar(esta, caminho.trim()));
        }
        return this;
    }

    /** The preview is not drawn; the holder is only taken to match the callers. */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        return start();
    }

    public void stop() {
        rodando = false;
        geracao++;
    }

    public void release() {
        stop();
    }

    private void entregar(int esta, String caminho) {
        if (!rodando || esta != geracao) {
            return;
        }
        Bitmap imagem = BitmapFactory.decodeFile(caminho);
        if (imagem == null) {
            return;
        }
        detector.receiveFrame(new Frame.Builder().setBitmap(imagem).build());
    }
}
