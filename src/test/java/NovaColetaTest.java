import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** A pick-up added on the server is found by the app's timers, then its details. */
public class NovaColetaTest {

    @Test
    public void timersFindANewPickUpAndShowItsDetails() throws Exception {
        // interval 1 minute: the search runs at 60 s, the check every 30 s
        String endereco = Aparelho.iniciarServidor();
        Aparelho aparelho = Aparelho.iniciar(endereco, "1");
        aparelho.esperarTela("Menu Geral");
        // At start the list fills with the three pick-ups in the sample data.
        aparelho.esperarItem(aparelho.midlet.getFoColetas(), "6001");
        // a pause and resume, as for a call, starts no more timers
        int timers = timers();
        aparelho.midlet.pauseApp();
        aparelho.midlet.startApp();
        // Timer threads are counted by java.util.Timer's default "Timer-" name, so equal counts
        // mean the second startApp made no new Timer.
        assertEquals(timers, timers());
        // The server's copy gains a pick-up the app has not listed yet.
        Files.write(Aparelho.dados.toPath(), "COLETA|5550100000|1|5010\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);

        List nova = null;
        // Polls once a second for up to 150 s, more than the 60 s search plus a 30 s check.
        for (int i = 0; i < 150 && nova == null; i++) {
            Thread.sleep(1000);
            if ("Nova Coleta".equals(aparelho.tela().getTitle())) {
                nova = (List) aparelho.tela();
            }
        }
        assertEquals("[5010]", Aparelho.itens(nova).toString());
        assertEquals("[5001, 5002, 6001, 5010]", aparelho.esperarItem(aparelho.midlet.getFoColetas(), "5010").toString());

        // the next search, as the timer runs it, finds another one before the row is picked
        Files.write(Aparelho.dados.toPath(), "COLETA|5550100000|1|5011\nDADOSCOLETA|1|5011|Remetente: Porto Sul\n"
                .getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        // Run on the test thread so the test does not wait another minute for the timer.
        new menuPrincipal.TarefaBuscaNovaColeta(aparelho.midlet).run();
        // its filtro leaves out the listed pick-ups
        assertEquals("[5011]", aparelho.esperarItem(aparelho.midlet.novasColetas, "5011").toString());

        aparelho.escolher("5010");
        List dados = (List) aparelho.esperarTela("Dados Nova Coleta");
        assertEquals("[Remetente: Atacado Oeste]", aparelho.esperarItem(dados, "Remetente: Atacado Oeste").toString());
        aparelho.comando("Voltar");
        aparelho.esperarTela("Nova Coleta");
        aparelho.escolher("5011");
        // dados is the same List, refilled with the details of the row picked.
        assertEquals("[Remetente: Porto Sul]", aparelho.esperarItem(dados, "Remetente: Porto Sul").toString());

        // with the tone left empty in Config, the check still shows the next new pick-up
        aparelho.esperarItem(aparelho.midlet.getFoColetas(), "5011");
        Files.write(Aparelho.dados.toPath(), "COLETA|5550100000|1|5012\n".getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.APPEND);
        new menuPrincipal.TarefaBuscaNovaColeta(aparelho.midlet).run();
        aparelho.esperarItem(aparelho.midlet.novasColetas, "5012");
        new cfgStore().gravarDados(endereco, Aparelho.NUMERO, "1", "80", "", "1500");
        new menuPrincipal.TarefaNovaColeta(aparelho.midlet).run();
        // Only 5012 shows, because 5010 and 5011 are already in Coletas.
        assertEquals("[5012]", Aparelho.itens((List) aparelho.esperarTela("Nova Coleta")).toString());
    }

    private static int timers() {
        int timers = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            timers += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return timers;
    }
}
