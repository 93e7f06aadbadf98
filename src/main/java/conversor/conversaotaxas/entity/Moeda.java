package conversor.conversaotaxas.entity;

import java.math.BigDecimal;

/**
 * Moeda identificada pelo código ISO 4217, com o valor informado pelo usuário.
 */
public class Moeda {
    private String codigo;
    /**
     * May be null, since stringToBigDecimal gives null for a null or empty column.
     */
    private BigDecimal valor;

    public Moeda(String codigo, BigDecimal valor) {
        this.codigo = codigo;
        this.valor = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public BigDecimal getValor() {
        return valor;
    }
}
