/*
 * Holds six settings as strings, first set to defaults and then replaced by lerDados from the RMS
 * record store "SOFtranMobile", one record per setting. Record IDs 1 to 6 map to enderecoServidor,
 * numeroAparelho, tempoColeta, volumeAlerta, tomAlerta and tempoAlerta, in that order, in both
 * lerDados and gravarDados. gravarDados rebuilds the whole store from its arguments, not from the
 * fields.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class cfgStore {

    private String enderecoServidor;
    private String numeroAparelho;
    private String tempoColeta;
    private String tempoAlerta;
    private String tomAlerta;
    private String volumeAlerta;

    public cfgStore() {

		// Defaults, kept for any field lerDados cannot read.
		enderecoServidor = "www3.servidor.example";
		numeroAparelho = "5550100000";
		tempoColeta    = "1";
		volumeAlerta   = "80";
		tomAlerta      = "100";
		tempoAlerta    = "1500";
		//Vamos ler os dados dos aquivos do recordStore

		lerDados();
    }

    public void fecharRecordStore() {
    }

    public void gravarDados(String enderecoServidor,String numeroAparelho,String tempoColeta,String volumeAlerta,String tomAlerta,String tempoAlerta)
    {
	// Grava dado por dado
	RecordStore rs = null;

	try {
	    // Deleting first makes the new store number its records from 1, matching the IDs lerDados
	    // reads; if the store does not exist yet, the exception is printed and writing goes on.
	    RecordStore.deleteRecordStore("SOFtranMobile");
	} catch (Exception ex) {
	    ex.printStackTrace();
	}

	// grava recordsets
	try {
	    rs = RecordStore.openRecordStore("SOFtranMobile", true);
	    Runtime.getRuntime().freeMemory();
	    // Records must be added in the same order lerDados reads them; a null argument throws a
	    // NullPointerException that escapes, though finally still closes the store.
	    rs.addRecord(enderecoServidor.getBytes(), 0, enderecoServidor.getBytes().length);
	    rs.addRecord(numeroAparelho.getBytes(),   0, numeroAparelho.getBytes().length);
	    rs.addRecord(tempoColeta.getBytes(),      0, tempoColeta.getBytes().length);
	    rs.addRecord(volumeAlerta.getBytes(),     0, volumeAlerta.getBytes().length);
	    rs.addRecord(tomAlerta.getBytes(),        0, tomAlerta.getBytes().length);
	    rs.addRecord(tempoAlerta.getBytes(),      0, tempoAlerta.getBytes().length);
	} catch (RecordStoreException ex) {
				  ex.printStackTrace();
	} finally {
	    try {
		if (rs != null) rs.closeRecordStore();
	    } catch (RecordStoreException ex1) {
		ex1.printStackTrace();
	    }
	}
    }
    public void gravarDado(String Nome_Aquivo)
    {
	    
    }

    public void lerDados()
    {
	// Lê os dados do recordStore, um registro por campo

	RecordStore rs = null;

	try {
	    // With create set to true, first use makes an empty store; getRecord(1) then throws
	    // InvalidRecordIDException, a RecordStoreException, so all six fields keep their defaults.
	    // Fields read before a failing record keep the stored values.
	    rs = RecordStore.openRecordStore("SOFtranMobile", true);
	    Runtime.getRuntime().freeMemory();
	    enderecoServidor   = texto(rs.getRecord(1));
	    numeroAparelho     = texto(rs.getRecord(2));
	    tempoColeta        = texto(rs.getRecord(3));
	    volumeAlerta       = texto(rs.getRecord(4));
	    tomAlerta          = texto(rs.getRecord(5));
	    tempoAlerta        = texto(rs.getRecord(6));
	} catch (RecordStoreException ex) {
	    ex.printStackTrace();
	} finally {
	    try {
		if (rs != null) rs.closeRecordStore();
	    } catch (RecordStoreException ex1) {
		ex1.printStackTrace();
	    }
	}
    }

    /** A record saved empty has no data, and getRecord gives null for it: that is "". */
    private static String texto(byte[] registro) {
	return registro == null ? "" : new String(registro);
    }

    public String getEnderecoServidor() {
	return this.enderecoServidor;
    }

    /**
     * Setters change memory only; values reach the store only through gravarDados with explicit
     * arguments.
     */
    public void setEnderecoServidor(String enderecoServidor) {
	this.enderecoServidor = enderecoServidor;
    }

    public String getNumeroAparelho() {
	return this.numeroAparelho;
    }

    public void setNumeroAparelho(String numeroAparelho) {
	this.numeroAparelho = numeroAparelho;
    }

    public String getTempoColeta() {
	return this.tempoColeta;
    }

    public void setTempoColeta(String tempoColeta) {
	this.tempoColeta = tempoColeta;
    }

    public String getTempoAlerta() {
	return this.tempoAlerta;
    }

    public void setTempoAlerta(String tempoAlerta) {
	this.tempoAlerta = tempoAlerta;
    }

    public String getTomAlerta() {
	return this.tomAlerta;
    }

    public void setTomAlerta(String tomAlerta) {
	this.tomAlerta = tomAlerta;
    }

    public String getVolumeAlerta() {
	return this.volumeAlerta;
    }

    public void setVolumeAlerta(String volumeAlerta) {
	this.volumeAlerta = volumeAlerta;
    }
}
