package br.com.norvolin.modulorastreamentosuntech.dto;

import br.com.norvolin.modulorastreamentosuntech.objetodominio.DadosVeiculoSuntech;

/**
 * Usuário, senha e veículos do login Suntech, passados em JSON à tela de seleção de placa.
 */
public class ConfiguracaoSuntechDTO {

    private DadosVeiculoSuntech[] listaDeVeiculosSuntech;

    private String usuario;

    private String senha;

    public DadosVeiculoSuntech[] getListaDeVeiculosSuntech() {
        return listaDeVeiculosSuntech;
    }

    public void setListaDeVeiculosSuntech(DadosVeiculoSuntech[] listaDeVeiculosSuntech) {
        this.listaDeVeiculosSuntech = listaDeVeiculosSuntech;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }
}
