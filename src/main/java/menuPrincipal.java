import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

import org.netbeans.microedition.lcdui.SplashScreen;
import org.netbeans.microedition.lcdui.WaitScreen;
import org.netbeans.microedition.util.Executable;
import org.netbeans.microedition.util.SimpleCancellableTask;

public class menuPrincipal extends MIDlet implements CommandListener{
    
     private Alert alert = new Alert("Snapper Alert");

     
        /** Indicates whether the MIDlet is paused
         */
        private boolean midletPaused = false;
public Timer timer;
        List coletas = new List("aux.Coletas", Choice.IMPLICIT);
        List novasColetas = new List("aux.Novas Coletas", Choice.IMPLICIT);
        
        int qtTentativas=0;
        public Vector listaReg = new Vector();
        public Vector listaOcoren = new Vector();
        
        public Vector listaRegCol = new Vector();
        public Vector listaNovaCol = new Vector();
        public Vector listaNovaColBusca = new Vector();
        public Vector listaDadosColeta = new Vector();
        public Vector listaHistCol = new Vector();
    
 private Grabber grabber = null;
    private Player mPlayer;
    private VideoControl mVideoControl;
    
    private String cdEmpresaBo="";
    private String nrSeqControleBo="";
    private String cdHistoricoEntregaBo="";
    private String idWapBo="";
    private String dsObsBo="";
    
    private int geraCE = 0;
    private int geraBo = 0;

    private Alert Conexão;
        private List foMenu;
        private WaitScreen aguarde;
        private Alert gerarCE;
        private Form foConfig;
        private TextField edEnderecoServidor;
        private TextField edNumeroAparelho;
        private TextField edTempoColeta;
        private TextField edVolumeAlerta;
        private TextField edTempoAlerta;
        private TextField edTonAlerta;
        private List foColetas;
        private List foEntregas;
        private List foNovaColeta;
        private List foDadosNovaColeta;
        private List foBaixaEntrega;
        private List foDadosColeta;
        private List foDadosEntrega;
        private List foBaixaColeta;
        
        private TextBox foContato;
        private SplashScreen inicializacao;
    private TextBox telaBo;
    private Alert gerarBO;
    private Command BTVoltar;
    private Command BTReenviar;
    private Command configCommand;
    private Command NaoCE;
    private Command exitCommand;
    private Command SimCE;
    private Command CapturarImgCE;
    private Command CancelarCE;
    private Command backCommand;
    private Command backCommand2;
    private Command backCommand1;
    private Command okCommand;
    private Command okCommand1;
    private Command backCommand3;
    private Command backCommand4;
    private Command backCommand5;
    private Command backCommand6;
    private Command backCommand7;
    private Command okCommand2;
    private Command backCommand8;
    private Command okCommand3;
    private Command backCommand9;
    private Command backCommand10;
    private Command okCommand4;
    private Command backCommand11;
    private Command okCommand6;
    private Command backCommand12;
    private Command okCommand5;
    private Command OkContato;
    private Command itemCommand;
    private Command OkBaixaEntrega;
    
    private Command backCommand13;
    private Command okCommand7;
    private Command okCommand8;
    private Command Sim;
    private Command Não;
    private Command cancelCommand;
    
      private Command btnCapturar;
    private Command CapturarImg;
    private Command itemCommand1;
    private Command CancelarBO;
    private Command itemCommand2;
    private SimpleCancellableTask task;
    
        private Image image1;
        private Canvas canvas;

    public String enderecoServidor(){
        cfgStore config = new cfgStore();
        return "http://"+config.getEnderecoServidor()+"/softranws/";
    }
    
    public String numeroAparelho(){
        cfgStore config = new cfgStore();
        return config.getNumeroAparelho();
    }
    
    public String volumeAlerta(){
        cfgStore config = new cfgStore();
        return config.getVolumeAlerta();
    } 
    public String tomAlerta(){
        cfgStore config = new cfgStore();
        return config.getTomAlerta();
    }
    
    public String tempoAlerta(){
        cfgStore config = new cfgStore();
        return config.getTempoAlerta();
    }
    
    /**
     * Parses the stored minutes as an int. A non-numeric or empty value gives 0, which leaves the
     * pick-up timers off.
     */
    public int tempoColeta(){
        cfgStore config = new cfgStore();
        try {
            return Integer.parseInt(config.getTempoColeta());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    
    /**
     * Shows a placeholder, then starts a background query for this device's deliveries. The worker
     * thread fills foEntregas and the shared Vector.
     */
    public void carregaEntregas(){
        foEntregas.deleteAll();
        foEntregas.append("Aguarde...",null);
        ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsEntregas.jws","lista");
        threadConexao.addParametro("id",numeroAparelho());
        
        threadConexao.listaj2me = foEntregas;
        
        Thread thread = new Thread(threadConexao);
        // listaReg now refers to the Vector the worker thread fills, and its rows line up with
        // foEntregas by index. The emptiness check runs before start, so the placeholder stays
        // until the thread's rows or its error message arrive.
        this.listaReg = threadConexao.listaj2Full;
        
        if(listaReg.isEmpty()){
           foEntregas.deleteAll();
           foEntregas.append("Não há entregas para este veículo",null);
        }
        thread.start();
    }
    
    /**
     * Builds a timestamp "dd-MM-yyyy_HH-mm-ss" with every field two-digit padded. For example, 5
     * March 2024 09:07:03 gives "05-03-2024_09-07-03". MONTH is zero-based, hence the +1.
     */
    public String getData()
    {
        Calendar cal = Calendar.getInstance();
        
        int d = cal.get(Calendar.DATE);
        int m = cal.get(Calendar.MONTH)+1;
        int a = cal.get(Calendar.YEAR);
        int h = cal.get(Calendar.HOUR_OF_DAY);
        int mn = cal.get(Calendar.MINUTE);
        int s = cal.get(Calendar.SECOND);
        String dia;
        
        if(d<10)
        dia = "0"+Integer.toString(d);
        else
        dia = Integer.toString(d);
        
        String mes;
        if(m<10)
        mes = "0"+Integer.toString(m);
        else
        mes = Integer.toString(m);
        
        String ano;
        if(a<10)
        ano = "0"+Integer.toString(a);
        else
        ano = Integer.toString(a);
        
        String hor;
        if(h<10)
        hor = "0"+Integer.toString(h);
        else
        hor = Integer.toString(h);
        
        String min;
        if(mn<10)
        min = "0"+Integer.toString(mn);
        else
        min = Integer.toString(mn);
        
        String seg;
        if(s<10)
        seg = "0"+Integer.toString(s);
        else
        seg = Integer.toString(s);
        
        return dia+"-"+mes+"-"+ano+"_"+hor+"-"+min+"-"+seg;
    }
    
    /**
     * Encodes a text for a query string value: of its UTF-8 bytes, letters, digits and "-_.*" stay,
     * a space becomes "+" and any other byte %XX. So "nº 3 & sem" gives "n%C2%BA+3+%26+sem".
     */
    public String codificaUrl(String texto){
        StringBuffer url = new StringBuffer();
        byte[] bytes;
        try {
            bytes = texto.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = texto.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            char c = (char) (bytes[i] & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0) {
                url.append(c);
            } else if (c == ' ') {
                url.append('+');
            } else {
                url.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 0xF));
            }
        }
        return url.toString();
    }
    
    /**
     * Gives "MOB<device number>.jpg". The Grabber puts "BO_" or "CE_" in front of it for the saved
     * and uploaded file name.
     */
    public String getNomeArquivoUpload(){
        return "MOB"+numeroAparelho()+".jpg";
    }
    
        /**
         * Initializes the application.
         */
        private void initialize() {
                aguarde = new WaitScreen(getDisplay());
                aguarde.setTitle("Envio de Informações");
                aguarde.setCommandListener(this);
                aguarde.setImage(getImage1());
                aguarde.setText("Enviado dados .....");
                configCommand = new Command("Config", Command.ITEM, 0);
        }

        /**
         * Performs an action assigned to the Mobile Device - MIDlet Started point.
         */
        public void startMIDlet() {
           
                switchDisplayable(null, getInicializacao());
                
        }

        /**
         * Performs an action assigned to the Mobile Device - MIDlet Resumed point.
         */
        public void resumeMIDlet() {
               
        }

        /**
         * Switches a current displayable in a display. The <code>display</code> instance is taken from <code>getDisplay</code> method. This method is used by all actions in the design for switching
displayable.
         *
         * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
         * @param nextDisplayable the Displayable to be set
         */
        public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
                Display display = getDisplay();
                
