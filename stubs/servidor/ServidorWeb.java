/*
 * Stand-in for the company web server, which can't be had: the eight SOAP services that the app
 * calls and the two photo upload pages, on any path prefix, matched on the last path segment.
 * Its data is one plain text file (stubs/dados.txt), read on every request and rewritten on every
 * write-off; photos are kept in the folder "fotos" beside it.
 *
 *   java -cp target/classes servidor.ServidorWeb PORT stubs/dados.txt
 */
package servidor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ServidorWeb {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final File dados;

    private ServidorWeb(File dados) {
        this.dados = dados;
    }

    public static void main(String[] args) throws IOException {
        HttpServer servidor = iniciar(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/dados.txt"));
        System.out.println("Servidor em http://localhost:" + servidor.getAddress().getPort() + "/");
    }

    /** Serves on this port (0: a free one) of the loopback address. */
    public static HttpServer iniciar(int porta, File dados) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        final ServidorWeb web = new ServidorWeb(dados);
        servidor.createContext("/", exchange -> {
            try {
                web.atender(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                web.responder(exchange, 500, "text/xml; charset=utf-8", envelope("<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>"
                        + escapar(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>"));
            } finally {
                exchange.close();
            }
        });
        servidor.start();
        return servidor;
    }

    private void atender(HttpExchange exchange) throws Exception {
        String caminho = exchange.getRequestURI().getPath();
        String pagina = caminho.substring(caminho.lastIndexOf('/') + 1);
        byte[] corpo = ler(exchange.getRequestBody());
        if (pagina.endsWith(".jsp")) {
            receberFoto(exchange, pagina, corpo);
            return;
        }
        Element pedido = primeiroFilho((Element) corpoSoap(corpo));
        String metodo = pedido.getLocalName();
        Map<String, String> p = new LinkedHashMap<>();
        for (Node n = pedido.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        List<String[]> linhas = lerDados();
        List<String> itens = new ArrayList<>();
        String servico = pagina + " " + metodo;
        switch (servico) {
        case "wsEntregas.jws lista":
            for (String[] l : registros(linhas, "ENTREGA")) {
                if (l[1].equals(p.get("id"))) {
                    itens.add(l[2] + "-" + l[3] + "-" + l[4] + "-" + l[5]);
                }
            }
            break;
        case "wsDadosEntrega.jws lista":
            detalhes(linhas, "DADOSENTREGA", p.get("cdEmpresa"), p.get("nrSeqControle"), itens);
            break;
        case "wsHistEnt.jws lista":
        case "wsHistCol.jws lista":
            for (String[] l : registros(linhas, pagina.startsWith("wsHistEnt") ? "HISTENTREGA" : "HISTCOLETA")) {
                itens.add(l[1] + "-" + l[2] + "-" + l[3] + "-" + l[4]);
            }
            break;
        case "wsColetas.jws lista":
            List<String> filtro = Arrays.asList(p.getOrDefault("filtro", "").split(","));
            for (String[] l : registros(linhas, "COLETA")) {
                if (l[1].equals(p.get("id")) && !filtro.contains(l[3])) {
                    itens.add(l[2] + "-" + l[3]);
                }
            }
            break;
        case "wsDadosColeta.jws lista":
            detalhes(linhas, "DADOSCOLETA", p.get("cdEmpresa"), p.get("nrColeta"), itens);
            break;
        case "wsBaixaEntrega.jws grava":
            baixar(linhas, "ENTREGA", p.get("cdEmpresa"), p.get("NrSeqControle"), "BAIXAENTREGA", p);
            break;
        case "wsBaixaColeta.jws grava":
            baixar(linhas, "COLETA", p.get("cdEmpresa"), p.get("nrColeta"), "BAIXACOLETA", p);
            break;
        default:
            throw new IllegalArgumentException("servico desconhecido: " + servico);
        }
        StringBuilder xml = new StringBuilder("<ns:" + metodo + "Response xmlns:ns=\"" + escapar(pedido.getNamespaceURI()) + "\">");
        if (metodo.equals("lista")) {
            xml.append("<listaReturn>");
            for (String item : itens) {
                xml.append("<item>").append(escapar(item)).append("</item>");
            }
            xml.append("</listaReturn>");
        }
        xml.append("</ns:").append(metodo).append("Response>");
        responder(exchange, 200, "text/xml; charset=utf-8", envelope(xml.toString()));
    }

    /** Detail rows "a-b-n-line", so that the app shows the line. */
    private static void detalhes(List<String[]> linhas, String tipo, String a, String b, List<String> itens) {
        for (String[] l : registros(linhas, tipo)) {
            if (l[1].equals(a) && l[2].equals(b)) {
                itens.add(a + "-" + b + "-" + (itens.size() + 1) + "-" + l[3]);
            }
        }
    }

    /** Takes the pending row out and records the write-off with its parameters. */
    private void baixar(List<String[]> linhas, String tipo, String cdEmpresa, String numero, String registro,
            Map<String, String> p) throws IOException {
        linhas.removeIf(l -> l[0].equals(tipo) && l[2].equals(cdEmpresa) && l[3].equals(numero));
        registrar(linhas, registro + "|" + String.join("|", p.values()));
    }

    /** Appends the record to the data, rewrites the file and prints it. */
    private void registrar(List<String[]> linhas, String registro) throws IOException {
        String linha = registro.replaceAll("[\r\n]", " ");
        linhas.add(linha.split("\\|", -1));
        gravarDados(linhas);
        System.out.println(linha);
    }

    /** The app's multipart POST: the part "arquivo" is kept, the query's fields recorded. */
    private void receberFoto(HttpExchange exchange, String pagina, byte[] corpo) throws IOException {
        String tipo = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] limite = ("--" + tipo.substring(tipo.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String partes = new String(corpo, StandardCharsets.ISO_8859_1);
        int cabecalho = partes.indexOf("name=\"arquivo\"");
        int inicio = partes.indexOf("\r\n\r\n", cabecalho) + 4;
        int fim = partes.indexOf("\r\n" + new String(limite, StandardCharsets.ISO_8859_1), inicio);
        Map<String, String> campos = new LinkedHashMap<>();
        String consulta = exchange.getRequestURI().getRawQuery();
        for (String par : (consulta == null ? "" : consulta).split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        String nome = campos.get("DsNomeArquivo");
        if (nome == null) {
            int aspas = partes.indexOf("filename=\"", cabecalho) + 10;
            nome = partes.substring(aspas, partes.indexOf('"', aspas));
        }
        File fotos = new File(dados.getAbsoluteFile().getParentFile(), "fotos");
        fotos.mkdirs();
        Files.write(new File(fotos, new File(nome).getName()).toPath(), Arrays.copyOfRange(corpo, inicio, fim));
        registrar(lerDados(), (pagina.equals("wsGerarCE.jsp") ? "FOTOCE|" : "FOTOBO|") + nome + "|" + campos);
        responder(exchange, 200, "text/plain; charset=utf-8", "OK");
    }

    private static List<String[]> registros(List<String[]> linhas, String tipo) {
        List<String[]> r = new ArrayList<>();
        for (String[] l : linhas) {
            if (l[0].equals(tipo)) {
                r.add(l);
            }
        }
        return r;
    }

    /** One record a line, fields split at "|"; blank lines and lines starting with # are kept as they are. */
    private List<String[]> lerDados() throws IOException {
        List<String[]> linhas = new ArrayList<>();
        for (String linha : Files.readAllLines(dados.toPath(), StandardCharsets.UTF_8)) {
            linhas.add(linha.split("\\|", -1));
        }
        return linhas;
    }

    private void gravarDados(List<String[]> linhas) throws IOException {
        List<String> texto = new ArrayList<>();
        for (String[] l : linhas) {
            texto.add(String.join("|", l));
        }
        Files.write(dados.toPath(), texto, StandardCharsets.UTF_8);
    }

    private static Node corpoSoap(byte[] xml) throws Exception {
        DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
        fabrica.setNamespaceAware(true);
        Element envelope = fabrica.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml)).getDocumentElement();
        return envelope.getElementsByTagNameNS(ENV, "Body").item(0);
    }

    private static Element primeiroFilho(Element pai) {
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("corpo SOAP vazio");
    }

    private static String envelope(String corpo) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body>"
                + corpo + "</soapenv:Body></soapenv:Envelope>";
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] ler(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private void responder(HttpExchange exchange, int status, String tipo, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", tipo);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
