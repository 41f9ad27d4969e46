/*
 * SAX handler that reads the server's sync XML and sorts the records it describes into two lists,
 * one for deletes and one for inserts or changes. BORRADOS and MOD elements set the mode. Each
 * record element that follows builds one Entidad in startElement, and endElement files it into the
 * list for the current mode and then clears it. A SINCRONIZACION element starts fresh lists, which
 * the getters expose. A SIS_ENVIO_LOG element is acted on at once instead, starting a background
 * thread that emails the log file for the given date.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.entidades.Entidad;
import com.bravodex.dinapaqlector.entidades.PuntoLect;
import com.bravodex.dinapaqlector.entidades.Repartidores;
import com.bravodex.dinapaqlector.entidades.SincAsignaRep;
import com.bravodex.dinapaqlector.entidades.SincBultosIrrLeidos;
import com.bravodex.dinapaqlector.entidades.SincBultosLeidos;
import com.bravodex.dinapaqlector.entidades.SincDetallesIncidencias;
import com.bravodex.dinapaqlector.entidades.SincEnvioLog;
import com.bravodex.dinapaqlector.entidades.SincIncidencias;
import com.bravodex.dinapaqlector.entidades.SisVarAdm;
import com.bravodex.dinapaqlector.entidades.SisVersion;
import com.bravodex.dinapaqlector.entidades.TipoIncidencia;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler{

	
	//indica el estado del elemento hijo  
	private Boolean currentElement = false; //si está procsando un elemento
	private String currentValue = null; //valor del elemento
	/**
	 * Current list target, set by BORRADOS or MOD and reset only when a document starts, so it
	 * stays in force after those elements close.
	 */
	private int modo;
	/**
	 * Records met in this mode are dropped by endElement.
	 */
	private final static int MODO_DEFECTO = 0; //en caso de que ninguna de las sig. condiciones se cumplan
	private final static int MODO_BORRADO = 1;
	private final static int MODO_ACTUALIZACION = 2;
	/**
	 * Returned by getMaxrvVersionSincronizado; starts at zero.
	 */
	private BigInteger intMaxrvVersionSincro = new BigInteger("0");
	/**
	 * Filled by endElement and replaced with new lists when a SINCRONIZACION element opens.
	 */
	private ArrayList<Entidad> registrosPendientesBorrar = new ArrayList<Entidad>();
	private ArrayList<Entidad> registrosPendientesCambios = new ArrayList<Entidad>();

    public ArrayList<Entidad> getRegistrosPendientesBorrar() {
        return registrosPendientesBorrar;
    }

    public void setRegistrosPendientesBorrar(ArrayList<Entidad> registrosPendientesBorrar) {
        this.registrosPendientesBorrar = registrosPendientesBorrar;
    }

    public ArrayList<Entidad> getRegistrosPendientesCambios() {
        return registrosPendientesCambios;
    }

    public void setRegistrosPendientesCambios(ArrayList<Entidad> registrosPendientesCambios) {
        this.registrosPendientesCambios = registrosPendientesCambios;
    }

    public BigInteger getMaxrvVersionSincronizado(){
		return intMaxrvVersionSincro;
	}

    @Override
    public void startDocument() throws SAXException {
        // Resets the mode, so records that come before any BORRADOS or MOD element are not filed.
        modo = MODO_DEFECTO;
        super.startDocument();
    }

    //cuando encuentra el nodo de inicio del xml
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	    // Marks that the next characters callback belongs to this element.
	    currentElement = true;
        if (localName.equals("SINCRONIZACION")) {
            // New lists are created instead of the old ones being cleared, so lists already handed
            // out by the getters keep their contents.
            setRegistrosPendientesBorrar(new ArrayList<>());
            setRegistrosPendientesCambios(new ArrayList<>());
        } else if (localName.equals("BORRADOS")) {
            // The mode is not reset when BORRADOS closes, so records after it stay in delete mode
            // until a MOD element appears.
            modo = MODO_BORRADO;
        } else if (localName.equals("MOD")) {
            modo = MODO_ACTUALIZACION;
        } else if (localName.equals("SIS_VERSION")) {
            // Record elements carry their data in attributes; the entity is held only until
            // endElement files it.
            entidad = new SisVersion();
            ((SisVersion) entidad).setStrNomTabla(attributes.getValue("V_NOM_TABLA"));
            ((SisVersion) entidad).setuGuid(attributes.getValue(SisVersion.U_GUID));
            ((SisVersion) entidad).setRvVersion(attributes.getValue("RV_VERSION"));

        } else if (localName.equals("PUNTO_LECT")) {
            // Prefixing an empty string turns a missing attribute into the text "null" before it
            // reaches stringToBoolean.
            entidad = new PuntoLect(attributes.getValue("V_COD")
                    , attributes.getValue("V_DES")
                    , attributes.getValue("V_COD_AGE")
                    , Funciones.stringToBoolean("" + attributes.getValue("B_ACTIVO"))
                    , attributes.getValue(PuntoLect.U_GUID));
        } else if (localName.equals("REPARTIDORES")) {
            entidad = new Repartidores(
                    attributes.getValue("V_COD")
                    , attributes.getValue("V_NOM")
                    , attributes.getValue("V_COD_AGE")
                    , Funciones.stringToBoolean("" + attributes.getValue("B_ACTIVO"))
                    , attributes.getValue(Repartidores.U_GUID));
        } else if (localName.equals("SIS_VAR_ADM")) {
            entidad = new SisVarAdm();
            ((SisVarAdm) entidad).setuGuid(attributes.getValue(SisVarAdm.U_GUID));
            ((SisVarAdm) entidad).setvNom(attributes.getValue("V_NOM"));
            ((SisVarAdm) entidad).setvValor(attributes.getValue("V_VALOR"));

        } else if (localName.equals("TIPO_INCIDENCIAS")) {
            entidad = new TipoIncidencia(attributes.getValue("V_COD")
                    , attributes.getValue("V_DES")
                    , Funciones.stringToBoolean("" + attributes.getValue("B_REQUIERE_FOTO"))
                    , attributes.getValue("V_APLICABLE")
                    , Funciones.stringToBoolean("" + attributes.getValue("B_ACTIVA"))
                    , Funciones.stringToBoolean("" + attributes.getValue("B_ASIG_REP"))
                    , attributes.getValue(PuntoLect.U_GUID));

        } else if (localName.equals("SINC_BULTOS_LEIDOS")) {
            // Only the GUID is read for these sync records, and any other attributes are ignored.
            entidad = new SincBultosLeidos(attributes.getValue(SincBultosLeidos.U_GUID));

        } else if (localName.equals("SINC_BULTOS_IRR_LEIDOS")) {
            entidad = new SincBultosIrrLeidos(attributes.getValue(SincBultosIrrLeidos.U_GUID));

        } else if (localName.equals("SINC_ASIGNA_REP")) {
            entidad = new SincAsignaRep(attributes.getValue(SincAsignaRep.U_GUID));

        } else if (localName.equals("SINC_INCIDENCIAS")) {
            entidad = new SincIncidencias(attributes.getValue(SincIncidencias.U_GUID));

        } else if (localName.equals("SINC_DETALLES_INCIDENCIAS")) {
            // Detail records also keep the file name from V_NOM_FIC.
            entidad = new SincDetallesIncidencias(attributes.getValue(SincDetallesIncidencias.U_GUID)
                    ,attributes.getValue("V_NOM_FIC"));

        }else if (localName.equals("SIS_ENVIO_LOG")) {
            // SIS_ENVIO_LOG sets no entidad, so nothing is filed for it; the log is sent as soon
            // as the element is seen.
            LogManager.getInstance().logInfo("Envio autom\u00e1tico LOG por email...");

            final DinaActivity activity = DinaActivity.dinaActivity;
            final String strGuidEnvLog = attributes.getValue(SincEnvioLog.U_GUID);
            // The date arrives month-first with slashes and is rewritten day-first with
            // underscores, the form used as the log file name prefix below.
            String strFecha = Funciones.dateToString(
                                    Funciones.stringToDate(attributes.getValue("D_FECHA_LOG"),"MM/dd/yyyy")
                                    , "dd_MM_yyyy");

            final File logFile = new File(DinaActivity.getDirExternal(Constantes.NOMBRE_CARPETA_LOG), strFecha + "_" + Constantes.NOMBRE_ARCHIVO_LOG);
            final boolean boBackupBD = Funciones.stringToBoolean("" + attributes.getValue("B_BACKUP_BD"));

            // These values are captured in final locals before the thread starts, because the
            // anonymous Runnable can only use final or effectively final variables.
            final String strMensaje = activity.getString(R.string.envio_log_automatico);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Funciones.enviarLogsEmail(activity, logFile, strMensaje, boBackupBD, strGuidEnvLog, false);
                }
            });
            // The parser does not wait for the thread, so parsing continues while the email is
            // sent and its outcome is not reported here.
            thread.start();

        } else if (localName.equals("SINC_ENVIO_LOG")) {
            entidad = new SincEnvioLog(attributes.getValue(SincEnvioLog.U_GUID));
        }


    }

    /**
     * Entity built by the last record startElement and null otherwise; endElement files it at the
     * next closing tag, whichever element that is, then clears it.
     */
    private Entidad entidad;

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		currentElement = false;

       // End tags of containers such as BORRADOS also reach here, but with entidad null they
       // change nothing.
       if (entidad!=null) {
		    // In MODO_DEFECTO neither case matches, so the entity is discarded when it is cleared
		    // below.
		    switch (modo){

			    case MODO_BORRADO :
				    addRegBorrar(entidad);
				    break;

			    case MODO_ACTUALIZACION :
				    addRegModificar(entidad);
				    break;
            }
	        // Cleared so the same entity is never filed twice.
	        entidad = null;
        }

    }


	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Only the first text chunk after a start tag is kept; dropping the flag makes later
		// chunks of the same text be ignored.
		if (currentElement) {
			currentValue = new String(ch, start, length);
			currentElement = false;
		}

	}

	public void addRegBorrar(Entidad entidad){
		registrosPendientesBorrar.add(entidad);
	}

	public void addRegModificar(Entidad entidad){
		registrosPendientesCambios.add(entidad);
	}
}
