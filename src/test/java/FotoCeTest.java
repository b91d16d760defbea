import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: the delivery receipt, on a fresh start where the contact box was never opened. */
public class FotoCeTest {

    @Test
    public void receiptHistoryPostsWithoutContactThenUploadsThePhotoOrNaoReturns() throws Exception {
        Aparelho aparelho = Aparelho.abrir("Entregas");
        aparelho.confirmarEntrega("Loja Azul - Praca Central 3", "Entrega com comprovante");
        aparelho.esperarTela("Comprovante de Entrega");
        Aparelho.esperarDados("BAIXAENTREGA|2|2001|3|5550100000|", true);
        aparelho.comando("Sim");
        aparelho.esperarTela(null);
        aparelho.comando("Capturar");
        aparelho.esperarTela("Entregas");
        String nome = Aparelho.esperarDados("FOTOCE|MOB5550100000_", true).split("FOTOCE\\|")[1].split("\\|")[0];
        assertTrue(nome, nome.matches("MOB5550100000_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d\\.jpg"));
        byte[][] fotos = Aparelho.fotos(nome, "CE_MOB5550100000.jpg");
        assertArrayEquals(fotos[1], fotos[0]);

        aparelho.confirmarEntrega("Oficina Motor - Rua do Porto 88", "Entrega com comprovante");
        aparelho.esperarTela("Comprovante de Entrega");
        aparelho.comando("Não");
        aparelho.esperarTela("Entregas");
        Aparelho.esperarDados("BAIXAENTREGA|2|2002|3|5550100000|", true);
    }
}
