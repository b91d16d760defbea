import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the lists rest on: ThreadConexao's row cutting, and the error path of a stored
 * address where no server answers.
 */
public class ThreadConexaoTest {

    private static Aparelho aparelho;
    private static String servidor;

    @BeforeClass
    public static void iniciar() throws Exception {
        servidor = "http://" + Aparelho.iniciarServidor() + "/servicos/";
        ServerSocket livre = new ServerSocket(0);
        String semServidor = "localhost:" + livre.getLocalPort();
        livre.close();
        aparelho = Aparelho.iniciar(semServidor, "0");
        aparelho.esperarTela("Menu Geral");
    }

    private static ThreadConexao consulta(String servico, List lista) {
        ThreadConexao conexao = new ThreadConexao(servidor + servico, "lista");
        lista.append("Aguarde...", null);
        conexao.listaj2me = lista;
        return conexao;
    }

    @Test
    public void oneRowIsCutAfterItsThirdDash() {
        List lista = new List("", Choice.IMPLICIT);
        ThreadConexao conexao = consulta("wsDadosEntrega.jws", lista);
        conexao.addParametro("cdEmpresa", "1");
        conexao.addParametro("nrSeqControle", "1003");
        conexao.run();
        assertEquals("[Destinatario: Padaria Trigo]", Aparelho.itens(lista).toString());
        assertEquals("[1-1003-1-Destinatario: Padaria Trigo]", conexao.listaj2Full.toString());
    }

    @Test
    public void anEmptyReplyKeepsThePlaceholder() {
        List lista = new List("", Choice.IMPLICIT);
        ThreadConexao conexao = consulta("wsEntregas.jws", lista);
        conexao.addParametro("id", "5550100001");
        conexao.run();
        assertEquals("[Aguarde...]", Aparelho.itens(lista).toString());
        assertEquals(0, conexao.listaj2Full.size());
    }

    @Test
    public void withNoServerTheListShowsTheConnectionError() throws Exception {
        aparelho.escolher("Entregas");
        List entregas = (List) aparelho.esperarTela("Entregas");
        aparelho.esperarItem(entregas, "Connection refused");
    }
}
