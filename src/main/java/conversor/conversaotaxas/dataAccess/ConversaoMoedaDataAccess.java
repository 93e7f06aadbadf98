/*
 * Keeps the user's current currency conversion in SharedPreferences and stores currency-pair rates
 * in the SQLite table conversao_moeda, rebuilding ConversaoMoeda objects with the Moeda records
 * that MoedaDataAccess looks up by code. The current conversion is a chain of two pairs, moeda1 to
 * moeda2 and moeda2 to moeda3, saved as flat preference keys that consultaConversaoMoedaAtual
 * reads back with the keys gravaConversaoMoedaAtual writes. Rates, values and dates go through
 * Conversor as strings in both stores. Live rates are fetched through a ConversaoMoedaHTTP that is
 * created on first use and then reused.
 */
package conversor.conversaotaxas.dataAccess;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import conversor.conversaotaxas.entity.ConversaoMoeda;
import conversor.conversaotaxas.entity.ConversaoMoedaManual;
import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Conversor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConversaoMoedaDataAccess {
    /**
     * Name of the private preferences file that holds the current conversion; the quantity of
     * currencies is read from the default preferences instead.
     */
    public static final String PREFS_NAME = "ConversaoMoeda";
    /**
     * Writable handle opened once in the constructor and shared by every query, insert, update and
     * delete in this class.
     */
    private SQLiteDatabase bd;
    private MoedaDataAccess moedaDataAccess;
    private Context applicationContext;
    private ConversaoMoedaHTTP conversaoMoedaHTTP;

    /**
     * Opening the database and building MoedaDataAccess here means that failures surface when the
     * object is created, not on the first query.
     */
    public ConversaoMoedaDataAccess(Context applicationContext) {
        this.applicationContext = applicationContext;
        bd = new BDCore(this.applicationContext).getWritableDatabase();
        moedaDataAccess = new MoedaDataAccess(this.applicationContext);
    }

    /**
     * Lê a conversão atual gravada em SharedPreferences. Se ainda não houver nenhuma,
     * cria a conversão inicial e grava as conversões iniciais no banco de dados.
     */
    public ConversaoMoedaManual consultaConversaoMoedaAtual() {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String codMoeda1 = prefs.getString("strCodMoeda1", "");
        String codMoeda2 = prefs.getString("strCodMoeda2", "");
        String codMoeda3 = prefs.getString("strCodMoeda3", "");
        String valorMoeda1 = prefs.getString("strValorMoeda1", "");
        String valorMoeda2 = prefs.getString("strValorMoeda2", "");
        String valorMoeda3 = prefs.getString("strValorMoeda3", "");
        String txtTaxa = prefs.getString("txtTaxa", "");
        String txtTaxa2 = prefs.getString("txtTaxa2", "");
        String txtData = prefs.getString("txtData", "");
        String txtData2 = prefs.getString("txtData2", "");
        String txtTaxaInvertida = prefs.getString("txtTaxaInvertida", "");
        String txtTaxaInvertida2 = prefs.getString("txtTaxaInvertida2", "");
        // The index defaults to 0 here, but the first-run branch below ignores it and passes 1.
        int indiceMoedaAtual = prefs.getInt("txtIndiceMoedaAtual", 0);
        SharedPreferences prefsConfig = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        // The setting is stored as a string, so a non-numeric value makes parseInt throw
        // NumberFormatException; when the key is absent, "2" gives two currencies.
        int qtdeMoedas = Integer.parseInt(prefsConfig.getString("qtdeMoedas", "2"));
        ConversaoMoedaManual conversaoMoedaAtual = null;
        // An empty first code is taken to mean nothing has been saved yet, because every key
        // defaults to "".
        if (codMoeda1.equals("")) {
            Moeda moeda1 = new Moeda("rub".toUpperCase(), new BigDecimal(1));
            Moeda moeda2 = new Moeda("tnd".toUpperCase(), new BigDecimal(1));
            // The third currency only fills the second pair of the chain; every value and rate is
            // 1.
            Moeda moeda3 = new Moeda("ZZZ", new BigDecimal(1));
            ConversaoMoeda conversaoMoedaInicialRuble = new ConversaoMoeda(moeda1, moeda2, new BigDecimal(1), Conversor.stringToDate("22/04/1500 00:00:00"), new BigDecimal(1));
            ConversaoMoeda conversaoMoedaInicialDinar = new ConversaoMoeda(moeda2, moeda3, new BigDecimal(1), Conversor.stringToDate("22/04/1500 00:00:00"), new BigDecimal(1));
            // On first run the index is fixed at 1 and the quantity at 2, whatever the qtdeMoedas
            // setting says.
            conversaoMoedaAtual = new ConversaoMoedaManual(0, conversaoMoedaInicialRuble, conversaoMoedaInicialDinar, "", null, 1, 2);
            //Grava em banco de dados.
            // This reverse pair (moeda2 to moeda1) is stamped with the current date, unlike the
            // forward pair, which keeps the fixed date. The moeda2 to moeda3 pair is not written
            // to the database.
            ConversaoMoeda conversaoMoedaInicialRublePreenchimento = new ConversaoMoeda(moeda2, moeda1, new BigDecimal(1), new Date(), new BigDecimal(1));
            // Nothing here writes the defaults to SharedPreferences, so the saved keys stay empty
            // until gravaConversaoMoedaAtual is called.
            inserir(conversaoMoedaInicialRuble);
            inserir(conversaoMoedaInicialRublePreenchimento);
        } else {
            // Each Moeda and rate is parsed back from the strings that gravaConversaoMoedaAtual
            // wrote, so both methods must use the same Conversor formats.
            Moeda moeda1 = new Moeda(codMoeda1, Conversor.stringToBigDecimal(valorMoeda1));
            Moeda moeda2 = new Moeda(codMoeda2, Conversor.stringToBigDecimal(valorMoeda2));
            Moeda moeda3 = new Moeda(codMoeda3, Conversor.stringToBigDecimal(valorMoeda3));
            // Both pairs share moeda2: it is the target of the first pair and the source of the
            // second, which is how the three codes rebuild the chain.
            ConversaoMoeda conversaoMoeda1 = new ConversaoMoeda(moeda1, moeda2, Conversor.stringToBigDecimal(txtTaxa), Conversor.stringToDate(txtData), Conversor.stringToBigDecimal(txtTaxaInvertida));
            ConversaoMoeda conversaoMoeda2 = new ConversaoMoeda(moeda2, moeda3, Conversor.stringToBigDecimal(txtTaxa2), Conversor.stringToDate(txtData2), Conversor.stringToBigDecimal(txtTaxaInvertida2));
            conversaoMoedaAtual = new ConversaoMoedaManual(0, conversaoMoeda1, conversaoMoeda2, "", null, indiceMoedaAtual, qtdeMoedas);
        }
        return conversaoMoedaAtual;
    }

    /**
     * @Description Grava a conversão atual em SharedPreferences
     */
    public void gravaConversaoMoedaAtual(ConversaoMoedaManual conversaoMoedaAtual) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Only three codes are stored; moeda2 is taken from the first pair, on the assumption that
        // the second pair starts from that same currency.
        editor.putString("strCodMoeda1", conversaoMoedaAtual.getConversaoMoeda1().getMoeda1().getCodigo());
        editor.putString("strCodMoeda2", conversaoMoedaAtual.getConversaoMoeda1().getMoeda2().getCodigo());
        editor.putString("strCodMoeda3", conversaoMoedaAtual.getConversaoMoeda2().getMoeda2().getCodigo());
        editor.putString("strValorMoeda1", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda1().getMoeda1().getValor()));
        editor.putString("strValorMoeda2", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda1().getMoeda2().getValor()));
        editor.putString("strValorMoeda3", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda2().getMoeda2().getValor()));
        editor.putString("txtTaxa", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda1().getTaxa()));
        editor.putString("txtTaxa2", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda2().getTaxa()));
        editor.putString("txtData", Conversor.dateToString(conversaoMoedaAtual.getConversaoMoeda1().getData()));
        editor.putString("txtData2", Conversor.dateToString(conversaoMoedaAtual.getConversaoMoeda2().getData()));
        editor.putString("txtTaxaInvertida", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda1().getTaxaInvertida()));
        editor.putString("txtTaxaInvertida2", Conversor.bigDecimalToString(conversaoMoedaAtual.getConversaoMoeda2().getTaxaInvertida()));
        // The quantity of currencies is not saved here; it always comes from the default
        // preferences when the conversion is read back.
        editor.putInt("txtIndiceMoedaAtual", conversaoMoedaAtual.getIndiceMoedaAtual());
        // commit writes synchronously and its boolean result is ignored, so a failed write is not
        // reported.
        editor.commit();
    }

    /**
     * Busca todas as conversoes de moedas do banco de dados e retorna em forma de lista
     *
     * @return List contendo todas as conversoes de moedas
     */
    public List<ConversaoMoeda> buscaTodas() {
        List<ConversaoMoeda> listaConversoesMoeda = new ArrayList<>();
        // Naming the columns fixes their order, so the cursor indices 0 to 4 below match this
        // array and not the table layout.
        String[] campos = {"cod_moeda1", "cod_moeda2", "taxa", "data_taxa", "taxa_inversa"};
        Cursor cursor = bd.query("conversao_moeda", campos, null, null, null, null, null);
        // An empty table skips the loop and returns an empty list.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                //Seleciona cada campo da tabela
                String codMoeda1 = cursor.getString(0);
                String codMoeda2 = cursor.getString(1);
                // Each row runs two more lookups by currency code, so the cost grows with the
                // number of rows.
                Moeda moeda1 = moedaDataAccess.buscarPorCodigo(codMoeda1);
                Moeda moeda2 = moedaDataAccess.buscarPorCodigo(codMoeda2);
                BigDecimal taxa = Conversor.stringToBigDecimal(cursor.getString(2));
                Date data = Conversor.stringToDate(cursor.getString(3));
                BigDecimal taxaInvertida = Conversor.stringToBigDecimal(cursor.getString(4));
                ConversaoMoeda conversaoMoeda = new ConversaoMoeda(moeda1, moeda2, taxa, data, taxaInvertida);
                listaConversoesMoeda.add(conversaoMoeda);
            } while (cursor.moveToNext());
        }
        // The cursor is closed after the loop but is not in a finally block.
        cursor.close();
        return listaConversoesMoeda;
    }

    /**
     * Busca uma conversão de moeda através dois códigos
     *
     * @return objeto. Se não encontrar, retorna nulo
     */
    public ConversaoMoeda buscarPorCodigos(String codMoeda1, String codMoeda2) {
        // Because of select *, the indices 0 to 4 below depend on the table's own column order
        // being cod_moeda1, cod_moeda2, taxa, data_taxa, taxa_inversa.
        String sql = "select * from conversao_moeda where cod_moeda1 = ? and cod_moeda2 = ?";
        // String.valueOf turns a null code into the text "null", so a null argument matches only a
        // row with that literal code.
        Cursor cursor = bd.rawQuery(sql, new String[]{String.valueOf(codMoeda1), String.valueOf(codMoeda2)});
        ConversaoMoeda conversaoMoeda = null;
        // If several rows share the same pair of codes, each pass overwrites the result, and the
        // last row returned wins.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                //Seleciona cada campo da tabela
                String strCodMoeda1 = cursor.getString(0);
                String strCodMoeda2 = cursor.getString(1);
                Moeda moeda1 = moedaDataAccess.buscarPorCodigo(strCodMoeda1);
                Moeda moeda2 = moedaDataAccess.buscarPorCodigo(strCodMoeda2);
                BigDecimal taxa = Conversor.stringToBigDecimal(cursor.getString(2));
                Date data = Conversor.stringToDate(cursor.getString(3));
                BigDecimal taxaInvertida = Conversor.stringToBigDecimal(cursor.getString(4));
                conversaoMoeda = new ConversaoMoeda(moeda1, moeda2, taxa, data, taxaInvertida);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return conversaoMoeda;
    }

    /**
     * Insere no banco de dados os dados da conversão de moeda
     */
    public void inserir(ConversaoMoeda conversaoMoeda) {
        // All five columns are written; the pair of codes is what atualizar, deletar and
        // buscarPorCodigos later use to find the row.
        ContentValues valores = new ContentValues();
        valores.put("cod_moeda1", conversaoMoeda.getMoeda1().getCodigo());
        valores.put("cod_moeda2", conversaoMoeda.getMoeda2().getCodigo());
        valores.put("taxa", Conversor.bigDecimalToString(conversaoMoeda.getTaxa()));
        valores.put("data_taxa", Conversor.dateToString(conversaoMoeda.getData()));
        valores.put("taxa_inversa", Conversor.bigDecimalToString(conversaoMoeda.getTaxaInvertida()));
        // The row id that insert returns, -1 on failure, is discarded.
        bd.insert("conversao_moeda", null, valores);
    }

    /**
     * Atualiza uma conversão de moeda
     */
    public void atualizar(ConversaoMoeda conversaoMoeda) {
        // Only the rate, date and inverse rate change; the two currency codes act as the key and
        // are never rewritten.
        ContentValues valores = new ContentValues();
        valores.put("taxa", Conversor.bigDecimalToString(conversaoMoeda.getTaxa()));
        valores.put("data_taxa", Conversor.dateToString(conversaoMoeda.getData()));
        valores.put("taxa_inversa", Conversor.bigDecimalToString(conversaoMoeda.getTaxaInvertida()));
        // If no row has this pair of codes, the update changes nothing and nothing signals it.
        bd.update("conversao_moeda", valores, "cod_moeda1 = ? and cod_moeda2 = ? ",
                new String[]{conversaoMoeda.getMoeda1().getCodigo(), conversaoMoeda.getMoeda2().getCodigo()});
    }

    /**
     * Deleta uma conversão de moeda
     */
    public void deletar(ConversaoMoeda conversaoMoeda) {
        // Every row that matches the pair of codes is removed, not just one.
        bd.delete("conversao_moeda", "cod_moeda1 = ? and cod_moeda2 = ? ",
                new String[]{conversaoMoeda.getMoeda1().getCodigo(), conversaoMoeda.getMoeda2().getCodigo()});
    }

    /**
     * Obtém as taxas entre as duas moedas através de ConversaoMoedaHTTP
     */
    public BigDecimal[] obtemValorTaxaForCodigos(String codMoeda1, String codMoeda2) throws Exception {
        // The HTTP helper is built lazily on the first call and reused by later calls on this
        // instance.
        if (conversaoMoedaHTTP == null) {
            conversaoMoedaHTTP = new ConversaoMoedaHTTP(this.applicationContext);
        }
        Log.d("LOG", "Inicio: obtemValorTaxaForCodigos(" + codMoeda1 + ")");
        // Exceptions from the HTTP helper reach the caller unchanged, and the returned array is
        // passed on as it is.
        BigDecimal[] taxas = conversaoMoedaHTTP.obtemValorTaxaForCodigos(codMoeda1, codMoeda2);
        Log.d("LOG", "Fim: obtemValorTaxaForCodigos(" + codMoeda1 + ")");
        return taxas;
    }
}
