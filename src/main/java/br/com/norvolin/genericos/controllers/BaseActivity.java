/*
 * Provides a shared loading indicator for activities. onCreate loads the progress_loading
 * animation once; mostrarProgress and esconderProgress toggle a caller-chosen progress view and
 * start or clear that animation on the imagem_logo_progress view. Both need a content view holding
 * both ids, so subclasses call them only after setContentView.
 */
package br.com.norvolin.genericos.controllers;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import br.com.norvolin.genericos.R;

public class BaseActivity extends AppCompatActivity {

    /**
     * Loaded once in onCreate and reused by every show; stays null if loading failed.
     */
    private Animation animation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.progress_loading);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void mostrarProgress(int idProgress)
    {
        try
        {
            // Acts only on an INVISIBLE view, so a repeated call does not restart the animation
            // and a GONE view stays hidden.
            if(findViewById(idProgress).getVisibility()==View.INVISIBLE)
            {
                findViewById(idProgress).setVisibility(View.VISIBLE);
                findViewById(R.id.imagem_logo_progress).startAnimation(animation);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void esconderProgress(int idProgress)
    {
        try
        {
            if(findViewById(idProgress).getVisibility()==View.VISIBLE)
            {
                findViewById(idProgress).setVisibility(View.INVISIBLE);
                findViewById(R.id.imagem_logo_progress).clearAnimation();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
