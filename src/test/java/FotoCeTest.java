/*
 * Runs the receipt cases in turn on one phone. The write-off posts before the receipt prompt is
 * answered. Sim takes a photo that is uploaded under a dated name, and Não returns to Entregas.
 * Cancelar on the camera closes the midlet's player. A Capturar after the stored address is moved
 * to port 1 shows an alert.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The delivery receipt, on a fresh start where the contact box was never opened; then
 * Cancelar on the camera, and an upload that fails.
 */
public class FotoCeTest {

    @Test
    public void receiptHistoryPostsWithoutContactThenUploadsThePhotoOrNaoReturns() throws Exception {
        Aparelho aparelho = Aparelho.abrir("Entregas");
        aparelho.confirmarEntrega("Loja Azul - Praca Central 3", "Entrega com comprovante");
        aparelho.esperarTela("Comprovante de Entrega");
        // The write-off is already on the server while the receipt prompt is still showing.
        Aparelho.esperarDados("BAIXAENTREGA|2|2001|3|5550100000|", true);
        aparelho.comando("Sim");
        aparelho.esperarTela(null);
        aparelho.comando("Capturar");
        aparelho.esperarTela("Entregas");
        // The name is the text between FOTOCE| and the next |. It must be two digits, two digits
        // and four digits, then three pairs of digits, and end in .jpg. The phone's own copy is
        // CE_MOB5550100000.jpg.
        String nome = Aparelho.esperarDados("FOTOCE|MOB5550100000_", true).split("FOTOCE\\|")[1].split("\\|")[0];
        assertTrue(nome, nome.matches("MOB5550100000_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        byte[][] fotos = Aparelho.fotos(nome, "CE_MOB5550100000.jpg");
        assertArrayEquals(fotos[1], fotos[0]);

        aparelho.confirmarEntrega("Oficina Motor - Rua do Porto 88", "Entrega com comprovante");
        aparelho.esperarTela("Comprovante de Entrega");
        aparelho.comando("Não");
        aparelho.esperarTela("Entregas");
        Aparelho.esperarDados("BAIXAENTREGA|2|2002|3|5550100000|", true);

        // Cancelar on the camera releases it
        aparelho.confirmarEntrega("Padaria Trigo - Rua Sete 9", "Entrega com comprovante");
        aparelho.esperarTela("Comprovante de Entrega");
        aparelho.comando("Sim");
        aparelho.esperarTela(null);
        Field campo = menuPrincipal.class.getDeclaredField("mPlayer");
        campo.setAccessible(true);
        // The player is read from the midlet's field before Cancelar, because it is checked for
        // CLOSED once Cancelar has run.
        Player camera = (Player) campo.get(aparelho.midlet);
        aparelho.comando("Cancelar");
        aparelho.esperarTela("Entregas");
        assertEquals(Player.CLOSED, camera.getState());

        // an upload that fails shows its alert
        aparelho.confirmarEntrega("Mercado Sol - Rua das Flores 120", "Entrega com comprovante");
        aparelho.esperarTela("Comprovante de Entrega");
        aparelho.comando("Sim");
        aparelho.esperarTela(null);
        // Storing an address at port 1 just before Capturar makes the upload fail. The alert is
        // then found by its title 0.
        new cfgStore().gravarDados("localhost:1", Aparelho.NUMERO, "0", "80", "100", "1500");
        aparelho.comando("Capturar");
        assertTrue(aparelho.esperarTela("0") instanceof Alert);
        // The write-off for 1001 still posts, but no record naming the failed photo for 1001 does.
        assertFalse(Aparelho.esperarDados("BAIXAENTREGA|1|1001|3|", true).contains("NrSeqControle=1001"));
    }
}
