/*
 * Tests the incident report that follows a delivery confirmed with the histories shown. Sim on
 * Gerar BO asks for a description and then a camera shot. The server then gets a FOTOBO line with
 * that description and a photo equal to the copy saved on the phone. When a receipt is pending,
 * its prompt comes after the report. The tests share one phone, so each uses another delivery.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** The incident report photo, alone or followed by the delivery receipt. */
public class FotoBoTest {

    /**
     * Started once for the class, so each test must leave the app back on Entregas, where the next
     * test's confirmarEntrega picks a row.
     */
    private static Aparelho aparelho;

    @BeforeClass
    public static void iniciar() throws Exception {
        aparelho = Aparelho.abrir("Entregas");
    }

    /** From "Gerar BO": Sim, the description, Capturar, Capturar. */
    private void gerarBo(String descricao) throws Exception {
        aparelho.esperarTela("Gerar BO");
        aparelho.comando("Sim");
        ((TextBox) aparelho.esperarTela("Descrição da Ocorrencia")).setString(descricao);
        aparelho.comando("Capturar");
        // The first Capturar is on the description box. Null waits for the camera canvas, where
        // the second Capturar takes the shot.
        aparelho.esperarTela(null);
        aparelho.comando("Capturar");
    }

    @Test
    public void reportPhotoIsSavedOnThePhoneAndUploadedWithItsDescription() throws Exception {
        aparelho.confirmarEntrega("Mercado Sol - Rua das Flores 120", "Mercadoria avariada");
        aparelho.esperarTela("Contato");
        aparelho.comando("Baixar");
        gerarBo("Caixa nº 3 molhada & sem lacre");
        aparelho.esperarTela("Entregas");
        assertTrue(Aparelho.esperarDados("FOTOBO|BO_MOB5550100000.jpg|{cdEmpresa=1, nrSeqControle=1001, cdHistoricoEntrega=2,"
                + " idWap=5550100000, dsObsBo=Caixa nº 3 molhada & sem lacre}", true).contains("BAIXAENTREGA|1|1001|2|"));
        byte[][] fotos = Aparelho.fotos("BO_MOB5550100000.jpg", "BO_MOB5550100000.jpg");
        // The server's copy must match the phone's copy byte for byte and begin with the JPEG
        // start marker FF D8.
        assertArrayEquals(fotos[1], fotos[0]);
        assertTrue(fotos[0][0] == (byte) 0xFF && fotos[0][1] == (byte) 0xD8);
    }

    @Test
    public void withAReceiptPendingTheReceiptPromptFollowsTheReportPhoto() throws Exception {
        aparelho.confirmarEntrega("Farmacia Boa Saude - Av. Brasil 45", "Avaria com comprovante");
        gerarBo("Lacre rompido");
        aparelho.esperarTela("Comprovante de Entrega");
        aparelho.comando("Sim");
        aparelho.esperarTela(null);
        aparelho.comando("Capturar");
        aparelho.esperarTela("Entregas");
        Aparelho.esperarDados("FOTOCE|MOB5550100000_", true);
        assertTrue(Aparelho.esperarDados("dsObsBo=Lacre rompido}", true).contains("NrSeqControle=1002, DsNomeArquivo=MOB5550100000_"));
    }

    @Test
    public void naoOnTheReportGoesStraightToTheReceiptPrompt() throws Exception {
        aparelho.confirmarEntrega("Padaria Trigo - Rua Sete 9", "Avaria com comprovante");
        aparelho.esperarTela("Gerar BO");
        // Não skips the report, but the receipt prompt still follows.
        aparelho.comando("Não");
        aparelho.esperarTela("Comprovante de Entrega");
        aparelho.comando("Não");
        aparelho.esperarTela("Entregas");
        // With both prompts declined, the write-off with history 4 still reaches the server.
        Aparelho.esperarDados("BAIXAENTREGA|1|1003|4|", true);
    }
}
