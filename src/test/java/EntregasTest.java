/*
 * Walks the Entregas flow from list to write-off. It opens Farmacia's details, confirms with the
 * history Entrega realizada, types a contact into the Contato box and presses Baixar. Afterwards
 * the server holds a BAIXAENTREGA line ending in that contact, and the phone's list has one row
 * fewer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The deliveries, their details, and a write-off with a contact. */
public class EntregasTest {

    @Test
    public void listsDetailsAndWritesOffWithContact() throws Exception {
        Aparelho aparelho = Aparelho.abrir("Entregas");
        List entregas = (List) aparelho.tela();
        assertEquals("[Mercado Sol - Rua das Flores 120, Farmacia Boa Saude - Av. Brasil 45, Padaria Trigo - Rua Sete 9,"
                + " Loja Azul - Praca Central 3, Oficina Motor - Rua do Porto 88]",
                aparelho.esperarItem(entregas, "Oficina Motor - Rua do Porto 88").toString());

        aparelho.escolher("Farmacia Boa Saude - Av. Brasil 45");
        List dados = (List) aparelho.esperarTela("Dados Entrega");
        assertEquals("[Destinatario: Farmacia Boa Saude, Volumes: 1 - Peso: 2 kg]",
                aparelho.esperarItem(dados, "Volumes: 1 - Peso: 2 kg").toString());

        aparelho.comando("Confirmar");
        aparelho.esperarTela("Historico Baixa");
        aparelho.escolher("Entrega realizada");
        aparelho.comando("Confirmar");
        ((TextBox) aparelho.esperarTela("Contato")).setString("Maria");
        aparelho.comando("Baixar");
        aparelho.esperarTela("Entregas");
        // The write-off line ends with the typed contact, and the ENTREGA row for 1002 must no
        // longer be in the server's data.
        String servidor = Aparelho.esperarDados("BAIXAENTREGA|1|1002|1|5550100000|Maria", true);
        assertFalse(servidor.contains("ENTREGA|5550100000|1|1002|"));
        // Five rows less the one written off leaves four.
        assertEquals(4, entregas.size());
        assertFalse(Aparelho.itens(entregas).contains("Farmacia Boa Saude - Av. Brasil 45"));
    }
}
