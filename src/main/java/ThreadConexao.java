/*
 * Calls one SOAP method over HTTP and lists its reply. The caller gives the endpoint and method to
 * the constructor, adds arguments with addParametro, sets listaj2me, then calls run. run blocks on
 * the call and, unless the method is "grava", fills listaj2me with short rows and listaj2Full with
 * full entries.
 */
import java.util.Vector;

import javax.microedition.lcdui.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransport;

public class ThreadConexao implements Runnable{
  private String url;
  private String metodo;
  private SoapObject pedido;
  /**
   * Left null, run still sends the call but skips parsing and adds no error row.
   */
  public List listaj2me;
  public Vector listaj2Full = new Vector();
  
  public ThreadConexao(String url,String metodo){
    this.url = url;
    this.metodo = metodo;
	// The endpoint URL also serves as the request namespace.
	pedido = new SoapObject(url,metodo);
  }

  public void addParametro(String parametro,Object valor){
	pedido.addProperty(parametro, valor);
  }
  
  public void run() {
	 SoapSerializationEnvelope sse = new SoapSerializationEnvelope(SoapEnvelope.VER10);
	 sse.bodyOut = pedido;
     HttpTransport ht = new HttpTransport(url);
     ht.debug = true;
     System.out.println("url "+url); 
     System.out.println("method="+ metodo);
     System.out.println("Variaveis "+ sse.bodyOut.toString() );    
     String aux; 
	 
     try {
	  ht.call(metodo, sse);
	  // compareTo("") returns the string's length, so this needs the trimmed first property to be
	  // longer than 8 characters.
	  if (((SoapObject)sse.bodyIn).getPropertyCount()>0 && ((SoapObject)sse.bodyIn).getProperty(0).toString().trim().compareTo("")>8 && listaj2me!=null && !"grava".equals(metodo)) {
  	    aux =  ((SoapObject)sse.bodyIn).getProperty(0).toString();
        listaj2me.deleteAll();
        System.out.println("getResponse "+ sse.getResponse().toString() );    
        System.out.println("getPropertyCount "+ ((SoapObject)sse.bodyIn).getPropertyCount());
        System.out.println("getPropertyCountcompareTo "+ ((SoapObject)sse.bodyIn).getProperty(0).toString().trim().compareTo(""));
        // Cada item vem apos um "=" e termina em ";"; a tela mostra o texto apos o terceiro "-"
        if (aux.indexOf("=")>=0) {
            aux = aux.substring(aux.indexOf("=")+1,aux.length()); 
            // Each pass takes one item and moves past the next "="; the last item has no "=" after
            // it, so the lines after the loop take it. For "x=1-A-B-Casa;y=2-C-D-Rua;" the rows
            // are "Casa" and "Rua", and listaj2Full gets "1-A-B-Casa" and "2-C-D-Rua".
            while (aux.indexOf("=")>=0) {
	           String txtTela = aux.substring(0,aux.indexOf(";")); 
	           txtTela = txtTela.substring(txtTela.indexOf("-")+1,txtTela.length());
	           txtTela = txtTela.substring(txtTela.indexOf("-")+1,txtTela.length());
	           txtTela = txtTela.substring(txtTela.indexOf("-")+1,txtTela.length());
	           listaj2me.append(txtTela,null);  
	          // run never clears listaj2Full, so a later run appends after earlier entries while
	          // the list itself was emptied.
	          listaj2Full.addElement(aux.substring(0, aux.indexOf(";")));
	           aux = aux.substring(aux.indexOf("=")+1,aux.length());   
            }
	        String txtTela = aux.substring(0,aux.indexOf(";")); 
	        txtTela = txtTela.substring(txtTela.indexOf("-")+1,txtTela.length());
	        txtTela = txtTela.substring(txtTela.indexOf("-")+1,txtTela.length());
	        txtTela = txtTela.substring(txtTela.indexOf("-")+1,txtTela.length());
	        listaj2me.append(txtTela,null);
	        listaj2Full.addElement(aux.substring(0, aux.indexOf(";")));  	           
	      }  
      }
	} catch (Exception erro) {
	   erro.printStackTrace();
	   // The error is shown in the list, if one is attached; with no message, its name is.
	   if (listaj2me != null) listaj2me.append(erro.getMessage() != null ? erro.getMessage() : erro.toString(),null);  
	} 
  }

}