                if (alert == null) {
                        display.setCurrent(nextDisplayable);
                } else {
                        display.setCurrent(alert, nextDisplayable);
                }
                
        }
        
        /**
         * Called by a system to indicated that a command has been invoked on a particular displayable.
         *
         * @param command the Command that was invoked
         * @param displayable the Displayable where the command was invoked
         */
        public void commandAction(Command command, Displayable displayable) {
                if (displayable == Conexão) {
                        if (command == BTReenviar) {
                        }
                        else if (command == BTVoltar) {
                        }
                }
                else if (displayable == aguarde) {
                        
                        if (command == WaitScreen.FAILURE_COMMAND) {
                        }
                        else if (command == WaitScreen.SUCCESS_COMMAND) {
                        }
                }
                else if (displayable == foBaixaColeta) {
                        if (command == List.SELECT_COMMAND) {
                                foBaixaColetaAction();
                        }
                        else if (command == backCommand12) {
                                switchDisplayable(null, getFoColetas());
                        }
                        else if (command == okCommand5) {
                                try {
                                ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsBaixaColeta.jws","grava");
                                
                                threadConexao.listaj2me = null;
                                
                                // The collection row is "cdEmpresa-nrColeta". Everything after the
                                // first dash is the collection number, so "3-4512" gives company
                                // "3" and collection "4512".
                                String aux =  listaRegCol.elementAt(getFoColetas().getSelectedIndex()).toString();
                                String cdEmpresa = aux.substring(0,aux.indexOf("-"));
                                String nrColeta = aux.substring(aux.indexOf("-")+1,aux.length());
                                
                                // Only the first field of the collection history row is sent. It
                                // must contain a dash, or substring throws and the catch below
                                // drops the whole action silently.
                                String aux2 =  listaHistCol.elementAt(getFoBaixaColeta().getSelectedIndex()).toString();
                                String cdHistCol = aux2.substring(0,aux2.indexOf("-"));
                                
                                threadConexao.addParametro("cdEmpresa",cdEmpresa);
                                threadConexao.addParametro("nrColeta",nrColeta);
                                threadConexao.addParametro("cdHistoricoColeta",cdHistCol);
                                threadConexao.addParametro("id",numeroAparelho());
                                
                                Thread thread = new Thread(threadConexao);
                                thread.start();
                                
                                // Removing the row from both listaRegCol and foColetas at one
                                // index keeps them in step, as required by getFoDadosColeta and by
                                // the next write-off.
                                listaRegCol.removeElementAt(getFoColetas().getSelectedIndex());
                                getFoColetas().delete(getFoColetas().getSelectedIndex());
                                
                                switchDisplayable(null, getFoColetas());
                                }catch(Exception e){
                                    
                                }
                        }
                }
                else if (displayable == foBaixaEntrega) {
                        if (command == List.SELECT_COMMAND) {
                                foBaixaEntregaAction();
                        }
                        else if (command == OkBaixaEntrega) {
                                
                                // The third dash field of the selected history row is the geraCE
                                // flag. For "7-1-1-Texto" it is 1. A value of 1 or more skips the
                                // contact text box and posts the write-off directly through the
                                // OkContato branch, with the command and box from their getters.
                                String valor = listaOcoren.elementAt(getFoBaixaEntrega().getSelectedIndex()).toString();
                                String temp = valor.substring(valor.indexOf("-")+1,valor.length());
                                temp = temp.substring(temp.indexOf("-")+1,temp.length());
                                
                                int i = Integer.parseInt(temp.substring(0, temp.indexOf("-")));
                                
                                if (i >= 1)
                                {
                                    commandAction(getOkContato(), getFoContato());
                                }
                                else {
                                    switchDisplayable(null, getFoContato());
                                }
                        }
                        else if (command == backCommand7) {
                                switchDisplayable(null, getFoEntregas());
                        }
                }
                else if (displayable == foColetas) {
                        if (command == List.SELECT_COMMAND) {
                                foColetasAction();
                        }
                        else if (command == backCommand) {
                                switchDisplayable(null, getFoMenu());
                        }
                }
                else if (displayable == foConfig) {
                        if (command == backCommand2) {
                                switchDisplayable(null, getFoMenu());
                        }
                        else if (command == okCommand6) {
                                // Saves all six settings in record-store order: host, device,
                                // interval, volume, tone and alert time. The store is then closed.
                                cfgStore config = new cfgStore();
                                
                                config.gravarDados(edEnderecoServidor.getString(), edNumeroAparelho.getString(),edTempoColeta.getString(),edVolumeAlerta.getString(),edTonAlerta.getString(),edTempoAlerta.getString());
                            
                                config.fecharRecordStore();
                                switchDisplayable(null, getFoMenu());
                        }
                }
                else if (displayable == foContato) {
                    if (command == OkContato){
                        ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsBaixaEntrega.jws","grava");
                        
                        threadConexao.listaj2me = null;
                        
                        // Every list row is a dash-separated record. Here the entry row gives
                        // "cdEmpresa-nrSeqControle-..." and only the first two fields are read. A
                        // row with fewer than two dashes makes substring throw.
                        String aux =  listaReg.elementAt(getFoEntregas().getSelectedIndex()).toString();
                        String cdEmpresa = aux.substring(0,aux.indexOf("-"));
                        aux = aux.substring(aux.indexOf("-")+1,aux.length());
                        String nrSeqControle = aux.substring(0,aux.indexOf("-"));
                        
                        // The history row is read as "cdHistEnt-geraBo-geraCE-...". For
                        // "7-1-0-Texto" this gives cdHistEnt "7", geraBo 1 and geraCE 0. A
                        // non-numeric field makes parseInt throw NumberFormatException.
                        String aux2 =  listaOcoren.elementAt(getFoBaixaEntrega().getSelectedIndex()).toString();
                        String cdHistEnt = aux2.substring(0,aux2.indexOf("-"));
                        aux2 = aux2.substring(aux2.indexOf("-")+1,aux2.length());
                        geraBo = Integer.parseInt(aux2.substring(0,aux2.indexOf("-")));
                        
                        aux2 = aux2.substring(aux2.indexOf("-")+1,aux2.length());
                        aux2 = aux2.substring(0,aux2.indexOf("-"));
                        
                        System.out.println("Linha 347 "+aux2);
                        
                        geraCE = Integer.parseInt(aux2);
                        
                        System.out.println("geraCE Linha 347 "+Integer.toString(geraCE));
                        System.out.println("geraBo Linha 347 "+Integer.toString(geraBo));
                        
                        threadConexao.addParametro("cdEmpresa",cdEmpresa);
                        threadConexao.addParametro("NrSeqControle",nrSeqControle);
                        threadConexao.addParametro("cdHistoricoEntrega",cdHistEnt);
                        threadConexao.addParametro("id",numeroAparelho());
                        threadConexao.addParametro("dsContato",getFoContato().getString());
                       
                        
                        // These values are kept so that the report or receipt upload started later
                        // from the camera canvas can build its URL after this screen is gone.
                        cdEmpresaBo = cdEmpresa;
                        nrSeqControleBo = nrSeqControle;
                        cdHistoricoEntregaBo = cdHistEnt;
                        idWapBo = numeroAparelho();
                        
                        Thread thread = new Thread(threadConexao);
                        thread.start();
                        
                        // The row is removed from both listaReg and the visible list at the same
                        // index, keeping the two aligned by position. Every index lookup in this
                        // class relies on that alignment.
                        listaReg.removeElementAt(getFoEntregas().getSelectedIndex());
                        getFoEntregas().delete(getFoEntregas().getSelectedIndex());
                        getFoContato().setString(""); //Limpa o textfild 
                        
                        // A pending report (geraBo 1) is asked about first. The receipt prompt
                        // then comes from the gerarBO handler or from the Grabber. With only a
                        // receipt pending, geraCE becomes 2 before the prompt, so the later
                        // capture goes to wsGerarCE.
                        if (geraBo == 1)
                        {switchDisplayable(null,  getGerarBO()); }
                        else if (geraCE  == 1)
                        { geraCE = 2; switchDisplayable(null, getGerarCE());  }
                        else
                        { switchDisplayable(null, getFoEntregas());  }
                        
                     }
                    else if (command == backCommand13) {
                            switchDisplayable(null, getFoEntregas());
                    }
                }
                else if (displayable == foDadosColeta) {
                        if (command == List.SELECT_COMMAND) {
                                foDadosColetaAction();
                        }
                        else if (command == backCommand9) {
                                switchDisplayable(null, getFoColetas());
                        }
                        else if (command == okCommand3) {
                                switchDisplayable(null, getFoBaixaColeta());
                        }
                }
                else if (displayable == foDadosEntrega) {
                        if (command == List.SELECT_COMMAND) {
                                foDadosEntregaAction();
                        }
                        else if (command == backCommand10) {
                                switchDisplayable(null, getFoEntregas());
                        }
                        else if (command == okCommand7) {
                                switchDisplayable(null, getFoBaixaEntrega());
                        }
                }
                else if (displayable == foDadosNovaColeta) {
                        if (command == List.SELECT_COMMAND) {
                                foDadosNovaColetaAction();
                        }
                        else if (command == backCommand6) {
                                switchDisplayable(null, getFoNovaColeta());
                        }
                }
                else if (displayable == foEntregas) {
                        if (command == List.SELECT_COMMAND) {
                                foEntregasAction();
                        }
                        else if (command == backCommand1) {
                                switchDisplayable(null, getFoMenu());
                        }
                }
                else if (displayable == foMenu) {
                        if (command == List.SELECT_COMMAND) {
                                foMenuAction();
                        }
                        else if (command == configCommand) {
                                // The form is shown first and then filled, because getFoConfig
                                // creates the text fields that the setString calls need.
                                switchDisplayable(null, getFoConfig());
                                
                                cfgStore config = new cfgStore();
                                
                                config.lerDados();
                                
                                edEnderecoServidor.setString(config.getEnderecoServidor());
                                edNumeroAparelho.setString(config.getNumeroAparelho());
                                edTempoColeta.setString(config.getTempoColeta());
                                edVolumeAlerta.setString(config.getVolumeAlerta());
                                edTonAlerta.setString(config.getTomAlerta());
                                edTempoAlerta.setString(config.getTempoAlerta());
                                config.fecharRecordStore();
                        }
                        else if (command == exitCommand) {
                                exitMIDlet();
                        }
                }
                else if (displayable == foNovaColeta) {
                        if (command == List.SELECT_COMMAND) {
                                foNovaColetaAction();
                        }
                        else if (command == backCommand5) {
                                switchDisplayable(null, getFoMenu());
                        }
                }
                else if (displayable == gerarBO) {
                        // With a receipt still pending, the receipt prompt is shown as an alert
                        // over the delivery list, and geraCE becomes 2 so the later capture goes
                        // to wsGerarCE.
                        if (command == Não) {
                                            if (geraCE == 1){ geraCE = 2; geraBo=0;
                                                    
                                               switchDisplayable(getGerarCE(), getFoEntregas());
                                            }
                                            else{
                                                switchDisplayable(null, getFoEntregas());
                                            }
                        }
                        else if (command == Sim) {
                                switchDisplayable(null, getTelaBo());
                        }
                }
                else if (displayable == gerarCE) {
                        if (command == NaoCE) {
                                switchDisplayable(null, getFoEntregas());
                        }
                        else if (command == SimCE) {
                                getShowCamera();
                        }
                }
                else if (displayable == inicializacao) {
                        if (command == SplashScreen.DISMISS_COMMAND) {
                                switchDisplayable(null, getFoMenu());
                        }
                }
                else if (displayable == telaBo) {
                        if (command == CancelarBO) {
                                switchDisplayable(null, getFoEntregas());
                        }
                        else if (command == CapturarImg) {
                                getShowCamera();
                        }
                }
                else if (displayable == canvas) {
                        if (command == cancelCommand) {
                                // libera a camera, como o Grabber faz depois da captura
                                mPlayer.close();
                                mPlayer = null;
                                mVideoControl = null;
                                switchDisplayable(null, getFoEntregas());
                        }
                        else if (command == btnCapturar) {
                                // Which service the photo goes to depends on geraBo and geraCE.
                                // geraCE is 2 once the receipt prompt has been shown (set in the
                                // foContato handler, the gerarBO "Não" branch and the Grabber). So
                                // with geraBo 1 and geraCE 2 this is the receipt photo, not the
                                // report photo.
                                if(geraBo == 1 && geraCE!=2){
                                    System.out.println("Linha 543 wsGerarBO.jsp geraBo");                                                                          
                                    System.out.println("Linha 544 wsGerarBO.jsp geraCE"+Integer.toString(geraCE));
                                    
                                    String url = enderecoServidor()+"wsGerarBO.jsp"+"?cdEmpresa="+cdEmpresaBo+"&nrSeqControle="+nrSeqControleBo+"&cdHistoricoEntrega="+cdHistoricoEntregaBo+"&idWap="+idWapBo+"&dsObsBo="+codificaUrl(getTelaBo().getString());
                                    System.out.println("Linha 526 "+url);
                                    
                                    // troca os espaços da URL por '+'
                                    while (url.indexOf(' ') > 0)
                                    {
                                    url = url.replace(' ', '+');
                                    }                                                             
                                // The Grabber constructor starts its own capture thread at once.
                                // The wait screen shown next stays up until that thread's finally
                                // block switches the display.
                                grabber = new Grabber(this, url,999,10, "BO_");
                                switchDisplayable(null, aguarde);
                                }
                            else if (geraCE==1 || geraCE==2){
                                System.out.println("Linha 559 wsGerarCE.jsp geraCE");
                                System.out.println("Linha 560 wsGerarCE.jsp geraCE"+Integer.toString(geraCE));
                              
                                // The file name has the form MOB<device number>_<getData()>.jpg.
                                // For example, device 12 at 5 March 2024 09:07:03 gives
                                // MOB12_05-03-2024_09-07-03.jpg.
                                String url = enderecoServidor() +"wsGerarCE.jsp" + "?CdEmpresa="+cdEmpresaBo+"&NrSeqControle="+nrSeqControleBo+"&DsNomeArquivo=MOB"+ numeroAparelho()+"_"+getData()+".jpg"+"&DsTipoArquivo=.jpg";
                                System.out.println("Linha 558 "+url);
                                
                                // troca os espaços da URL por '+'
                                while (url.indexOf(' ') > 0)
                                {
                                url = url.replace(' ', '+');
                                }                                                             
                                
                                // 999 becomes a 999000 ms interval in the Grabber. 10 is the JPEG
                                // quality passed to getSnapshot, and it is inside the accepted
                                // range 1..100.
                                grabber = new Grabber(this, url,999,10,"CE_");
                                switchDisplayable(null, aguarde);
                            }
                        }
                }
        }
        
       
                
                /**
                 * Opens the camera, shows its preview in a CameraCanvas carrying Cancelar and
                 * Capturar, and starts it. The player and control stay in the fields until the
                 * Grabber closes them after capture.
                 */
                public void getShowCamera() 
                {
                    try
                    {
                        Display display = getDisplay();
                        // Create a Player that captures live video.
                        mPlayer = Manager.createPlayer("capture://video");
                        mPlayer.realize();

                        // Get the video control for taking snapshots.
                        mVideoControl = (VideoControl) mPlayer.getControl("VideoControl");
                                            
                        // Place the video in a canvas to view it
                        canvas = new CameraCanvas(this, mVideoControl);
                        
                        canvas.addCommand(getCancelCommand());
                        canvas.addCommand(getBtnCapturar());
                        canvas.setCommandListener(this);
                        
                        display.setCurrent(canvas);

                        mPlayer.start();
                    }
                    catch (IOException ioe)
                    {
                        handleException(ioe);
                    }
                    catch (MediaException me)
                    {
                        handleException(me);
                    }
                    
                }
        
        /**
         * Returns an initiliazed instance of foMenu component.
         * @return the initialized component instance
         */
        public List getFoMenu() {
                if (foMenu == null) {
                        foMenu = new List("Menu Geral", Choice.IMPLICIT);
                        foMenu.append("Coletas", null);
                        foMenu.append("Entregas", null);
                        foMenu.addCommand(getExitCommand());
                        foMenu.addCommand(configCommand);
                        foMenu.setCommandListener(this);
                        foMenu.setSelectedFlags(new boolean[] { false, false });
                }
                return foMenu;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foMenu component.
         */
        public void foMenuAction() {
                String selected = getFoMenu().getString(getFoMenu().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Coletas")) {
                                switchDisplayable(null, getFoColetas());
                        } else if (selected.equals("Entregas")) {
                                switchDisplayable(null, getFoEntregas());
                        }
                }
        }
        
        /**
         * Returns an initiliazed instance of foConfig component.
         * @return the initialized component instance
         */
        public Form getFoConfig() {
                if (foConfig == null) {
                        foConfig = new Form("Configuracoes", new Item[] { getEdNumeroAparelho(), getEdEnderecoServidor(),getEdTempoColeta(),getEdVolumeAlerta(),getEdTonAlerta(),getEdTempoAlerta() });
                        foConfig.addCommand(getBackCommand2());
                        foConfig.addCommand(getOkCommand6());
                        foConfig.setCommandListener(this);
                }
                return foConfig;
        }
        
        /**
         * Returns an initiliazed instance of foColetas component.
         * @return the initialized component instance
         */
        public List getFoColetas() {
                // First use creates the list and starts the collection load. Any exception on the
                // way shows the connection-error alert instead.
                if (foColetas == null) {
                      try {
                        foColetas = new List("Coletas", Choice.IMPLICIT);
                        foColetas.append("Elemento da lista 1", null);
                        foColetas.addCommand(getBackCommand());
                        foColetas.setCommandListener(this);
                        foColetas.setFitPolicy(Choice.TEXT_WRAP_ON);
                        foColetas.setSelectedFlags(new boolean[]{false});
                        // carrega a lista de coletas pelo servico wsColetas
                        carregaColetas();
                      } catch (Exception ex) {
                          switchDisplayable(null, getConexão());
                      }
                }
                return foColetas;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foColetas component.
         */
        public void foColetasAction() {
                String selected = getFoColetas().getString(getFoColetas().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                        switchDisplayable(null, getFoDadosColeta());
                }
        }
        
        /**
         * Returns an initiliazed instance of foEntregas component.
         * @return the initialized component instance
         */
        public List getFoEntregas() {
                // First use creates the list and starts the delivery load.
                if (foEntregas == null) {
                        foEntregas = new List("Entregas", Choice.IMPLICIT);
                        foEntregas.append("Elemento da lista 1", null);
                        foEntregas.addCommand(getBackCommand1());
                        foEntregas.setCommandListener(this);
                        foEntregas.setFitPolicy(Choice.TEXT_WRAP_ON);
                        foEntregas.setSelectedFlags(new boolean[]{false});
                        carregaEntregas();
                }
                return foEntregas;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foEntregas component.
         */
        public void foEntregasAction() {
                String selected = getFoEntregas().getString(getFoEntregas().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                                switchDisplayable(null, getFoDadosEntrega());
                        }
                        // Placeholder rows ("Aguarde..." and the empty-list message) have no
                        // record behind them and open nothing. For a real row, the detail query
                        // uses the first two dash fields of the matching listaReg entry.
                        if(!selected.equals("Aguarde...") && !selected.equals("Não há entregas para este veículo")){
                        switchDisplayable(null, getFoDadosEntrega());
                        foDadosEntrega.deleteAll();
                        ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsDadosEntrega.jws","lista");
                                    int indice = getFoEntregas().getSelectedIndex(); 
                                    String aux =  listaReg.elementAt(indice).toString();
                                    String cdEmpresa = aux.substring(0,aux.indexOf("-"));
                                    aux = aux.substring(aux.indexOf("-")+1,aux.length());
                                    String nrSeqControle = aux.substring(0,aux.indexOf("-"));

                                     threadConexao.addParametro("cdEmpresa",cdEmpresa);
                                     threadConexao.addParametro("nrSeqControle",nrSeqControle);

                                         threadConexao.listaj2me = foDadosEntrega;
                                        Thread thread = new Thread(threadConexao);
                                        thread.start();
                        
                        }
                      }
                }
        
        /**
         * Returns an initiliazed instance of exitCommand component.
         * @return the initialized component instance
         */
        public Command getExitCommand() {
                if (exitCommand == null) {
                        exitCommand = new Command("Sair", Command.EXIT, 0);
                }
                return exitCommand;
        }
        
        /**
         * Returns an initiliazed instance of backCommand component.
         * @return the initialized component instance
         */
        public Command getBackCommand() {
                if (backCommand == null) {
                        backCommand = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand;
        }
        
        /**
         * Returns an initiliazed instance of backCommand1 component.
         * @return the initialized component instance
         */
        public Command getBackCommand1() {
                if (backCommand1 == null) {
                        backCommand1 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand1;
        }
        
        /**
         * Returns an initiliazed instance of backCommand2 component.
         * @return the initialized component instance
         */
        public Command getBackCommand2() {
                if (backCommand2 == null) {
                        backCommand2 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand2;
        }
        
        /**
         * Returns an initiliazed instance of okCommand component.
         * @return the initialized component instance
         */
        public Command getOkCommand() {
                if (okCommand == null) {
                        okCommand = new Command("Confirmar", Command.OK, 0);
                }
                return okCommand;
        }
        
        /**
         * Returns an initiliazed instance of edNumeroAparelho component.
         * @return the initialized component instance
         */
        public TextField getEdNumeroAparelho() {
                if (edNumeroAparelho == null) {
                        edNumeroAparelho = new TextField("Numero do Aparelho", null, 32, TextField.PHONENUMBER);
                }
                return edNumeroAparelho;
        }
        
        /**
         * Returns an initiliazed instance of edEnderecoServidor component.
         * @return the initialized component instance
         */
        public TextField getEdEnderecoServidor() {
                if (edEnderecoServidor == null) {
                        edEnderecoServidor = new TextField("Endereco Servidor", null, 64, TextField.ANY);
                }
                return edEnderecoServidor;
        }
        
        /**
         * Returns an initiliazed instance of backCommand3 component.
         * @return the initialized component instance
         */
        public Command getBackCommand3() {
                if (backCommand3 == null) {
                        backCommand3 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand3;
        }
        
        /**
         * Returns an initiliazed instance of okCommand1 component.
         * @return the initialized component instance
         */
        public Command getOkCommand1() {
                if (okCommand1 == null) {
                        okCommand1 = new Command("Baixar", Command.OK, 0);
                }
                return okCommand1;
        }
        
        /**
         * Returns an initiliazed instance of backCommand4 component.
         * @return the initialized component instance
         */
        public Command getBackCommand4() {
                if (backCommand4 == null) {
                        backCommand4 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand4;
        }
        
        /**
         * Returns an initiliazed instance of foNovaColeta component.
         * @return the initialized component instance
         */
        public List getFoNovaColeta() {
                if (foNovaColeta == null) {
                        foNovaColeta = new List("Nova Coleta", Choice.IMPLICIT);
                        foNovaColeta.append("Elemento da lista 1", null);
                        foNovaColeta.addCommand(getBackCommand5());
                        foNovaColeta.setCommandListener(this);
                        foNovaColeta.setSelectedFlags(new boolean[]{false});
                        foNovaColeta.deleteAll();
                        
                }
                // Copies every pending new collection into both foNovaColeta and foColetas, and
                // its whole row from the search into listaNovaCol, which stays in step with
                // foNovaColeta; a connection error row has no whole row and stands for itself.
                // foColetas must already exist, which startApp guarantees when the timers are
                // running. carregaColetas then reloads foColetas, and the pending list is emptied
                // so the timer check stops firing until the next search finds rows.
                for (int i=0; i<novasColetas.size();i++){
                    foNovaColeta.append(novasColetas.getString(i),null);
                    listaNovaCol.addElement(i<listaNovaColBusca.size() ? listaNovaColBusca.elementAt(i) : novasColetas.getString(i));
                    foColetas.append(novasColetas.getString(i),null);
                }
                carregaColetas();
                novasColetas.deleteAll();
                return foNovaColeta;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foNovaColeta component.
         */
        public void foNovaColetaAction() {
                String selected = getFoNovaColeta().getString(getFoNovaColeta().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                        switchDisplayable(null, getFoDadosNovaColeta());
                }
        }
        
        /**
         * Returns an initiliazed instance of backCommand5 component.
         * @return the initialized component instance
         */
        public Command getBackCommand5() {
                if (backCommand5 == null) {
                        backCommand5 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand5;
        }
        
        /**
         * Returns an initiliazed instance of foDadosNovaColeta component.
         * @return the initialized component instance
         */
        public List getFoDadosNovaColeta() {
                if (foDadosNovaColeta == null) {
                        foDadosNovaColeta = new List("Dados Nova Coleta", Choice.IMPLICIT);
                        foDadosNovaColeta.addCommand(getBackCommand6());
                        foDadosNovaColeta.setCommandListener(this);
                }
                // listaNovaCol holds the whole row of each row of foNovaColeta, as the search
                // that found it returned it. Placeholder rows are skipped. For a real row
                // "cdEmpresa-nrColeta" the details are fetched into foDadosNovaColeta on a worker
                // thread.
                if(!listaNovaCol.elementAt(getFoNovaColeta().getSelectedIndex()).toString().equals("Aguarde...")){
                    foDadosNovaColeta.deleteAll();
                ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsDadosColeta.jws","lista");
                String aux =  listaNovaCol.elementAt(getFoNovaColeta().getSelectedIndex()).toString();
                String cdEmpresa = aux.substring(0,aux.indexOf("-"));
                String nrColeta = aux.substring(aux.indexOf("-")+1,aux.length());
                threadConexao.addParametro("cdEmpresa",cdEmpresa);
                threadConexao.addParametro("nrColeta",nrColeta);
                threadConexao.listaj2me = foDadosNovaColeta;
                Thread thread = new Thread(threadConexao);
                thread.start();
                }
                return foDadosNovaColeta;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foDadosNovaColeta component.
         */
        public void foDadosNovaColetaAction() {
                String selected = getFoDadosNovaColeta().getString(getFoDadosNovaColeta().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                }
        }
        
        /**
         * Returns an initiliazed instance of foBaixaEntrega component.
         * @return the initialized component instance
         */
        public List getFoBaixaEntrega() {
                // The history list is built and loaded only once. After that, listaOcoren and
                // foBaixaEntrega keep the first result for the rest of the session.
                if (foBaixaEntrega == null) {
                        foBaixaEntrega = new List("Historico Baixa", Choice.IMPLICIT);
                        foBaixaEntrega.append("Elemento da lista 1", null);
                        foBaixaEntrega.addCommand(getBackCommand7());
                        foBaixaEntrega.addCommand(getOkBaixaEntrega());
                        foBaixaEntrega.setCommandListener(this);
                        foBaixaEntrega.setFitPolicy(Choice.TEXT_WRAP_ON);
                        foBaixaEntrega.setSelectedFlags(new boolean[]{false});
                        foBaixaEntrega.deleteAll();
                        foBaixaEntrega.append("Aguarde...",null);
                        
                ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsHistEnt.jws","lista");
                threadConexao.listaj2me = foBaixaEntrega;
                Thread thread = new Thread(threadConexao);
                thread.start();
                // listaOcoren shares the worker's Vector, and its indices line up with
                // foBaixaEntrega rows.
                listaOcoren = threadConexao.listaj2Full;
           
       }
        
                return foBaixaEntrega;
        }
                
                
        
        /**
         * Performs an action assigned to the selected list element in the foBaixaEntrega component.
         */
        public void foBaixaEntregaAction() {
                String selected = getFoBaixaEntrega().getString(getFoBaixaEntrega().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                }
        }
        
        /**
         * Returns an initiliazed instance of backCommand6 component.
         * @return the initialized component instance
         */
        public Command getBackCommand6() {
                if (backCommand6 == null) {
                        backCommand6 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand6;
        }
                
        /**
         * Returns an initiliazed instance of backCommand7 component.
         * @return the initialized component instance
         */
        public Command getBackCommand7() {
                if (backCommand7 == null) {
                        backCommand7 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand7;
        }
        
        /**
         * Returns an initiliazed instance of backCommand8 component.
         * @return the initialized component instance
         */
        public Command getBackCommand8() {
                if (backCommand8 == null) {
                        backCommand8 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand8;
        }
        
        /**
         * Returns an initiliazed instance of okCommand2 component.
         * @return the initialized component instance
         */
        public Command getOkCommand2() {
                if (okCommand2 == null) {
                        okCommand2 = new Command("Confirma", Command.OK, 0);
                }
                return okCommand2;
        }
        
        /**
         * Returns an initiliazed instance of foDadosColeta component.
         * @return the initialized component instance
         */
        public List getFoDadosColeta() {
                if (foDadosColeta == null) {
                        foDadosColeta = new List("Dados Coleta", Choice.IMPLICIT);
                        foDadosColeta.append("Elemento da lista 1", null);
                        foDadosColeta.addCommand(getBackCommand9());
                        foDadosColeta.addCommand(getOkCommand3());
                        foDadosColeta.setCommandListener(this);
                        foDadosColeta.setFitPolicy(Choice.TEXT_WRAP_ON);
                        foDadosColeta.setSelectedFlags(new boolean[]{false});
                        
                }
                // Placeholder rows of foColetas are not records, so no detail query is started
                // for them. For a real row, listaRegCol lines up with foColetas by index.
                if(!getFoColetas().getString(getFoColetas().getSelectedIndex()).equals("Aguarde...") && !getFoColetas().getString(getFoColetas().getSelectedIndex()).equals("Não há coletas para este veículo")){
                foDadosColeta.deleteAll();
                foDadosColeta.append("Aguarde...",null);
                ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsDadosColeta.jws","lista");
                // Row "cdEmpresa-nrColeta": everything after the first dash is the collection
                // number.
                String aux =  listaRegCol.elementAt(getFoColetas().getSelectedIndex()).toString();
                String cdEmpresa = aux.substring(0,aux.indexOf("-"));
                String nrColeta = aux.substring(aux.indexOf("-")+1,aux.length());
                
                threadConexao.addParametro("cdEmpresa",cdEmpresa);
                threadConexao.addParametro("nrColeta",nrColeta);
                threadConexao.listaj2me = foDadosColeta;
                Thread thread = new Thread(threadConexao);
                thread.start();
                // Shares the worker's Vector, which is filled as results arrive.
                listaDadosColeta = threadConexao.listaj2Full;
                }
                return foDadosColeta;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foDadosColeta component.
         */
        public void foDadosColetaAction() {
                String selected = getFoDadosColeta().getString(getFoDadosColeta().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                        switchDisplayable(null, getFoBaixaColeta());
                }
        }
        
        /**
         * Returns an initiliazed instance of backCommand9 component.
         * @return the initialized component instance
         */
        public Command getBackCommand9() {
                if (backCommand9 == null) {
                        backCommand9 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand9;
        }
        
        /**
         * Returns an initiliazed instance of okCommand3 component.
         * @return the initialized component instance
         */
        public Command getOkCommand3() {
                if (okCommand3 == null) {
                        okCommand3 = new Command("Baixar", Command.OK, 0);
                }
                return okCommand3;
        }
        
        /**
         * Returns an initiliazed instance of foDadosEntrega component.
         * @return the initialized component instance
         */
        public List getFoDadosEntrega() {
                if (foDadosEntrega == null) {
                        foDadosEntrega = new List("Dados Entrega", Choice.IMPLICIT);
                        foDadosEntrega.append("Elemento da lista 1", null);
                        foDadosEntrega.addCommand(getBackCommand10());
                        foDadosEntrega.addCommand(getOkCommand7());
                        foDadosEntrega.setCommandListener(this);
                        foDadosEntrega.setFitPolicy(Choice.TEXT_WRAP_ON);
                        foDadosEntrega.setSelectedFlags(new boolean[]{false});
                        
                }
                return foDadosEntrega;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foDadosEntrega component.
         */
        public void foDadosEntregaAction() {
                String selected = getFoDadosEntrega().getString(getFoDadosEntrega().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                }
        }
        
        /**
         * Returns an initiliazed instance of okCommand4 component.
         * @return the initialized component instance
         */
        public Command getOkCommand4() {
                if (okCommand4 == null) {
                        okCommand4 = new Command("Confirma", Command.OK, 0);
                }
                return okCommand4;
        }
        
        /**
         * Returns an initiliazed instance of backCommand10 component.
         * @return the initialized component instance
         */
        public Command getBackCommand10() {
                if (backCommand10 == null) {
                        backCommand10 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand10;
        }
        
        /**
         * Returns an initiliazed instance of edTempoColeta component.
         * @return the initialized component instance
         */
        public TextField getEdTempoColeta() {
                if (edTempoColeta == null) {
                        edTempoColeta = new TextField("Busca Coletas (min)", null, 32, TextField.NUMERIC);
                }
                return edTempoColeta;
        }
        
        /**
         * Returns an initiliazed instance of backCommand11 component.
         * @return the initialized component instance
         */
        public Command getBackCommand11() {
                if (backCommand11 == null) {
                        backCommand11 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand11;
        }
        
        /**
         * Returns an initiliazed instance of foBaixaColeta component.
         * @return the initialized component instance
         */
        public List getFoBaixaColeta() {
                // Loaded once on first use, like the delivery history. listaHistCol shares the
                // worker's Vector.
                if (foBaixaColeta == null) {
                        foBaixaColeta = new List("Baixa Coleta", Choice.IMPLICIT);
                        foBaixaColeta.addCommand(getBackCommand12());
                        foBaixaColeta.addCommand(getOkCommand5());
                        foBaixaColeta.setCommandListener(this);
                        foBaixaColeta.deleteAll();
                foBaixaColeta.append("Aguarde...",null);
                ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsHistCol.jws","lista");
                threadConexao.listaj2me = foBaixaColeta;
                Thread thread = new Thread(threadConexao);
                thread.start();
                listaHistCol = threadConexao.listaj2Full;       
                }
                return foBaixaColeta;
        }
        
        /**
         * Performs an action assigned to the selected list element in the foBaixaColeta component.
         */
        public void foBaixaColetaAction() {
                String selected = getFoBaixaColeta().getString(getFoBaixaColeta().getSelectedIndex());
                if (selected != null) {
                        if (selected.equals("Elemento da lista 1")) {
                        }
                }
        }
        
        /**
         * Returns an initiliazed instance of backCommand12 component.
         * @return the initialized component instance
         */
        public Command getBackCommand12() {
                if (backCommand12 == null) {
                        backCommand12 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand12;
        }
        
        /**
         * Returns an initiliazed instance of okCommand5 component.
         * @return the initialized component instance
         */
        public Command getOkCommand5() {
                if (okCommand5 == null) {
                        okCommand5 = new Command("Baixar", Command.OK, 0);
                }
                return okCommand5;
        }
        
        /**
         * Returns an initiliazed instance of edVolumeAlerta component.
         * @return the initialized component instance
         */
        public TextField getEdVolumeAlerta() {
                if (edVolumeAlerta == null) {
                        edVolumeAlerta = new TextField("Vol. Alerta (0..100)", null, 32, TextField.NUMERIC);
                }
                return edVolumeAlerta;
        }
        
        /**
         * Returns an initiliazed instance of edTonAlerta component.
         * @return the initialized component instance
         */
        public TextField getEdTonAlerta() {
                if (edTonAlerta == null) {
                        edTonAlerta = new TextField("Ton. Alerta (0..127)", null, 32, TextField.NUMERIC);
                }
                return edTonAlerta;
        }
        
        /**
         * Returns an initiliazed instance of edTempoAlerta component.
         * @return the initialized component instance
         */
        public TextField getEdTempoAlerta() {
                if (edTempoAlerta == null) {
                        edTempoAlerta = new TextField("Tempo Alerta (miliseg)", null, 32, TextField.NUMERIC);
                }
                return edTempoAlerta;
        }
        
        /**
         * Returns an initiliazed instance of okCommand6 component.
         * @return the initialized component instance
         */
        public Command getOkCommand6() {
                if (okCommand6 == null) {
                        okCommand6 = new Command("Salvar", Command.OK, 0);
                }
                return okCommand6;
        }
        
        /**
         * Returns an initiliazed instance of OkContato component.
         * @return the initialized component instance
         */
        public Command getOkContato() {
                if (OkContato == null) {
                        OkContato = new Command("Baixar", "Baixar", Command.OK, 0);
                }
                return OkContato;
        }
        
        /**
         * Returns an initiliazed instance of foContato component.
         * @return the initialized component instance
         */
        public TextBox getFoContato() {
                if (foContato == null) {
                        foContato = new TextBox("Contato", "", 100, TextField.ANY);
                        foContato.addCommand(getOkContato());
                        foContato.addCommand(getBackCommand13());
                        foContato.setCommandListener(this);
                }
                return foContato;
        }
        
       
        /**
         * Returns an initiliazed instance of backCommand13 component.
         * @return the initialized component instance
         */
        public Command getBackCommand13() {
                if (backCommand13 == null) {
                        backCommand13 = new Command("Voltar", Command.BACK, 0);
                }
                return backCommand13;
        }
        
        /**
         * Returns an initiliazed instance of itemCommand component.
         * @return the initialized component instance
         */
        public Command getItemCommand() {
                if (itemCommand == null) {
                        itemCommand = new Command("Item", Command.ITEM, 0);
                }
                return itemCommand;
        }
        
        /**
         * Returns an initiliazed instance of OkBaixaEntrega component.
         * @return the initialized component instance
         */
        public Command getOkBaixaEntrega() {
                if (OkBaixaEntrega == null) {
                        OkBaixaEntrega = new Command("Confirmar", "Confirmar", Command.OK, 0);
                }
                return OkBaixaEntrega;
        }
        
        /**
         * Returns an initiliazed instance of okCommand7 component.
         * @return the initialized component instance
         */
        public Command getOkCommand7() {
                if (okCommand7 == null) {
                        okCommand7 = new Command("Confirmar", "Confirmar", Command.OK, 0);
                }
                return okCommand7;
        }
        
        /**
         * Returns an initiliazed instance of Não component.
         * @return the initialized component instance
         */
        public Command getNão() {
                if (Não == null) {
                        Não = new Command("Não", "Não", Command.CANCEL, 0);
                }
                return Não;
        }
        
        /**
         * Returns an initiliazed instance of Sim component.
         * @return the initialized component instance
         */
        public Command getSim() {
                if (Sim == null) {
                        Sim = new Command("Sim", Command.OK, 0);
                }
                return Sim;
        }
        
        /**
         * Returns an initiliazed instance of okCommand8 component.
         * @return the initialized component instance
         */
        public Command getOkCommand8() {
                if (okCommand8 == null) {
                        okCommand8 = new Command("Ok", Command.OK, 0);
                }
                return okCommand8;
        }
        
        /**
         * Returns an initiliazed instance of telaBo component.
         * @return the initialized component instance
         */
        public TextBox getTelaBo() {
                if (telaBo == null) {
                        telaBo = new TextBox("Descrição da Ocorrencia", null, 100, TextField.ANY);
                        telaBo.addCommand(getCancelarBO());
                        telaBo.addCommand(getCapturarImg());
                        telaBo.setCommandListener(this);
                      
                }
                return telaBo;
        }
        
        /**
         * Returns an initiliazed instance of itemCommand1 component.
         * @return the initialized component instance
         */
        public Command getItemCommand1() {
                if (itemCommand1 == null) {
                        itemCommand1 = new Command("Item", Command.ITEM, 0);
                }
                return itemCommand1;
        }
        
        /**
         * Returns an initiliazed instance of CancelarBO component.
         * @return the initialized component instance
         */
        public Command getCancelarBO() {
                if (CancelarBO == null) {
                        CancelarBO = new Command("Cancelar", Command.CANCEL, 0);
                }
                return CancelarBO;
        }
        
        /**
         * Returns an initiliazed instance of CapturarImg component.
         * @return the initialized component instance
         */
        public Command getCapturarImg() {
                if (CapturarImg == null) {
                        CapturarImg = new Command("Capturar", "Capturar Imagem", Command.ITEM, 0);
                }
                return CapturarImg;
        }
        
        /**
         * Returns an initiliazed instance of cancelCommand component.
         * @return the initialized component instance
         */
        public Command getCancelCommand() {
                if (cancelCommand == null) {
                        cancelCommand = new Command("Cancelar", Command.CANCEL, 0);
                }
                return cancelCommand;
        }
        
        /**
         * Returns an initiliazed instance of btnCapturar component.
         * @return the initialized component instance
         */
        public Command getBtnCapturar() {
                if (btnCapturar == null) {
                        btnCapturar = new Command("Capturar", Command.OK, 0);
                }
                return btnCapturar;
        }
        
        /**
         * Returns an initiliazed instance of inicializacao component.
         * @return the initialized component instance
         */
        public SplashScreen getInicializacao() {
                if (inicializacao == null) {
                        inicializacao = new SplashScreen(getDisplay());
                        
                        inicializacao.setTitle("StMobile");
                        inicializacao.setCommandListener(this);
                        inicializacao.setFullScreenMode(true);
                        inicializacao.setImage(getImage1());
                        inicializacao.setText("Inicializando ...");
                        // The splash cannot be skipped and dismisses itself after 1000 ms, which
                        // leads to the main menu.
                        inicializacao.setAllowTimeoutInterrupt(false);
                        inicializacao.setTimeout(1000);
                }
                
                return inicializacao;
        }
        
        /**
         * Returns an initiliazed instance of image1 component.
         * @return the initialized component instance
         */
        public Image getImage1() {
                if (image1 == null) {
                        try {
                                // If the image cannot be loaded, the error is printed and null is
                                // returned, so the splash and wait screens show no image.
                                image1 = Image.createImage("/logo_softran 64x64 72dpi fundo transparente.png");
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
                return image1;
        }
        
        /**
         * Returns an initiliazed instance of itemCommand2 component.
         * @return the initialized component instance
         */
        public Command getItemCommand2() {
                if (itemCommand2 == null) {
                        itemCommand2 = new Command("Item", Command.ITEM, 0);
                }
                return itemCommand2;
        }
        
        /**
         * Returns an initiliazed instance of gerarBO component.
         * @return the initialized component instance
         */
        public Alert getGerarBO() {
                if (gerarBO == null) {
                        gerarBO = new Alert("Gerar BO", "O histórico informado esta vinculado a um Boletim de Ocorrência. Deseja gerar a BO?", null, null);
                        gerarBO.addCommand(getSim());
                        gerarBO.addCommand(getNão());
                        gerarBO.setCommandListener(this);
                        gerarBO.setTimeout(Alert.FOREVER);
                }
                return gerarBO;
        }
        
        /**
         * Returns an initiliazed instance of gerarCE component.
         * @return the initialized component instance
         */
        public Alert getGerarCE() {
                if (gerarCE == null) {
                        gerarCE = new Alert("Comprovante de Entrega", "O tipo do histórico informado necessita de uma FOTOGRÁFIA do Comprovante de Entrega. Deseja fotografar o Comprovante de Entrega agora?", null, null);
                        gerarCE.addCommand(getSimCE());
                        gerarCE.addCommand(getNaoCE());
                        gerarCE.setCommandListener(this);
                        gerarCE.setTimeout(Alert.FOREVER);
                }
                return gerarCE;
        }
        
        /**
         * Returns an initiliazed instance of SimCE component.
         * @return the initialized component instance
         */
        public Command getSimCE() {
                if (SimCE == null) {
                        SimCE = new Command("Sim", "Sim", Command.OK, 0);
                }
                return SimCE;
        }
        
        /**
         * Returns an initiliazed instance of NaoCE component.
         * @return the initialized component instance
         */
        public Command getNaoCE() {
                if (NaoCE == null) {
                        NaoCE = new Command("Não", Command.CANCEL, 0);
                }
                return NaoCE;
        }
        
        /**
         * Returns an initiliazed instance of CancelarCE component.
         * @return the initialized component instance
         */
        public Command getCancelarCE() {
                if (CancelarCE == null) {
                        CancelarCE = new Command("Cancelar", Command.CANCEL, 0);
                }
                return CancelarCE;
        }
        
        /**
         * Returns an initiliazed instance of CapturarImgCE component.
         * @return the initialized component instance
         */
        public Command getCapturarImgCE() {
                if (CapturarImgCE == null) {
                        CapturarImgCE = new Command("Capturar", "Capturar Imagem", Command.ITEM, 0);
                }
                return CapturarImgCE;
        }
        
        /**
         * Returns an initiliazed instance of task component.
         * @return the initialized component instance
         */
        public SimpleCancellableTask getTask() {
                if (task == null) {
                        task = new SimpleCancellableTask();
                        task.setExecutable(new Executable() {
                                public void execute() throws Exception {
                                }
                        });
                }
                return task;
        }
        
        /**
         * Returns an initiliazed instance of Conexão component.
         * @return the initialized component instance
         */
        public Alert getConexão() {
                if (Conexão == null) {
                        Conexão = new Alert("Erro na conexão", "Houve um erro na conexão de dados, deseja tentar novamente ?", null, AlertType.CONFIRMATION);
                        Conexão.addCommand(getBTReenviar());
                        Conexão.addCommand(getBTVoltar());
                        Conexão.setCommandListener(this);
                        Conexão.setTimeout(Alert.FOREVER);
                }
                return Conexão;
        }
        
        /**
         * Returns an initiliazed instance of BTReenviar component.
         * @return the initialized component instance
         */
        public Command getBTReenviar() {
                if (BTReenviar == null) {
                        BTReenviar = new Command("Sim", Command.ITEM, 0);
                }
                return BTReenviar;
        }
        
        /**
         * Returns an initiliazed instance of BTVoltar component.
         * @return the initialized component instance
         */
        public Command getBTVoltar() {
                if (BTVoltar == null) {
                        BTVoltar = new Command("Voltar", Command.BACK, 0);
                }
                return BTVoltar;
        }
        
        /**
         * Returns a display instance.
         * @return the display instance.
         */
        public Display getDisplay () {
                return Display.getDisplay(this);
        }
        
        /**
         * Exits MIDlet.
         */
        public void exitMIDlet() {
                // Clears the screen before destroyApp and notifyDestroyed end the MIDlet.
                switchDisplayable (null, null);
                destroyApp (true);
                notifyDestroyed();
        }

        
        //// Agendar Busca New Coleta no servidor
        
        public void agendaBuscaNovaColeta(int minutos) {
            timer = new Timer();
            // Converts minutes to milliseconds: 5 minutes gives 5*60*1000 = 300000 ms for both the
            // first delay and the period. A value of 0 or less would make Timer throw, which is
            // why startApp only calls this when tempoColeta() > 0. Each call creates a new Timer
            // and overwrites the timer field.
            int tempo = minutos*60*1000;
            timer.scheduleAtFixedRate(new TarefaBuscaNovaColeta(this),tempo,tempo);
        }
        
        /**
         * Shows the message in the shared alert until the user dismisses it.
         */
        public void showAlert(String error) {
            Display display = getDisplay();
            alert.setString(error);
            alert.setTimeout(Alert.FOREVER);
            alert.setType(AlertType.CONFIRMATION);
            display.setCurrent(alert);
        }
        
        /**
         * Timer task that starts a new background query for collections not yet listed, at each
         * period set in agendaBuscaNovaColeta.
         */
        static class TarefaBuscaNovaColeta extends TimerTask {
            private final menuPrincipal principal;

            TarefaBuscaNovaColeta(menuPrincipal principal) {
                this.principal = principal;
            }
            
            public void run() {
                principal.executaWebServiceNovasColetas();
            }
        }
        
        ////// VERIFICA NOVAS COLETAS NA LISTA DE COLETAS /////
        public void agendaVerificaNovaColeta(int minutos){
            timer = new Timer();
            // Uses 30 seconds per unit, so the check runs twice as often as the search. For 5
            // minutes that is 5*30*1000 = 150000 ms. The timer field is overwritten by the Timer
            // made here.
            int tempo = minutos*30*1000;
            timer.scheduleAtFixedRate(new TarefaNovaColeta(this),tempo,tempo);
        }
        
        /**
         * Timer task that, when the last query returned rows, plays the alert tone and brings up
         * the new-collection screen. It runs on the Timer thread, not the UI event thread.
         */
        static class TarefaNovaColeta extends TimerTask{
            private final menuPrincipal principal;

            TarefaNovaColeta(menuPrincipal principal) {
                this.principal = principal;
            }
            
            public void run() {
                if(principal.novasColetas.size()>0){
                    try {
                        // The tone, duration and volume come from the stored settings as strings.
                        // An empty or non-numeric value only skips the tone, so the Timer goes on.
                        // The config form labels the ranges as 0..127 for the tone and 0..100 for
                        // the volume.
                        Manager.playTone(Integer.parseInt(principal.tomAlerta()),Integer.parseInt(principal.tempoAlerta()),Integer.parseInt(principal.volumeAlerta()));
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                    // The list is cleared first because getFoNovaColeta appends the pending rows
                    // again on every call.
                    if(principal.foNovaColeta!=null) {
                        principal.foNovaColeta.deleteAll();
                        principal.listaNovaCol.removeAllElements();
                    }
                    principal.switchDisplayable(null, principal.getFoNovaColeta());
                }
            }
        }
        
        //// FIM VERIFICA NOVAS COLETAS NA LISTA DE COLETAS /////
        
        /**
         * Called when MIDlet is started.
         * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
         */
        public void startApp() {
                // initialize and startMIDlet run only on the first start. A resume after pauseApp
                // skips them, and the timers started then keep running.
                if (midletPaused) {
                        resumeMIDlet();
                } else {
                        initialize();
                        startMIDlet();
                }
                // The timers and the initial collection load only start when the configured
                // interval is positive. tempoColeta gives 0 for an empty or non-numeric value.
                if(!midletPaused && tempoColeta()>0){
                    getFoColetas();
                    agendaBuscaNovaColeta(tempoColeta());   //minutos
                    agendaVerificaNovaColeta(tempoColeta());
                }
                midletPaused = false;
        }
        
        /**
         * Same pattern as carregaEntregas, for collections. An empty filter asks for the full
         * list, and listaRegCol shares the worker's Vector.
         */
        public void carregaColetas(){
            foColetas.deleteAll();
            foColetas.append("Aguarde...", null);
            ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsColetas.jws","lista");
            threadConexao.addParametro("id",numeroAparelho());
            threadConexao.addParametro("filtro","");
            threadConexao.listaj2me = foColetas;

            Thread thread = new Thread(threadConexao);
            listaRegCol = threadConexao.listaj2Full;

            if(listaRegCol.isEmpty()){
               foColetas.deleteAll();
               foColetas.append("Não há coletas para este veículo", null);
            }
            thread.start();
        }
        public void executaWebServiceNovasColetas(){
            String filtro = "";
            // The filter is built from every visible collection row, taking the text after the
            // first dash and joining them with commas. For rows "3-10" and "3-11" the filter is
            // "10,11". Placeholder rows such as "Aguarde..." contain no dash, so their whole text
            // is added.
            if(foColetas.size()>0){
                String str = "";
                for(int i=0;i<foColetas.size();i++){
                    str = foColetas.getString(i);
                    str = str.substring(str.indexOf("-")+1, str.length());
                    filtro+=","+str;
                }
                // Drops the leading comma added before the first item. This only runs when at
                // least one row exists, so substring(1) never sees an empty string.
                filtro = filtro.substring(1, filtro.length());
            }
            ThreadConexao threadConexao = new ThreadConexao(enderecoServidor()+"wsColetas.jws","lista");
            threadConexao.addParametro("id",numeroAparelho());
            threadConexao.addParametro("filtro",filtro);
            // The list is cleared before the worker thread fills it. TarefaNovaColeta takes a
            // non-empty size as the sign that new collections arrived.
            novasColetas.deleteAll();
            threadConexao.listaj2me = novasColetas;

            Thread thread = new Thread(threadConexao);
            thread.start();

            // listaNovaColBusca refers to the same Vector the worker fills, so it grows as
            // results arrive. getFoNovaColeta copies its rows into listaNovaCol with the rows it
            // shows, so later searches leave the rows shown in foNovaColeta alone.
            listaNovaColBusca = threadConexao.listaj2Full;
        }
        
        
        /**
         * Called when MIDlet is paused.
         */
        public void pauseApp() {
                midletPaused = true;
        }
        
        /**
         * Called to signal the MIDlet to terminate.
         * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
         */
        public void destroyApp(boolean unconditional) {
        }
    /**
     * Canvas that takes a snapshot from menuPrincipal's camera, stores it, posts it to the given
     * URL, and then moves the flow on to the next screen.
     */
    public static class Grabber extends Canvas implements Runnable {
 
        private int height;
        private int width;
        private static final boolean emulator = false;
        private boolean running;
        private int interval;
        private int quality;
        private String url;
        private String prefixoNome;
        private Alert alert;
        private final menuPrincipal principal;

        /**
         * Stores the target URL and file prefix, then starts capture on a new thread right away.
         * interval is seconds, turned into milliseconds with a 1000 ms floor. quality outside
         * 1..100 falls back to 50.
         */
        Grabber(menuPrincipal principal, String url, int interval, int quality, String prefixoNome) {
            this.principal = principal;
            alert = new Alert("Snapper Alert");
            this.url = url;
            this.interval = interval< 1 ? 1000 : 1000*interval;
            this.quality = (quality > 0) && (quality <= 100) ? quality : 50;
            this.prefixoNome = prefixoNome;
            
            Thread t = new Thread(this);
            t.start();
            
            System.out.println("Linha 2023 url"+url);
        }
 
        /**
         * Only records the current size; it draws nothing.
         */
        public void paint(Graphics g) {
            height = getHeight();
            width = getWidth();
 
        }
 
        public void run() {           
    
            System.out.println("Linha 2057 run() starte");
            running = true;

            try
            {
                System.out.println("Linha 2061 run() try");
                boolean status;
                
                if (!emulator)
                {
                    status = capture(url, quality);

                    System.out.println("Linha 2072 Else emulator");

                    if (!status)
                        running = false;
                }
                else
                    status = capture_emulator(url);
            }
            finally
            {
                // libera a camera e volta para a tela seguinte do fluxo
                principal.mPlayer.close();
                principal.mPlayer = null;
                principal.mVideoControl = null;
                
                // After the photo is sent, the next screen depends on the flags kept from the last
                // delivery write-off. If geraBo is 1 and geraCE is still 1, the incident-report
                // photo has just been taken. geraCE is then set to 2 and the delivery-receipt
                // prompt is shown next. In every other case the user returns to the delivery list,
                // after the alert of a failed capture, save or upload if there was one.
                Alert falha = alert.getString() == null ? null : alert;
                if (principal.geraBo == 1)
                  {
                    if(principal.geraCE==1){
                        principal.geraCE = 2;
                        principal.telaBo.setString("");
                        principal.switchDisplayable(null, principal.getGerarCE());
                    }else{
                             principal.telaBo.setString("");
                             principal.switchDisplayable(falha, principal.getFoEntregas());
                        }                                       
               }
                else
                {
                    principal.switchDisplayable(falha, principal.getFoEntregas());
                }
                }   
        }
        public void quit() {
            running = false;
        }

        /**
         * Takes one JPEG snapshot. The image is uploaded only if it was written to local storage
         * first. The method returns true whatever happens, so run never marks a failed capture.
         */
        private boolean capture(String url, int quality) {
            byte[] jpg = null;
        
            try {  
                jpg = principal.mVideoControl.getSnapshot("encoding=jpeg&quality=" + quality);
            } catch (MediaException me) {
                    handleException(me);
            }
 
            if (null != jpg) {
                boolean saved = saveImage(prefixoNome + principal.getNomeArquivoUpload(), jpg);
                
                if (saved)
                    httpUpload(url, prefixoNome+principal.getNomeArquivoUpload(), jpg);
            }
 
            return true;
        }
 
        public boolean saveImage(String file_name, byte[] jpg){
         
                boolean isSaved = false;
                Enumeration root = null;
                String restorepath = "";
                String rootName = "";
                OutputStream fos = null;
                
                FileConnection fc = null;
                FileConnection fw = null;
                
                root = FileSystemRegistry.listRoots();
                
                // usa a ultima raiz do sistema de arquivos
                while(root.hasMoreElements()) {
                        rootName = (String)root.nextElement();
                }
                
                restorepath = "file:///"+rootName+"backup"; 
                
                try

                {
                        fc = (FileConnection) Connector.open(restorepath);
  
                        if (!fc.exists())
                                fc.mkdir();
                        
                        fc.close();
                }
                catch (Exception ex)
                {
                    showAlert("Error - Folder not created - 1 : " + ex.getMessage());  
                    System.out.println("Error - Folder not created - 1 : " + ex.getMessage());
                }
                finally{
                        try
                        {
                                if (fc != null)
                                    fc.close();
                        }
                        catch (Exception e) {
                        }
                }
                
                try

                {
                        fw = (FileConnection) Connector.open(restorepath+"/"+file_name);
                        
                        if (!fw.exists())
                            fw.create();
                        
                        fos = fw.openOutputStream();
                        fos.write(jpg);
                        
                        isSaved = true;
                }

                catch (Exception ex)
                {
                        showAlert("Error - File is not writable - 1 " + ex.getMessage());
                        System.out.println("Error - File is not writable - 1 " + ex.getMessage());
                        ex.printStackTrace();
                }
                finally
                {
                        try

                        {
                                if (fos != null)
                                {
                                        fos.flush();
                                        fos.close();
                                }
                                
                                if (fw != null)
                                        fw.close();

                        }

                        catch (Exception ex) {

                                ex.printStackTrace();
                        }
                }
                
                // Second attempt with the localhost form of the file URL. Some devices accept only
                // one of the two forms.
                restorepath = "file://localhost/"+rootName+"backup"; 
                
                
                try

                {
                        fc = (FileConnection) Connector.open(restorepath);
  
                        if (!fc.exists())
                                fc.mkdir();
                        
                        fc.close();
                }
                catch (Exception ex)
                {
                    showAlert("Error - Folder not created - 2 " + ex.getMessage()); 
                    System.out.println("Error - Folder not created - 2 " + ex.getMessage());
                }
                finally{
                        try
                        {
                                if (fc != null)
                                    fc.close();
                        }
                        catch (Exception e) {
                        }
                }
                
                try

                {
                        fw = (FileConnection) Connector.open(restorepath+"/"+file_name);
                        
                        if (!fw.exists())
                            fw.create();
                        
                        fos = fw.openOutputStream();
                        fos.write(jpg);
                        
                        isSaved = true;
                }

                catch (Exception ex)
                {
                        showAlert("Error - File is not writable - 2 " + ex.getMessage());
                        System.out.println("Error - File is not writable - 2 " + ex.getMessage());
                        ex.printStackTrace();
                }
                finally
                {
                        try

                        {
                                if (fos != null)
                                {
                                        fos.flush();
                                        fos.close();
                                }
                                
                                if (fw != null)
                                        fw.close();

                        }

                        catch (Exception ex) {

                                ex.printStackTrace();
                        }
                }
        
                        return isSaved;
        }
 
        /**
         * Only fills in this Grabber's alert; run shows it when the capture ends.
         */
        public void showAlert(String error){
            alert.setString(error);
            alert.setTimeout(Alert.FOREVER);
            alert.setType(AlertType.ERROR);
        }
 
        private boolean capture_emulator(String url) {

            boolean success = false;

            System.out.println("Linha 2237 codigos");
            
            return success;
        }
 
        private void handleException(Exception e) {
            Alert a = new Alert("Exception", e.toString(), null, null);
            a.setTimeout(Alert.FOREVER);
            alert = a;
        }
        
        /**
         * Posts the image as a single multipart/form-data field named "arquivo". It returns true
         * only for HTTP 200, and an empty buffer is rejected before connecting. The preview is
         * hidden first so the device can show connection prompts.
         */
        private boolean httpUpload(String url, String fname, byte[] buf)     {
            boolean success = false;

            int rc = 0;
            if( 1 > buf.length)
                return false;

            StringBuffer resp = new StringBuffer();
            HttpConnection conn = null;
            OutputStream os = null;
            InputStream is = null;
            String CRLF = "\r\n";
            String boundary = "c0ffeec0ffeec0ffeekossu";

            principal.mVideoControl.setVisible(false);

            try     {          // Create connection
                conn = (HttpConnection) Connector.open(url ,Connector.READ_WRITE);
                conn.setRequestMethod(HttpConnection.POST);
                conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);

                // The multipart body is the opening boundary with the part headers and a blank
                // line, then the raw JPEG bytes, then CRLF and the closing boundary with a
                // trailing "--".
                String part1 = "--"+boundary+CRLF+ "Content-Disposition: form-data; name=\"arquivo\"; filename=\"" + fname + "\"" + CRLF + "Content-Type: image/jpeg"+CRLF+CRLF;
                String part2 = CRLF+"--"+boundary+"--"+CRLF;
                
                
                os = conn.openOutputStream();

                // Send header
                os.write(part1.getBytes());

                // Sends in 1024-byte pieces, with a shorter last piece. A 2500-byte image goes as
                // 1024, 1024 and 452 bytes. The do-while is safe because an empty buffer returned
                // earlier.
                int i = 0;
                int chunk = 1024;
                int tl = buf.length;
                do
                {
                    os.write(buf, i, (tl < (chunk+i)) ? (tl-i) : chunk);
                    i+=chunk;
                }
                while(i < buf.length);

                // Write footer
                os.write(part2.getBytes());
                os.flush();

                // The whole response body is read whatever the code, so it can be shown in the
                // alert when the status is not 200.
                rc = conn.getResponseCode();
                success = HttpConnection.HTTP_OK == rc; 
                is = new DataInputStream(conn.openInputStream());
                int ch;

                while ((ch = is.read()) != -1) {
                    resp = resp.append((char)ch);
                }
            }

            catch (Exception e) {
                handleException(e);
            } finally {
                // Clean up
                try {
                    // Each stream is closed in its own try, so a null or failing close does not
                    // stop the others from closing.
                    os.close();
                } catch (Exception e)   {}

                try {
                    is.close();
                } catch (Exception e)   {}

                try {
                    conn.close();
                } catch (Exception e)   {}
            }

            // On failure an alert shows the status code (0 if the request never completed) and the
            // response text; run shows it when the capture ends.
            if( !success)   {
                Alert a = new Alert(rc+"", resp.toString(), null, null);
                a.setTimeout(Alert.FOREVER);
                alert = a;
            }

         return success;
            }
    }
    
    /**
     * Shows the exception text and returns to the main menu when dismissed. It is used for camera
     * setup errors.
     */
    private void handleException(Exception e) {
        Display display = getDisplay();
        Alert a = new Alert("Exception", e.toString(), null, null);
        a.setTimeout(Alert.FOREVER);
        display.setCurrent(a, foMenu);
    }
}
