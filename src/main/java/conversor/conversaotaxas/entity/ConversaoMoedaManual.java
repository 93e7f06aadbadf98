/*
 * Holds two conversions that the tests chain, with conversaoMoeda2 starting where conversaoMoeda1
 * ends (BRL→USD then USD→EUR). It also holds which currency is current and how many are in use.
 */
package conversor.conversaotaxas.entity;

import java.util.Date;

/**
 * Conversão mostrada na tela: duas conversões encadeadas, o índice da moeda atual
 * e a quantidade de moedas em uso.
 */
public class ConversaoMoedaManual {
    /**
     * id, nome and data have no getters here, so only the constructor touches them.
     */
    private int id;
    private ConversaoMoeda conversaoMoeda1;
    private ConversaoMoeda conversaoMoeda2;
    private String nome;
    private Date data;
    /**
     * The tests pair index 1 with 2 currencies and index 2 with 3; the class checks no range.
     */
    private int indiceMoedaAtual;
    private int qtdeMoedas;

    public ConversaoMoedaManual(int id, ConversaoMoeda conversaoMoeda1, ConversaoMoeda conversaoMoeda2, String nome, Date data, int indiceMoedaAtual, int qtdeMoedas) {
        this.id = id;
        this.conversaoMoeda1 = conversaoMoeda1;
        this.conversaoMoeda2 = conversaoMoeda2;
        this.nome = nome;
        this.data = data;
        this.indiceMoedaAtual = indiceMoedaAtual;
        this.qtdeMoedas = qtdeMoedas;
    }

    public ConversaoMoeda getConversaoMoeda1() {
        return conversaoMoeda1;
    }

    public ConversaoMoeda getConversaoMoeda2() {
        return conversaoMoeda2;
    }

    public int getIndiceMoedaAtual() {
        return indiceMoedaAtual;
    }

    public int getQtdeMoedas() {
        return qtdeMoedas;
    }
}
