package conversor.conversaotaxas.utility;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversões entre texto e os tipos gravados em SharedPreferences e no banco de dados.
 */
public class Conversor {
    private static final String FORMATO_DATA = "dd/MM/yyyy HH:mm:ss";

    /**
     * Converte um texto no formato dd/MM/yyyy HH:mm:ss em data.
     *
     * @return a data, ou nulo se o texto não estiver no formato
     */
    public static Date stringToDate(String texto) {
        try {
            // A new SimpleDateFormat on each call, so no instance is shared, since the class is
            // not thread-safe; parsing is lenient, so "31/02/2026 00:00:00" becomes 3 March.
            return texto == null ? null : new SimpleDateFormat(FORMATO_DATA).parse(texto);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Converte uma data em texto no formato dd/MM/yyyy HH:mm:ss. Data nula dá nulo.
     */
    public static String dateToString(Date data) {
        return data == null ? null : new SimpleDateFormat(FORMATO_DATA).format(data);
    }

    /**
     * Converte um texto em BigDecimal. Texto nulo ou vazio dá nulo.
     */
    public static BigDecimal stringToBigDecimal(String texto) {
        // Malformed text such as "1,5" throws NumberFormatException instead of giving null.
        return texto == null || texto.isEmpty() ? null : new BigDecimal(texto);
    }

    /**
     * Converte um BigDecimal em texto que stringToBigDecimal lê de volta. Valor nulo dá nulo.
     */
    public static String bigDecimalToString(BigDecimal valor) {
        return valor == null ? null : valor.toString();
    }
}
