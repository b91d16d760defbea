/*
 * Follows the app from the StMobile splash screen to Menu Geral, then through Config. The form's
 * six text fields show the stored settings in order. New values typed and saved come back both
 * when the form reopens and through the midlet's getters. Sair then ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.netbeans.microedition.lcdui.SplashScreen;

/** Start, Config and exit. */
public class InicioConfigTest {

    @Test
    public void splashThenMainMenuConfigSavesTheSixSettingsAndSairEnds() throws Exception {
        // the interval as Config saves it when left empty: the app starts with the timers off
        Aparelho aparelho = Aparelho.iniciar("localhost:1", "");
        assertTrue(aparelho.esperarTela("StMobile") instanceof SplashScreen);
        List menu = (List) aparelho.esperarTela("Menu Geral");
        assertEquals("[Coletas, Entregas]", Aparelho.itens(menu).toString());

        aparelho.comando("Config");
        Form config = (Form) aparelho.esperarTela("Configuracoes");
        // The third field, the pick-up interval, is empty because iniciar stored it as an empty
        // string. Number and address come first.
        assertEquals("[5550100000, localhost:1, , 80, 100, 1500]", campos(config));
        String[] novos = { "5550199999", "servidor.local:8080", "5", "50", "60", "900" };
        for (int i = 0; i < novos.length; i++) {
            ((TextField) config.get(i)).setString(novos[i]);
        }
        aparelho.comando("Salvar");
        aparelho.esperarTela("Menu Geral");
        aparelho.comando("Config");
        assertEquals("[5550199999, servidor.local:8080, 5, 50, 60, 900]", campos((Form) aparelho.esperarTela("Configuracoes")));
        // The saved address returns inside an http URL and the interval as the number 5. This
        // shows that Salvar stores what the app then reads.
        assertTrue(aparelho.midlet.enderecoServidor().startsWith("http://servidor.local:8080/"));
        assertEquals("5550199999", aparelho.midlet.numeroAparelho());
        assertEquals(5, aparelho.midlet.tempoColeta());

        aparelho.comando("Voltar");
        aparelho.esperarTela("Menu Geral");
        aparelho.comando("Sair");
        // After Sair, the emulator no longer reports menuPrincipal as its current MIDlet.
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof menuPrincipal);
    }

    private static String campos(Form form) {
        java.util.List valores = new java.util.ArrayList();
        for (int i = 0; i < form.size(); i++) {
            valores.add(((TextField) form.get(i)).getString());
        }
        return valores.toString();
    }
}
