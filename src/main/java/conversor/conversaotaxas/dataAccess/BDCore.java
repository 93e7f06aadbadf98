package conversor.conversaotaxas.dataAccess;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Currency;

/**
 * Cria o banco de dados: as taxas gravadas (conversao_moeda) e as moedas conhecidas (moeda).
 */
public class BDCore extends SQLiteOpenHelper {
    private static final String NOME_BD = "conversaoTaxas.db";
    private static final int VERSAO_BD = 1;

    public BDCore(Context context) {
        super(context, NOME_BD, null, VERSAO_BD);
    }

    @Override
    public void onCreate(SQLiteDatabase bd) {
        // Column order matters: buscarPorCodigos reads "select *" by index.
        bd.execSQL("create table conversao_moeda (cod_moeda1 text, cod_moeda2 text, "
                + "taxa text, data_taxa text, taxa_inversa text)");
        // Values are stored as text so BigDecimal reads them back with their scale; the primary
        // key allows one row per code.
        bd.execSQL("create table moeda (codigo text primary key, valor text)");
        // One row per ISO 4217 code, each worth 1.
        for (Currency currency : Currency.getAvailableCurrencies()) {
            ContentValues valores = new ContentValues();
            valores.put("codigo", currency.getCurrencyCode());
            // Read back by stringToBigDecimal as BigDecimal.ONE, the value the tests expect for a
            // currency taken from this table.
            valores.put("valor", "1");
            bd.insert("moeda", null, valores);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase bd, int versaoAntiga, int versaoNova) {
    }
}
