package conversor.conversaotaxas.dataAccess;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Obtém as taxas do serviço de taxas (ExchangeRate-API) por HTTP.
 */
public class ConversaoMoedaHTTP {
    public static final String URL_TAXAS_PADRAO = "https://open.er-api.com/v6/latest/";
    private Context applicationContext;

    public ConversaoMoedaHTTP(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Consulta o serviço as taxas da moeda de codMoeda1 e retorna a taxa para codMoeda2.
     *
     * @return {taxa, taxaInvertida}
     * @throws Exception código desconhecido, resposta de erro ou sem conexão
     */
    public BigDecimal[] obtemValorTaxaForCodigos(String codMoeda1, String codMoeda2) throws Exception {
        // The setting urlTaxas, when present, replaces the service's address.
        String urlTaxas = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString("urlTaxas", URL_TAXAS_PADRAO);
        // codMoeda1 is appended to the path as given, so the address must end in a slash, as
        // URL_TAXAS_PADRAO does.
        HttpURLConnection conexao = (HttpURLConnection) new URL(urlTaxas + codMoeda1).openConnection();
        String resposta;
        // An error status makes getInputStream throw.
        try (InputStream entrada = conexao.getInputStream()) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // makes it throw NoSuchElementException.
            resposta = new Scanner(entrada, "UTF-8").useDelimiter("\\A").next();
        } finally {
            conexao.disconnect();
        }
        JSONObject json = new JSONObject(resposta);
        if (!"success".equals(json.optString("result"))) {
            throw new Exception("Erro do serviço de taxas: " + json.optString("error-type"));
        }
        // A code missing from the rates throws JSONException.
        BigDecimal taxa = new BigDecimal(json.getJSONObject("rates").get(codMoeda2).toString());
        // DECIMAL64 keeps 16 significant digits, so a rate of 3 gives 0.3333333333333333 instead
        // of throwing on an endless expansion; a rate of 0 still throws ArithmeticException.
        BigDecimal taxaInvertida = BigDecimal.ONE.divide(taxa, MathContext.DECIMAL64);
        return new BigDecimal[]{taxa, taxaInvertida};
    }
}
