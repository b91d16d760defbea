import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * The phone for the tests: starts menuPrincipal in MicroEmulator's Headless with the settings
 * stored before startApp, and drives its screens as a user would, through the commands on them.
 */
final class Aparelho {

    static final String NUMERO = "5550100000";

    final menuPrincipal midlet;

    private Aparelho(menuPrincipal midlet) {
        this.midlet = midlet;
    }

    /** tempoColeta "0" leaves the pick-up timers off. Returns with the splash shown. */
    static Aparelho iniciar(String endereco, String tempoColeta) throws Exception {
        Field campo = Headless.class.getDeclaredField("emulator");
        campo.setAccessible(true);
        Common emulador = (Common) campo.get(new Headless());
        emulador.initParams(new ArrayList(Arrays.asList(new String[] { "--usesystemclassloader", "--rms", "memory",
                "--impl", "org.microemu.cldc.file.FileSystem", "menuPrincipal" })),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        new cfgStore().gravarDados(endereco, NUMERO, tempoColeta, "80", "100", "1500");
        emulador.initMIDlet(true);
        return new Aparelho((menuPrincipal) MIDletBridge.getCurrentMIDlet());
    }

    Displayable tela() {
        return Display.getDisplay(midlet).getCurrent();
    }

    Displayable esperarTela(String titulo) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Displayable tela = tela();
            if (tela != null && titulo.equals(tela.getTitle())) {
                return tela;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen \"" + titulo + "\"; shown: " + (tela() == null ? null : tela().getTitle()));
    }

    /** Waits until the list holds the text, and returns its rows. */
    java.util.List esperarItem(List lista, String texto) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            java.util.List itens = itens(lista);
            if (itens.contains(texto)) {
                return itens;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no \"" + texto + "\" in " + itens(lista));
    }

    static java.util.List itens(List lista) {
        java.util.List itens = new ArrayList();
        for (int i = 0; i < lista.size(); i++) {
            itens.add(lista.getString(i));
        }
        return itens;
    }

    /** Chooses the command with this label on the screen shown. */
    void comando(String rotulo) throws Exception {
        Displayable tela = tela();
        Vector comandos = (Vector) chamar(tela, "getCommands");
        for (int i = 0; i < comandos.size(); i++) {
            Command comando = (Command) comandos.elementAt(i);
            if (rotulo.equals(comando.getLabel())) {
                ((CommandListener) chamar(tela, "getCommandListener")).commandAction(comando, tela);
                return;
            }
        }
        throw new AssertionError("no command \"" + rotulo + "\" on " + tela.getTitle());
    }

    /** Picks the row with this text in the list shown. */
    void escolher(String texto) throws Exception {
        List lista = (List) tela();
        lista.setSelectedIndex(esperarItem(lista, texto).indexOf(texto), true);
        ((CommandListener) chamar(lista, "getCommandListener")).commandAction(List.SELECT_COMMAND, lista);
    }

    private static Object chamar(Displayable tela, String metodo) throws Exception {
        Method m = Displayable.class.getDeclaredMethod(metodo);
        m.setAccessible(true);
        return m.invoke(tela);
    }
}
