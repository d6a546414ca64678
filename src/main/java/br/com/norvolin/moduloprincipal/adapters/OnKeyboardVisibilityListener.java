/*
 * Single-method callback that reports a visibility change as a boolean flag.
 */
package br.com.norvolin.moduloprincipal.adapters;

public interface OnKeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
