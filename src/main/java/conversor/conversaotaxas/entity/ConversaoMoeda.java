/*
 * Holds, without checks, the rate from moeda1 to moeda2, the moment of that rate and the rate
 * back, with getters only.
 */
package conversor.conversaotaxas.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Conversão da moeda1 para a moeda2: a taxa, a data da taxa e a taxa invertida.
 */
public class ConversaoMoeda {
    private Moeda moeda1;
    private Moeda moeda2;
    /**
     * One unit of moeda1 buys taxa units of moeda2, as ConversaoMoedaHTTP reads it (BRL→USD 0.2).
     */
    private BigDecimal taxa;
    private Date data;
    private BigDecimal taxaInvertida;

    public ConversaoMoeda(Moeda moeda1, Moeda moeda2, BigDecimal taxa, Date data, BigDecimal taxaInvertida) {
        this.moeda1 = moeda1;
        this.moeda2 = moeda2;
        this.taxa = taxa;
        this.data = data;
        // Stored as given: nothing here checks that taxa times taxaInvertida is 1.
        this.taxaInvertida = taxaInvertida;
    }

    public Moeda getMoeda1() {
        return moeda1;
    }

    public Moeda getMoeda2() {
        return moeda2;
    }

    public BigDecimal getTaxa() {
        return taxa;
    }

    public Date getData() {
        return data;
    }

    public BigDecimal getTaxaInvertida() {
        return taxaInvertida;
    }
}
