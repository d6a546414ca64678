/*
 * Reads a QR code with the back camera and shows its text under the title of the benefit passed in
 * as JSON. onCreate builds a BarcodeDetector limited to QR codes, wraps it in a CameraSource and
 * waits for the SurfaceView. surfaceCreated then calls iniciarCamera, which checks the camera
 * permission first; if it is missing, it asks for it and retries from onRequestPermissionsResult.
 * Detections are posted to the UI thread, where mostrarCodigoLido stops the camera and prints the
 * code. The camera is stopped when the surface goes away and released in onDestroy.
 */
package br.com.norvolin.modulobeneficios.controllers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import br.com.norvolin.modulobeneficios.R;
import br.com.norvolin.modulobeneficios.objetodominio.ClasseBeneficio;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.gson.Gson;

/**
 * Lê com a câmera o QR Code do cupom do benefício recebido em "Beneficio" (JSON) e mostra o código
 * lido. A câmera para na primeira leitura.
 */
public class LeituraQRCodeBeneficioActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Request code matched in onRequestPermissionsResult to pick out the answer to the camera
     * request.
     */
    private static final int PERMISSAO_CAMERA = 300;

    private CameraSource cameraSource;
    private SurfaceView surfaceCamera;
    private AppCompatTextView txtResultadoQRCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitura_qrcode_beneficio);
        // The extra must hold a ClasseBeneficio as JSON, because its title is read right below.
        ClasseBeneficio beneficio = new Gson().fromJson(getIntent().getStringExtra("Beneficio"), ClasseBeneficio.class);

        Toolbar toolbar = findViewById(R.id.toolbar_modal);
        setSupportActionBar(toolbar);
        ((AppCompatTextView) findViewById(R.id.text_title_activity_modal)).setText(beneficio.getTitulo());
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icone_minimizar));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txtResultadoQRCode = findViewById(R.id.txtResultadoQRCode);
        surfaceCamera = findViewById(R.id.surfaceCameraQRCode);

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {
            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // Detections arrive on the detector's own thread, so the view is touched only
                // through runOnUiThread. Frames with no code are skipped, and when several codes
                // are in view the first item is taken.
                final SparseArray<Barcode> codigos = detections.getDetectedItems();
                if (codigos.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mostrarCodigoLido(codigos.valueAt(0).displayValue);
                        }
                    });
                }
            }
        });
        cameraSource = new CameraSource.Builder(this, barcodeDetector).setFacing(CameraSource.CAMERA_FACING_BACK).setAutoFocusEnabled(true).build();
        // The camera is started from surfaceCreated, once the holder it draws into exists.
        surfaceCamera.getHolder().addCallback(this);
    }

    /**
     * Stopping first keeps later frames from replacing the shown result. The code is formatted
     * into the beneficio_qrcode_cupom_lido string.
     */
    private void mostrarCodigoLido(String codigo) {
        cameraSource.stop();
        txtResultadoQRCode.setText(getString(R.string.beneficio_qrcode_cupom_lido, codigo));
    }

    private void iniciarCamera() {
        // Without permission, the request is sent and this call ends; onRequestPermissionsResult
        // calls back here once the user grants it. start can throw, for example an IOException,
        // and that only shows a toast.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSAO_CAMERA);
            return;
        }
        try {
            cameraSource.start(surfaceCamera.getHolder());
        } catch (Exception e) {
            Toast.makeText(this, "Não foi possível abrir a câmera", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as a refusal and shows the toast. Results for other request
        // codes are ignored.
        if (requestCode == PERMISSAO_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            iniciarCamera();
        } else if (requestCode == PERMISSAO_CAMERA) {
            Toast.makeText(this, "Permita o uso da câmera para ler o QR Code", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        iniciarCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Stops the preview together with its surface. A new surfaceCreated starts it again, even
        // after a code has already been read.
        cameraSource.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera source built in onCreate when the activity ends.
        cameraSource.release();
    }
}
