/*
 * Robolectric tests of ConversaoMoedaDataAccess. They cover the default chain written on the first
 * read and the round trip of the current conversion. They also cover insert, update and delete by
 * currency pair, the moeda values that lookups attach, and live rates that the urlTaxas setting
 * directs to a local ServidorTaxas.
 */
package conversor.conversaotaxas.dataAccess;

import android.content.Context;
import android.preference.PreferenceManager;

import conversor.conversaotaxas.entity.ConversaoMoeda;
import conversor.conversaotaxas.entity.ConversaoMoedaManual;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Conversor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import taxas.ServidorTaxas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Each test relies on starting with an empty database and empty preferences, as Robolectric gives
 * each test its own application state.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversaoMoedaDataAccessTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A field initializer, so each test gets an instance bound to its own context.
     */
    private final ConversaoMoedaDataAccess dados = new ConversaoMoedaDataAccess(context);

    /**
     * Both currencies get value 1, equal to what BDCore stores in moeda, so reads that take the
     * value from that table still match.
     */
    private static ConversaoMoeda conversao(String cod1, String cod2, String taxa, String data, String taxaInvertida) {
        return new ConversaoMoeda(new Moeda(cod1, BigDecimal.ONE), new Moeda(cod2, BigDecimal.ONE),
                new BigDecimal(taxa), Conversor.stringToDate(data), new BigDecimal(taxaInvertida));
    }

    @Test
    public void primeiraConsultaDaConversaoPadraoEGravaAsTaxas() {
        // With nothing stored, the read yields the chain RUB→TND→ZZZ, rate 1 both ways, at index 1
        // of 2 currencies.
        ConversaoMoedaManual atual = dados.consultaConversaoMoedaAtual();
        ConversaoMoeda c1 = atual.getConversaoMoeda1();
        assertEquals("RUB", c1.getMoeda1().getCodigo());
        assertEquals("TND", c1.getMoeda2().getCodigo());
        assertEquals(BigDecimal.ONE, c1.getTaxa());
        assertEquals(BigDecimal.ONE, c1.getTaxaInvertida());
        assertEquals("22/04/1500 00:00:00", Conversor.dateToString(c1.getData()));
        assertEquals("TND", atual.getConversaoMoeda2().getMoeda1().getCodigo());
        assertEquals("ZZZ", atual.getConversaoMoeda2().getMoeda2().getCodigo());
        assertEquals(1, atual.getIndiceMoedaAtual());
        assertEquals(2, atual.getQtdeMoedas());
        // The first read also writes exactly two rows: RUB→TND and its reverse, TND→RUB.
        assertEquals(2, dados.buscaTodas().size());
        assertEquals("22/04/1500 00:00:00", Conversor.dateToString(dados.buscarPorCodigos("RUB", "TND").getData()));
        assertNotNull(dados.buscarPorCodigos("TND", "RUB"));
    }

    @Test
    public void conversaoGravadaVoltaComQtdeMoedasDaConfiguracao() {
        // BigDecimal.equals also compares scale, so the later check on 10.50 proves that the
        // trailing zero survives storage.
        ConversaoMoeda c1 = new ConversaoMoeda(new Moeda("BRL", new BigDecimal("10.50")), new Moeda("USD", new BigDecimal("2.1")),
                new BigDecimal("0.2"), Conversor.stringToDate("11/12/2026 09:15:30"), new BigDecimal("5"));
        ConversaoMoeda c2 = new ConversaoMoeda(c1.getMoeda2(), new Moeda("EUR", new BigDecimal("1.9")),
                new BigDecimal("0.9"), Conversor.stringToDate("12/12/2026 10:00:00"), new BigDecimal("1.1"));
        // The 3 passed here is not what the read returns; the read takes qtdeMoedas from the
        // setting written next.
        dados.gravaConversaoMoedaAtual(new ConversaoMoedaManual(0, c1, c2, "", null, 2, 3));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("qtdeMoedas", "3").commit();

        ConversaoMoedaManual lida = dados.consultaConversaoMoedaAtual();
        ConversaoMoeda l1 = lida.getConversaoMoeda1();
        ConversaoMoeda l2 = lida.getConversaoMoeda2();
        assertEquals("BRL", l1.getMoeda1().getCodigo());
        assertEquals(new BigDecimal("10.50"), l1.getMoeda1().getValor());
        assertEquals(new BigDecimal("2.1"), l2.getMoeda1().getValor());
        assertEquals("EUR", l2.getMoeda2().getCodigo());
        assertEquals(new BigDecimal("1.9"), l2.getMoeda2().getValor());
        assertEquals(new BigDecimal("0.2"), l1.getTaxa());
        assertEquals(new BigDecimal("1.1"), l2.getTaxaInvertida());
        // The dates were built from text with whole seconds, so they still compare equal after a
        // round trip through that second-precision format.
        assertEquals(c1.getData(), l1.getData());
        assertEquals(c2.getData(), l2.getData());
        assertEquals(2, lida.getIndiceMoedaAtual());
        assertEquals(3, lida.getQtdeMoedas());

        // A setting that is not a number makes the read throw rather than fall back to a default.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("qtdeMoedas", "três").commit();
        assertThrows(NumberFormatException.class, dados::consultaConversaoMoedaAtual);
    }

    @Test
    public void inserirAtualizarEDeletarSoMudamOParDado() {
        // Each direction is its own row, so changing one must leave the other as it was.
        dados.inserir(conversao("BRL", "USD", "0.2", "01/12/2026 08:00:00", "5"));
        dados.inserir(conversao("USD", "BRL", "5", "01/12/2026 08:00:00", "0.2"));

        // The row is found by the code pair, and its rate, date and inverse are replaced.
        dados.atualizar(conversao("BRL", "USD", "0.25", "02/12/2026 08:00:00", "4"));
        ConversaoMoeda atualizada = dados.buscarPorCodigos("BRL", "USD");
        assertEquals(new BigDecimal("0.25"), atualizada.getTaxa());
        assertEquals(new BigDecimal("4"), atualizada.getTaxaInvertida());
        assertEquals("02/12/2026 08:00:00", Conversor.dateToString(atualizada.getData()));
        assertEquals(new BigDecimal("5"), dados.buscarPorCodigos("USD", "BRL").getTaxa());

        // A pair with no row: nothing changes and nothing is inserted.
        dados.atualizar(conversao("BRL", "EUR", "0.18", "02/12/2026 08:00:00", "5.5"));
        assertNull(dados.buscarPorCodigos("BRL", "EUR"));
        assertEquals(2, dados.buscaTodas().size());

        // Only the code pair picks the row; the zero rates in the argument play no part.
        dados.deletar(conversao("BRL", "USD", "0", "02/12/2026 08:00:00", "0"));
        assertNull(dados.buscarPorCodigos("BRL", "USD"));
        assertNotNull(dados.buscarPorCodigos("USD", "BRL"));
    }

    @Test
    public void buscasTrazemAsMoedasDaTabela() {
        // An empty store gives an empty list and a null for any pair.
        assertTrue(dados.buscaTodas().isEmpty());
        assertNull(dados.buscarPorCodigos("BRL", "USD"));

        dados.inserir(conversao("BRL", "USD", "0.2", "01/12/2026 08:00:00", "5"));
        ConversaoMoeda lida = dados.buscaTodas().get(0);
        assertEquals("BRL", lida.getMoeda1().getCodigo());
        assertEquals("USD", lida.getMoeda2().getCodigo());
        // The value comes back as 1 at scale 0, so equals with BigDecimal.ONE holds.
        assertEquals(BigDecimal.ONE, lida.getMoeda2().getValor());
        assertEquals(new BigDecimal("0.2"), lida.getTaxa());
        assertEquals(BigDecimal.ONE, dados.buscarPorCodigos("BRL", "USD").getMoeda1().getValor());
    }

    @Test
    public void taxasAoVivoVemDoServicoDeTaxas() throws Exception {
        Map<String, BigDecimal> valoresPorDolar = new HashMap<>();
        valoresPorDolar.put("USD", new BigDecimal("1"));
        valoresPorDolar.put("BRL", new BigDecimal("5"));
        valoresPorDolar.put("RUB", new BigDecimal("80"));
        // Port 0 makes the server take a free port, which getPorta then reports for the urlTaxas
        // setting.
        ServidorTaxas servidor = new ServidorTaxas(0, valoresPorDolar);
        try {
            // The trailing slash is needed because the base code is appended straight after the
            // setting.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("urlTaxas", "http://127.0.0.1:" + servidor.getPorta() + "/").commit();
            // 80 RUB / 5 BRL per dollar: one BRL buys 16 RUB, one RUB buys 1/16 BRL.
            BigDecimal[] taxas = dados.obtemValorTaxaForCodigos("BRL", "RUB");
            // compareTo ignores scale, so 16 matches whatever scale the division produced, where
            // equals might not.
            assertEquals(0, new BigDecimal("16").compareTo(taxas[0]));
            // 1/16 is exactly 0.0625, well within the 16 digits of DECIMAL64.
            assertEquals(0, new BigDecimal("0.0625").compareTo(taxas[1]));
            // XYZ is not in the server's table, so it answers 404 and the call throws.
            assertThrows(Exception.class, () -> dados.obtemValorTaxaForCodigos("XYZ", "RUB"));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            servidor.para();
        }
    }
}
