/*
 * Pairs a side-menu item's text with an icon id in a serializable bean.
 */
package br.com.norvolin.genericos.objetodominio;

import java.io.Serializable;

/**
 * Item do menu lateral: nome e ícone.
 */
public class ClasseMenuLateral implements Serializable {
    private String NomeMenu;
    /**
     * An int id that reads 0 when never set.
     */
    private int IDIconeMenu;

    public String getNomeMenu() {
        return NomeMenu;
    }

    public void setNomeMenu(String nomeMenu) {
        NomeMenu = nomeMenu;
    }

    public int getIDIconeMenu() {
        return IDIconeMenu;
    }

    public void setIDIconeMenu(int idIconeMenu) {
        IDIconeMenu = idIconeMenu;
    }
}
