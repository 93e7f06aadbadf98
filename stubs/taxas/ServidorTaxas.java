package taxas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ExchangeRate-API's open rates service, which can't be reached here: it answers
 * GET /<COD> on 127.0.0.1 in that service's form, computing every rate for the base asked from a
 * table of how much of each currency one US dollar buys. An unknown code answers 404.
 * Start it by hand with: java stubs/taxas/ServidorTaxas.java 8080 USD=1 BRL=5 RUB=90 TND=3
 */
public class ServidorTaxas {
    private final HttpServer servidor;
    private final Map<String, BigDecimal> valoresPorDolar;

    /**
     * Inicia o servidor na porta dada (0 para uma porta livre).
     */
    public ServidorTaxas(int porta, Map<String, BigDecimal> valoresPorDolar) throws IOException {
        this.valoresPorDolar = valoresPorDolar;
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/", this::responde);
        servidor.start();
    }

    public int getPorta() {
        return servidor.getAddress().getPort();
    }

    public void para() {
        servidor.stop(0);
    }

    private void responde(HttpExchange troca) throws IOException {
        String base = troca.getRequestURI().getPath().substring(1);
        BigDecimal valorBase = valoresPorDolar.get(base);
        int status = 404;
        String corpo = "{\"result\":\"error\",\"error-type\":\"unsupported-code\"}";
        if (valorBase != null) {
            StringBuilder taxas = new StringBuilder();
            // The rates list only the codes in the table, each derived from the per-dollar values,
            // unlike the public service, which lists its own quotes for every currency it
            // supports.
            for (Map.Entry<String, BigDecimal> valor : valoresPorDolar.entrySet()) {
                BigDecimal taxa = valor.getValue().divide(valorBase, MathContext.DECIMAL64);
                taxas.append(taxas.length() > 0 ? "," : "").append('"').append(valor.getKey()).append("\":").append(taxa.toPlainString());
            }
            status = 200;
            corpo = "{\"result\":\"success\",\"base_code\":\"" + base + "\",\"rates\":{" + taxas + "}}";
        }
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream saida = troca.getResponseBody()) {
            saida.write(bytes);
        }
    }

    /**
     * Argumentos: a porta, depois COD=valor de um dólar em cada moeda.
     */
    public static void main(String[] args) throws IOException {
        Map<String, BigDecimal> valores = new LinkedHashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] par = args[i].split("=");
            valores.put(par[0], new BigDecimal(par[1]));
        }
        ServidorTaxas servidor = new ServidorTaxas(Integer.parseInt(args[0]), valores);
        System.out.println("Servidor de taxas em http://127.0.0.1:" + servidor.getPorta() + "/");
    }
}
