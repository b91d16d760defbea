import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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

import servidor.ServidorWeb;

/**
 * The phone for the tests: starts menuPrincipal in MicroEmulator's Headless with the settings
 * stored before startApp, and drives its screens as a user would, through the commands on them;
 * and the server stand-in on a free port, with a copy of stubs/dados.txt.
 */
final class Aparelho {

    static final String NUMERO = "5550100000";

    final menuPrincipal midlet;

    static File dados;

    private Aparelho(menuPrincipal midlet) {
        this.midlet = midlet;
    }

    /** tempoColeta "0" leaves the pick-up timers off. Returns once startApp has run. */
    static Aparelho iniciar(String endereco, String tempoColeta) throws Exception {
        // Headless keeps its emulator in a private field, which is read here so the MIDlet starts
        // with the arguments and device given below.
        Field campo = Headless.class.getDeclaredField("emulator");
        campo.setAccessible(true);
        Common emulador = (Common) campo.get(new Headless());
        // The file system implementation backs the phone's saved photo copies, which fotos reads
        // under ~/.microemulator/filesystem.
        emulador.initParams(new ArrayList(Arrays.asList(new String[] { "--usesystemclassloader", "--rms", "memory",
                "--impl", "org.microemu.cldc.file.FileSystem", "menuPrincipal" })),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        // The settings must be stored before initMIDlet, since startApp reads them.
        new cfgStore().gravarDados(endereco, NUMERO, tempoColeta, "80", "100", "1500");
        emulador.initMIDlet(true);
        // The bridge's current MIDlet is the one initMIDlet just started.
        return new Aparelho((menuPrincipal) MIDletBridge.getCurrentMIDlet());
    }

    /** Starts the server stand-in and the phone, timers off, and opens this item of "Menu Geral". */
    static Aparelho abrir(String item) throws Exception {
        // "0" leaves the timers off, so no pick-up search swaps the screen while a test drives it.
        Aparelho aparelho = iniciar(iniciarServidor(), "0");
        aparelho.esperarTela("Menu Geral");
        aparelho.escolher(item);
        aparelho.esperarTela(item);
        return aparelho;
    }

    /** Starts the server stand-in on a copy of the sample data; returns its "host:port". */
    static String iniciarServidor() throws IOException {
        // Each server gets its own temporary copy, so write-offs that drop rows never touch
        // stubs/dados.txt or another test's data.
        dados = new File(Files.createTempDirectory("servidor").toFile(), "dados.txt");
        Files.copy(new File("stubs/dados.txt").toPath(), dados.toPath());
        // Port 0 lets the system pick a free port, and the bound port is read back.
        return "localhost:" + ServidorWeb.iniciar(0, dados).getAddress().getPort();
    }

    /** Waits until the server's data holds (or, with false, no longer holds) the text. */
    static String esperarDados(String trecho, boolean presente) throws Exception {
        // Up to 100 tries 100 ms apart: about 10 s before failing.
        for (int i = 0; i < 100; i++) {
            String texto = new String(Files.readAllBytes(dados.toPath()), StandardCharsets.UTF_8);
            // With presente false, this returns as soon as the text is gone.
            if (texto.contains(trecho) == presente) {
                return texto;
            }
            Thread.sleep(100);
        }
        throw new AssertionError((presente ? "no " : "still ") + trecho + " in the server's data");
    }

    Displayable tela() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits for the screen with this title; null stands for the camera, which has none. */
    Displayable esperarTela(String titulo) throws InterruptedException {
        // Same 10 s bound as esperarDados.
        for (int i = 0; i < 100; i++) {
            Displayable tela = tela();
            // The camera canvas has no title, so null matches it by type.
            if (tela != null && (titulo == null ? tela instanceof CameraCanvas : titulo.equals(tela.getTitle()))) {
                return tela;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no screen \"" + titulo + "\"; shown: " + (tela() == null ? null : tela().getTitle()));
    }

    /** Waits until the list holds the text, and returns its rows. */
    java.util.List esperarItem(List lista, String texto) throws InterruptedException {
        // The list fills only after the server replies, so it is polled.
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
        // MIDP has no public getter for a screen's commands or listener, so Displayable's own
        // methods are called by reflection.
        Vector comandos = (Vector) chamar(tela, "getCommands");
        for (int i = 0; i < comandos.size(); i++) {
            Command comando = (Command) comandos.elementAt(i);
            // The listener is called directly on the test thread, as a key press would reach it.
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
        // Setting the selection fires nothing; an IMPLICIT list reports a pick as SELECT_COMMAND,
        // which is sent by hand.
        lista.setSelectedIndex(esperarItem(lista, texto).indexOf(texto), true);
        ((CommandListener) chamar(lista, "getCommandListener")).commandAction(List.SELECT_COMMAND, lista);
    }

    /** From the deliveries: picks one, Confirmar, picks the history, Confirmar. */
    void confirmarEntrega(String entrega, String historico) throws Exception {
        escolher(entrega);
        esperarTela("Dados Entrega");
        comando("Confirmar");
        esperarTela("Historico Baixa");
        escolher(historico);
        comando("Confirmar");
    }

    /** The photo that the server stand-in keeps under this name, and the phone's saved copy. */
    static byte[][] fotos(String servidor, String aparelho) throws IOException {
        File fotos = new File(dados.getParentFile(), "fotos");
        File backup = new File(System.getProperty("user.home"), ".microemulator/filesystem/e/backup");
        return new byte[][] { Files.readAllBytes(new File(fotos, servidor).toPath()),
                Files.readAllBytes(new File(backup, aparelho).toPath()) };
    }

    private static Object chamar(Displayable tela, String metodo) throws Exception {
        // The lookup uses Displayable, because getDeclaredMethod finds only methods declared on
        // that exact class.
        Method m = Displayable.class.getDeclaredMethod(metodo);
        m.setAccessible(true);
        return m.invoke(tela);
    }
}
