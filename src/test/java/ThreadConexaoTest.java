import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
    private static String semServidor;

    @BeforeClass
    public static void iniciar() throws Exception {
        servidor = "http://" + Aparelho.iniciarServidor() + "/servicos/";
        // Binding port 0 and closing it again gives a port that was free a moment ago, so
        // connections to it are refused.
        ServerSocket livre = new ServerSocket(0);
        semServidor = "localhost:" + livre.getLocalPort();
        livre.close();
        aparelho = Aparelho.iniciar(semServidor, "0");
        aparelho.esperarTela("Menu Geral");
    }

    /**
     * The placeholder row goes in before run, so each test can see whether the reply replaced it.
     */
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
        // 1-1003-1-Destinatario: Padaria Trigo, cut after its third dash, leaves Destinatario:
        // Padaria Trigo.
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
    public void withNoServerTheListsShowTheConnectionErrorAndTheirPlaceholderOpensNothing() throws Exception {
        aparelho.escolher("Entregas");
        List entregas = (List) aparelho.esperarTela("Entregas");
        aparelho.esperarItem(entregas, "Connection refused");
        aparelho.comando("Voltar");
        aparelho.esperarTela("Menu Geral");
        aparelho.escolher("Coletas");
        aparelho.esperarItem((List) aparelho.esperarTela("Coletas"), "Connection refused");
        // Picking the no-pick-ups row still opens Dados Coleta, whose list must not hold
        // Aguarde....
        aparelho.escolher("Não há coletas para este veículo");
        assertFalse(Aparelho.itens((List) aparelho.esperarTela("Dados Coleta")).contains("Aguarde..."));
    }

    @Test
    public void aWriteOffWithNoServerAndNoListEndsQuietly() {
        new ThreadConexao("http://" + semServidor + "/servicos/wsBaixaColeta.jws", "grava").run();
    }
}
