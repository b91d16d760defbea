import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.List;

import org.junit.Test;

/** The pick-ups, their details, and a write-off. */
public class ColetasTest {

    @Test
    public void listsDetailsAndWritesOff() throws Exception {
        Aparelho aparelho = Aparelho.abrir("Coletas");
        List coletas = (List) aparelho.tela();
        assertEquals("[5001, 5002, 6001]", aparelho.esperarItem(coletas, "6001").toString());

        aparelho.escolher("5001");
        List dados = (List) aparelho.esperarTela("Dados Coleta");
        assertEquals("[Remetente: Industria Norte, Endereco: Rod. BR 101 km 20, Volumes: 10]",
                aparelho.esperarItem(dados, "Volumes: 10").toString());

        aparelho.comando("Baixar");
        aparelho.esperarTela("Baixa Coleta");
        aparelho.escolher("Cliente ausente");
        aparelho.comando("Baixar");
        aparelho.esperarTela("Coletas");
        // The test polls the server's data file because the write-off need not be written there
        // yet when the screen changes. Once the line is present, the COLETA row for 5001 must be
        // gone from the same text.
        String servidor = Aparelho.esperarDados("BAIXACOLETA|1|5001|2|5550100000", true);
        assertFalse(servidor.contains("COLETA|5550100000|1|5001"));
        assertEquals("[5002, 6001]", Aparelho.itens(coletas).toString());
    }
}
