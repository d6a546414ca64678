/*
 * Drives a back-camera QR scanner. onCreateView builds a QR-only BarcodeDetector and a
 * CameraSource that feeds it, onResume starts the camera when permission is granted, and onPause
 * and onDestroyView stop and release it. The lido flag is shared between the detector callback and
 * onResume; it lets only the first read through and keeps the camera from restarting after that
 * read.
 */
package br.com.norvolin.modulolecuponbeneficios.fragmentos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.norvolin.modulolecuponbeneficios.R;
import br.com.norvolin.modulolecuponbeneficios.controller.DetalhesCuponsLecuponActivity;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Leitura do QR Code do estabelecimento, dentro de DetalhesCuponsLecuponActivity (frameLeitura):
 * a câmera lê o código e o texto lido vai, uma vez, para resgatarCupom (a chave de confirmação do
 * pedido). Sem a permissão da câmera, pede-a pela tela (abrirCamera) e começa ao voltar.
 */
public class LeituraQRcodeFragment extends Fragment {

    private DetalhesCuponsLecuponActivity activity;
    private SurfaceView surfaceLeitura;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;
    /**
     * Set once a code has been read and never cleared, so this fragment instance hands over at
     * most one code.
     */
    private boolean lido;

    public LeituraQRcodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leitura_qrcode, container, false);
        activity = (DetalhesCuponsLecuponActivity) getActivity();
        surfaceLeitura = view.findViewById(R.id.surfaceLeitura);
        ((TextView) view.findViewById(R.id.txtLeituraNome)).setText(activity.setaNome());

        barcodeDetector = new BarcodeDetector.Builder(activity).setBarcodeFormats(Barcode.QR_CODE).build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            // Runs on the detector's worker thread for each processed frame, which is why the
            // camera and activity calls move to the UI thread.
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> codigos = detections.getDetectedItems();
                // lido is set on the detector thread right away, so frames processed after this
                // point are dropped even before the UI-thread work runs.
                if (codigos.size() > 0 && !lido) {
                    lido = true;
                    // When a frame holds several QR codes, only the first entry's raw text is
                    // used.
                    final String codigo = codigos.valueAt(0).rawValue;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The camera stops before the activity receives the code, so no more
                            // frames reach the detector while the activity handles it.
                            cameraSource.stop();
                            activity.resgatarCupom(codigo);
                        }
                    });
                }
            }
        });
        cameraSource = new CameraSource.Builder(activity, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setAutoFocusEnabled(true)
                .build();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful read the camera is not started again when the screen returns.
        if (lido) {
            return;
        }
        try {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                cameraSource.start(surfaceLeitura.getHolder());
            } else {
                activity.abrirCamera();
            }
        } catch (Exception ex) {
            // CameraSource.start can throw, for example an IOException from the surface; the user
            // sees a toast instead of a crash.
            ex.printStackTrace();
            Toast.makeText(activity, "Não foi possível abrir a câmera.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera whenever the fragment leaves the foreground; onResume restarts it
        // unless a code was already read.
        cameraSource.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the camera source and the detector, which hold native resources; both are
        // rebuilt in the next onCreateView.
        cameraSource.release();
        barcodeDetector.release();
    }
}
