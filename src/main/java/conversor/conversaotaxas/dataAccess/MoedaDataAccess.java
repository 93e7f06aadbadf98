/*
 * Looks up one currency in the moeda table that BDCore creates, and turns its stored text value
 * into a Moeda; the result is null when no row has that code.
 */
package conversor.conversaotaxas.dataAccess;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import conversor.conversaotaxas.entity.Moeda;
import conversor.conversaotaxas.utility.Conversor;

public class MoedaDataAccess {
    private SQLiteDatabase bd;

    public MoedaDataAccess(Context applicationContext) {
        // The first writable open runs BDCore.onCreate, which fills moeda with every available ISO
        // 4217 code at value 1.
        bd = new BDCore(applicationContext).getWritableDatabase();
    }

    /**
     * Busca uma moeda através do código
     *
     * @return objeto. Se não encontrar, retorna nulo
     */
    public Moeda buscarPorCodigo(String codigo) {
        // For a null code, String.valueOf gives the text "null", which matches no code, so the
        // result is null.
        Cursor cursor = bd.rawQuery("select codigo, valor from moeda where codigo = ?", new String[]{String.valueOf(codigo)});
        Moeda moeda = null;
        if (cursor.moveToFirst()) {
            moeda = new Moeda(cursor.getString(0), Conversor.stringToBigDecimal(cursor.getString(1)));
        }
        cursor.close();
        return moeda;
    }
}
