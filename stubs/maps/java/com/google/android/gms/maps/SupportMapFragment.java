// Stand-in for Google Maps' SupportMapFragment: Play services can't run here. Its view is a plain
// coloured FrameLayout, and getMapAsync hands one GoogleMap stand-in (which keeps what it is
// given) to onMapReady on the main looper once the fragment is created.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private static final int COR_FUNDO = 0xFFE5E3DF;

    private final GoogleMap mapa = new GoogleMap();
    private final List<OnMapReadyCallback> pendentes = new ArrayList<>();
    private final Handler principal = new Handler(Looper.getMainLooper());
    private boolean criado;

    public SupportMapFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mapa.contexto = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        criado = true;
        for (OnMapReadyCallback callback : pendentes) {
            entregar(callback);
        }
        pendentes.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout vista = new FrameLayout(inflater.getContext());
        vista.setBackgroundColor(COR_FUNDO);
        return vista;
    }

    @Override
    public void onDestroy() {
        criado = false;
        super.onDestroy();
    }

    /** Like the real one, the map arrives later, on the main thread, never inside this call. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (criado) {
            entregar(callback);
        } else {
            pendentes.add(callback);
        }
    }

    /** For tests: the map this fragment hands out, to read back what the screen put on it. */
    public GoogleMap getMapa() {
        return mapa;
    }

    private void entregar(final OnMapReadyCallback callback) {
        principal.post(() -> callback.onMapReady(mapa));
    }
}
