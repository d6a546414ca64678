/*
 * Holds the same new-atendimento data as novoatendimento.ClasseNovoAtendimentoDTO, here in the
 * objetodominio package: registration date and time as strings, attendance type, integer ids, a
 * phone split into ddd and numero, a restriction type, and two ClasseEnderecoDto addresses. The
 * only difference in field types is id_veiculo, a String here and an int in the DTO, so moving
 * data between them needs a conversion on that field only. The class has no validation or
 * behaviour beyond its getters and setters.
 */
package br.com.norvolin.moduloassistenciaaid.objetodominio;

import br.com.norvolin.moduloassistenciaaid.dto.ClasseEnderecoDto;

import java.io.Serializable;

public class ClasseNovoAtendimento implements Serializable {
    private String data_cadastro;
    private String hora_cadastro;
    private String tipo_atendimento;
    /**
     * Primitive ids read as 0 when never set, so 0 cannot be distinguished from an absent value.
     */
    private int id_associado;
    private int id_produto;
    private int id_servico;
    private int id_motivo;
    /**
     * Unlike the other ids, id_veiculo is a String, so it defaults to null rather than 0, and the
     * DTO's int value must be converted when copying.
     */
    private String id_veiculo;
    private int id_objeto;
    private int id_interveniente;
    private String ddd;
    private String numero;
    private String tipo_restricao;
    /**
     * The addresses reuse the dto package's ClasseEnderecoDto rather than a domain address type,
     * so this class depends on that DTO.
     */
    private ClasseEnderecoDto endereco_origem;
    private ClasseEnderecoDto endereco_destino;

    public ClasseEnderecoDto getEndereco_origem() {
        return endereco_origem;
    }

    public void setEndereco_origem(ClasseEnderecoDto endereco_origem) {
        this.endereco_origem = endereco_origem;
    }

    public int getId_interveniente() {
        return id_interveniente;
    }

    public void setId_interveniente(int id_interveniente) {
        this.id_interveniente = id_interveniente;
    }

    public String getData_cadastro() {
        return data_cadastro;
    }

    public void setData_cadastro(String data_cadastro) {
        this.data_cadastro = data_cadastro;
    }

    public String getTipo_atendimento() {
        return tipo_atendimento;
    }

    public void setTipo_atendimento(String tipo_atendimento) {
        this.tipo_atendimento = tipo_atendimento;
    }

    public String getHora_cadastro() {
        return hora_cadastro;
    }

    public void setHora_cadastro(String hora_cadastro) {
        this.hora_cadastro = hora_cadastro;
    }

    public int getId_associado() {
        return id_associado;
    }

    public void setId_associado(int id_associado) {
        this.id_associado = id_associado;
    }

    public int getId_produto() {
        return id_produto;
    }

    public void setId_produto(int id_produto) {
        this.id_produto = id_produto;
    }

    public int getId_servico() {
        return id_servico;
    }

    public void setId_servico(int id_servico) {
        this.id_servico = id_servico;
    }

    public int getId_motivo() {
        return id_motivo;
    }

    public void setId_motivo(int id_motivo) {
        this.id_motivo = id_motivo;
    }

    public String getId_veiculo() {
        return id_veiculo;
    }

    public void setId_veiculo(String id_veiculo) {
        this.id_veiculo = id_veiculo;
    }

    public int getId_objeto() {
        return id_objeto;
    }

    public void setId_objeto(int id_objeto) {
        this.id_objeto = id_objeto;
    }

    public String getDdd() {
        return ddd;
    }

    public void setDdd(String ddd) {
        this.ddd = ddd;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTipo_restricao() {
        return tipo_restricao;
    }

    public void setTipo_restricao(String tipo_restricao) {
        this.tipo_restricao = tipo_restricao;
    }

    public ClasseEnderecoDto getEndereco_destino() {
        return endereco_destino;
    }

    public void setEndereco_destino(ClasseEnderecoDto endereco_destino) {
        this.endereco_destino = endereco_destino;
    }
}
