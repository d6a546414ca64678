package br.com.norvolin.moduloprincipal.controllers;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the list one item per fling: the target is the item next to the one in view, in the
 * direction of the fling, instead of as far as the fling's speed would carry it.
 */
public class SnapHelperOneByOne extends LinearSnapHelper {

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        View atual = findSnapView(layoutManager);
        if (atual == null) {
            return RecyclerView.NO_POSITION;
        }
        int posicao = layoutManager.getPosition(atual);
        int velocidade = layoutManager.canScrollHorizontally() ? velocityX : velocityY;
        int alvo = velocidade > 0 ? posicao + 1 : velocidade < 0 ? posicao - 1 : posicao;
        return Math.max(0, Math.min(alvo, layoutManager.getItemCount() - 1));
    }
}
