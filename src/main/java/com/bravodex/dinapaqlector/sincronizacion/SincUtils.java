/*
 * Static helpers that run a SOAP synchronization between the device database and a server.
 * sincronizaDatos gathers local rows from six table collectors into the MOD section, and the
 * SIS_VERSION table versions into the CONS section, of one XML string. It sends that string and
 * hands the reply to parseXml, which stores a fresh XMLHandler in the shared static field.
 * realizarOperaciones then reads that handler to delete and upsert rows and to record the highest
 * synchronized version, so it must run only after a successful parseXml. Clock helpers store the
 * app-server time difference and use it to stamp the last synchronization time; other helpers
 * remove incident-detail rows and their image files.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.Entidad;
import com.bravodex.dinapaqlector.entidades.SincDetallesIncidencias;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.ksoap2.serialization.SoapObject;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SincUtils {

    /**
     * Holds the handler from the most recent parseXml call and stays null until then;
     * comprobarRegistrosBorrar, comprobarRegistrosActualizar and realizarOperaciones read their
     * lists and version from it.
     */
    private static XMLHandler xmlHandler = null;

    /**
     * Obtiene la hora del servidor y calcula la diferencia entre la hora de la aplicacion y el servidor.
     *
     * @param url       Url del servicio SOAP
     * @param sessionId Sesion del usuario identificado
     */
    public static void sincronizarFechaYHora(String url, String sessionId) throws MiException, ParseException {

        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.sinc_fecha_hora));
        Configuracion configuracion = new Configuracion();
        MiSoapService miSoapService = new MiSoapService(url, MiWSConnection.SERVICE_SINCRONIZAR_FECHA_HORA);
        // A null SOAP response becomes MiException with RESPUESTA_INESPERADA, so nothing is stored
        // when the server gives no answer.
        SoapObject soapObject = new MiWSConnection(miSoapService, sessionId).execute();
        if (soapObject == null) {
            throw new MiException(MiException.RESPUESTA_INESPERADA);
        }
        String strRespuestaSinc = SoapParser.getString(soapObject, "Result");

        // Only the leading yyyy-MM-ddTHH:mm:ss part of Result is read, with a literal T between
        // date and time, in the device default time zone. Text that does not start that way makes
        // parse throw ParseException, which propagates before the difference is saved.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date dServerDate = simpleDateFormat.parse(strRespuestaSinc);
        //Calcular la diferencia de tiempo con el servidor
        configuracion.setDiferenciaTiempoAppYServer(Funciones.restarFechasMiliSegundos(new Date(System.currentTimeMillis()), dServerDate));
    }

    /**
     * Lanza la sincronizacion de datos
     *
     * @param url       Url del servicio
     * @param sessionId Sesion del usuario identificado
     * @param agencia   Agencia del usuario identificado
     * @return Devuelve true si el webservice respodio el mensaje de sincronizacion, sino false.
     * @throws MiException Si no se pudo parsear la respuesta del servidor.
     */
    public static boolean sincronizaDatos(String url, String sessionId, String agencia) throws MiException {
        //Creando el mensaje para enviar al servidor SOAP
        String strXmlPda = crearXml(creaNodos(), agencia);
        // The whole request XML travels as the single SOAP parameter strPDA; building it has
        // already read every collector table and SIS_VERSION.
        List<MiSoapService.ParamType> listaParam = new ArrayList<>();
        listaParam.add(new MiSoapService.ParamType("strPDA", strXmlPda));

        //Imprimiendo mensaje:
        LogManager.getInstance().logInfo(String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.xml_enviado), strXmlPda));

        //Llamado al servicio SOAP.
        MiSoapService miSoapService = new MiSoapService(url, MiWSConnection.SERVICE_SINCRONIZAR, listaParam);
        // A null response logs a warning and returns false without parsing, so xmlHandler keeps
        // whatever the previous parseXml left in it.
        SoapObject soapObject = new MiWSConnection(miSoapService, sessionId).execute();
        if (soapObject != null) {
            //Obteniendo mensaje recibido del servicio SOAP y realizando el parseo del mismo
            String strRespuestaSinc = SoapParser.getString(soapObject, "strServ");
            // The reply text comes from the strServ property. parseXml wraps any parse failure in
            // MiException, which propagates instead of returning true.
            LogManager.getInstance().logInfo(String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.xml_recibido), strRespuestaSinc));
            parseXml(strRespuestaSinc);
            return true;
        } else {
            LogManager.getInstance().logWarning(DinaActivity.dinaActivity.getString(R.string.sinc_sin_datos), true);
            return false;
        }
    }

    /**
     * Crea el xml en formato String para ser enviado al servidor
     *
     * @return El xml en formato String
     */
    public static String crearXml(List<String> nodos, String agencia) {
        // Builds <SINCRONIZACION><MOD>…</MOD><CONS>…</CONS></SINCRONIZACION>, appending each
        // string in nodos verbatim inside MOD.
        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.xml_creando));
        //Creo los nodos de modificaciones
        StringBuilder strXml = new StringBuilder("<SINCRONIZACION><MOD>");
        // A null or empty list leaves the MOD section empty rather than failing.
        if (nodos != null && !nodos.isEmpty()) {
            for (int i = 0; i < nodos.size(); i++) {
                strXml.append(nodos.get(i));
            }
        }
        //Cierro modificaciones e inicio consultas
        strXml.append("</MOD>").append("<CONS>");

        //Agrego las versiones de las tablas:
        try {
            // Errors opening or querying the database are only logged by the catch below. The
            // method still returns a closed message, with CONS holding whatever versions were
            // appended before the failure.
            DBAdapter dbAdapter = DBAdapter.getInstance();
            dbAdapter.open(false);
            Cursor rsTemp = dbAdapter.query("select RV_VERSION, V_NOM_TABLA from SIS_VERSION");
            if (rsTemp != null) {
                rsTemp.moveToFirst();
                String versionRegistro;
                String nombreTabla;
                // On an empty cursor isAfterLast is already true after moveToFirst, so no version
                // elements are added.
                while (!rsTemp.isAfterLast()) {
                    nombreTabla = rsTemp.getString(rsTemp.getColumnIndex("V_NOM_TABLA"));
                    // Rows with a null or blank table name are skipped. For example, a row with
                    // table T1 and version 7 appends <SIS_VERSION V_NOM_TABLA = 'T1' RV_VERSION =
                    // '7' />.
                    if (nombreTabla != null && !nombreTabla.trim().isEmpty()) {
                        versionRegistro = rsTemp.getString(rsTemp.getColumnIndex("RV_VERSION"));
                        strXml.append("<");
                        strXml.append("SIS_VERSION");
                        strXml.append(" ");
                        strXml.append("V_NOM_TABLA");
                        strXml.append(" = '");
                        strXml.append(nombreTabla);
                        strXml.append("' ");
                        strXml.append("RV_VERSION");
                        strXml.append(" = '");
                        strXml.append(versionRegistro);
                        strXml.append("' />");
                    }
                    rsTemp.moveToNext();
                }
                rsTemp.close();
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.xml_creando_error), e);
        }

        strXml.append("</CONS></SINCRONIZACION>");
        LogManager.getInstance().logInfo(strXml.toString());
        return strXml.toString();
    }

    /**
     * Obtiene todos los nodos que se deben sincronizar
     */
    private static List<String> creaNodos() {

        DBAdapter dbAdapter = DBAdapter.getInstance();
        dbAdapter.open(false);

        //Lista para almacenar todos los nodos agregar al XML
        List<String> nodesList = new ArrayList<>();

        //Creando cada sincronizacion por separado:
        SincroBultosLeidos sincroBultosLeidos = new SincroBultosLeidos(dbAdapter);
        // Node order in the MOD section follows the order of these six collector calls, each
        // contributing every row its table holds.
        nodesList.addAll(sincroBultosLeidos.getNodos());

        SincroBultosIrrLeidos sincroBultosIrrLeidos = new SincroBultosIrrLeidos(dbAdapter);
        nodesList.addAll(sincroBultosIrrLeidos.getNodos());

        SincroAsignaRep sincroAsignaRep = new SincroAsignaRep(dbAdapter);
        nodesList.addAll(sincroAsignaRep.getNodos());

        SincroIncidencias sincroIncidencias = new SincroIncidencias(dbAdapter);
        nodesList.addAll(sincroIncidencias.getNodos());

        SincroDetallesIncidencias sincroDetallesIncidencias = new SincroDetallesIncidencias(dbAdapter);
        nodesList.addAll(sincroDetallesIncidencias.getNodos());

        SincroEnvioLog sincroEnvioLog = new SincroEnvioLog(dbAdapter);
        nodesList.addAll(sincroEnvioLog.getNodos());

        return nodesList;
    }


    /**
     * Builds only the incident-detail nodes, using the constructor that also takes strNombreFoto.
     * It returns them in a new list, so callers can modify the result without changing the
     * collector's own list.
     */
    public static List<String> creaNodosFotosInci(String strNombreFoto) {
        DBAdapter dbAdapter = DBAdapter.getInstance();
        dbAdapter.open(false);
        SincroDetallesIncidencias sincroDetallesIncidencias = new SincroDetallesIncidencias(dbAdapter, strNombreFoto);
        return new ArrayList<>(sincroDetallesIncidencias.getNodos());
    }

    /**
     * Parsear el xml recibido del servidor
     *
     * @param xmlRespuestaSinc String con el xml resultado de la peticion SOAP
     */
    public static void parseXml(String xmlRespuestaSinc) throws MiException {
        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.xml_parseando));
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // XMLHandler tells elements apart by their local name, which only a namespace-aware
            // parser reports.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // The handler is stored before parsing starts and fills its delete and change lists as
            // SAX events arrive, so after a failed parse the field holds a partly filled handler.
            xmlHandler = new XMLHandler();
            xmlReader.setContentHandler(xmlHandler);
            //No se resuelven entidades externas
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Every external entity or DTD reference resolves to an empty stream, so the
                    // parser loads nothing from outside files or URLs while reading the reply.
                    return new InputSource(new StringReader(""));
                }
            });
            // The text is encoded as UTF-8 bytes; a null argument fails here with
            // NullPointerException, which the catch converts like any other error.
            InputStream inputStreamXml = new ByteArrayInputStream(xmlRespuestaSinc.getBytes(StandardCharsets.UTF_8));
            xmlReader.parse(new InputSource(inputStreamXml));
        } catch (Exception xmlEx) {
            // Configuration, I/O and parse errors are all logged and rethrown as MiException
            // carrying the original exception's message.
            LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.xml_parseando_error), xmlEx);
            throw new MiException(xmlEx.getMessage());
        }
    }

    public static void borraDetalleIncidenciasSincronizadas(String node) {
        final DBAdapter dbAdapter = DBAdapter.getInstance();
        dbAdapter.open(true);
        // Deletes every row whose U_GUID_INCI contains node anywhere, because the LIKE pattern
        // wraps it in %, and a % or _ inside node also acts as a wildcard. Single quotes in node
        // are doubled so they stay inside the SQL literal. A null node becomes the text null
        // through String.valueOf.
        int registersDeleted = dbAdapter.delete("SINC_DETALLES_INCIDENCIAS", " U_GUID_INCI like '%" + String.valueOf(node).replace("'", "''") + "%'", null);
        // Zero deleted rows only logs a warning; nothing is thrown.
        if (registersDeleted == 0) {
            LogManager.getInstance().logWarning(DinaActivity.dinaActivity.getString(R.string.imagenes_incidencia_no_borradas));
        }else {
            LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.borrado_imagenes_incidencia));
        }
    }

    public static void borraFotosIncidenciasSincronizadas(String node) {
        File imagenFoto;
        final DBAdapter dbAdapter = DBAdapter.getInstance();
        dbAdapter.open(true);
        // Uses the same substring LIKE match as borraDetalleIncidenciasSincronizadas. It must run
        // before that method for the same node, or no rows, and so no file names, are left to
        // find.
        Cursor rsTemp = dbAdapter.query(" Select V_NOM_FIC from SINC_DETALLES_INCIDENCIAS where U_GUID_INCI like '%" + String.valueOf(node).replace("'", "''") + "%'");
        if (rsTemp != null && rsTemp.getCount() > 0) {
            rsTemp.moveToFirst();
            while (!rsTemp.isAfterLast()) {
                // Each V_NOM_FIC is resolved against the image directory and deleted only when its
                // canonical path lies inside that directory and the file exists.
                imagenFoto = new File(SincDetallesIncidencias.getDirImagenes(), rsTemp.getString(rsTemp.getColumnIndex("V_NOM_FIC")));
                if (estaEnDirImagenes(imagenFoto) && imagenFoto.exists()) {
                    LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.borrado_imagenes_incidencia));
                    imagenFoto.delete();
                } else {
                    imagenFoto = new File(SincDetallesIncidencias.getDirImagenes(), rsTemp.getString(rsTemp.getColumnIndex("V_NOM_FIC")));
                    if (estaEnDirImagenes(imagenFoto) && imagenFoto.exists()) {
                        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.borrado_imagenes_incidencia));
                        imagenFoto.delete();
                    }
                }
                rsTemp.moveToNext();
            }
        }
        // Closes the cursor also when it had no rows.
        if (rsTemp != null) rsTemp.close();
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, and requires the
     * base plus a trailing separator as prefix. For base /data/img, a name ../x.jpg gives
     * /data/x.jpg and fails, and a sibling /data/img2/a.jpg fails too. Any IOException answers
     * false, so the file is left in place.
     */
    private static boolean estaEnDirImagenes(File imagenFoto) {
        try {
            String base = new File(String.valueOf(SincDetallesIncidencias.getDirImagenes())).getCanonicalPath();
            String ruta = imagenFoto.getCanonicalPath();
            return ruta.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Realiza todas las operaciones con el xml resultante del servidor despues de ser parseado.
     * <p>
     * 1. Borrar registros: Elimina los registros que le indico el servidor.
     * 2. Actualizar/Insertar Registro: Actualiza/Inserta los registros que le indico el servidor.
     * 3. Actualiza el ultimo RvVersionSincronizado.
     * </p>
     */
    public static void realizarOperaciones() {

        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.realiza_operaciones));

        // xmlHandler must already be set by parseXml, otherwise the calls below throw
        // NullPointerException. Deletions run before updates and inserts, so a record the server
        // both removes and resends ends up present.
        Configuracion configuracion = new Configuracion();
        //Eliminando los registros.
        comprobarRegistrosBorrar();
        //Actualizando/insertando registros.
        comprobarRegistrosActualizar();
        comprobarRegistrosActualizar();


        //Guardo en la configuracion el ultimo RvVersion para esta sincronizacion
        if (!xmlHandler.getMaxrvVersionSincronizado().toString().equals("0")) {
            // A maximum version whose text is "0" is not saved, so the stored value is only
            // overwritten by a non-zero version.
            configuracion.setUltimoRvVersionSincronizado(xmlHandler.getMaxrvVersionSincronizado().toString());
        }
    }

    /**
     * Actualiza la fecha y la hora de la ultima sincronizacion
     */
    public static void actualizarFechaYHoraUltimaSincro() {
        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.actu_fecha_hora));
        Configuracion configuracion = new Configuracion();

        // Adds the difference saved by sincronizarFechaYHora to the device time before formatting;
        // for a stored difference of 5000 the recorded time is five seconds past the device clock.
        configuracion.setFechaUltimaSincro(Funciones.dateToString(new Date(System.currentTimeMillis() + configuracion.getDiferenciaTiempoAppYServer()), "dd/MM/yyyy HH:mm:ss"));
    }


    /**
     * Elimina los registros segun el criterio definido
     */
    @SuppressWarnings({"unchecked"})
    private static void comprobarRegistrosBorrar() {
        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.check_rows_delete));

        List<Entidad> listRegistersDelete = xmlHandler.getRegistrosPendientesBorrar();
        // A null or empty list only logs and opens no database connection.
        if (listRegistersDelete != null && !listRegistersDelete.isEmpty()) {
            LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.with_rows_delete));
          DBAdapter dbAdapter = DBAdapter.getInstance();
            dbAdapter.open(true);
            // Each entity is handled inside its own try, so one failing delete is logged and the
            // loop continues with the next.
            for (int i = 0; i < listRegistersDelete.size(); i++) {
                try {
                    Entidad entidad = listRegistersDelete.get(i);
                    // Deletes by the entity's own where clause with no bind arguments; zero
                    // affected rows is logged as an error and nothing is retried.
                    int registersDeleted = dbAdapter.delete(entidad.getTable(), entidad.getWhere(), null);
                    if (registersDeleted == 0) {
                        LogManager.getInstance().logError(
                                String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_rows_delete), entidad.getTable(), entidad.getuGuid()));
                    } else {
                        LogManager.getInstance().logInfo(
                                String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.ok_rows_delete), entidad.getTable(), entidad.getuGuid()));
                    }
                    // Incident-detail entities also lose their image file, under the same
                    // inside-the-directory and existence check used by
                    // borraFotosIncidenciasSincronizadas.
                    if (entidad instanceof SincDetallesIncidencias) {
                        File imagenFoto = new File(SincDetallesIncidencias.getDirImagenes(), ((SincDetallesIncidencias) entidad).getStrNomFic());
                        if (estaEnDirImagenes(imagenFoto) && imagenFoto.exists()) {
                            LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.borrado_imagenes_incidencia));
                            imagenFoto.delete();
                        } else {
                            imagenFoto = new File(SincDetallesIncidencias.getDirImagenes(), ((SincDetallesIncidencias) entidad).getStrNomFic());
                            if (estaEnDirImagenes(imagenFoto) && imagenFoto.exists()) {
                                LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.error_borrado_imagenes_incidencia));
                                imagenFoto.delete();
                            }
                        }
                    }

                } catch (Exception sqlex) {
                    LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_delete_row), sqlex);
                }
            }
        } else {
            LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.without_rows_delete));
        }
    }


    /**
     * Actualizar/Insertar el registro segun las condiciones definidas en Where y sus respectivos parametros.
     */
    @SuppressWarnings({"unchecked"})
    private static void comprobarRegistrosActualizar() {

        LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.check_rows_update));

        // Works as an upsert per entity: a lookup that finds a row matching getWhere leads to
        // update, anything else leads to insert.
        List<Entidad> listRegistersUpdate = xmlHandler.getRegistrosPendientesCambios();
        if (listRegistersUpdate == null || listRegistersUpdate.isEmpty()) {
            LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.without_rows_update));
        } else {
            LogManager.getInstance().logInfo(DinaActivity.dinaActivity.getString(R.string.with_rows_update));
            DBAdapter dbAdapter = DBAdapter.getInstance();
            dbAdapter.open(true);
            for (int i = 0; i < listRegistersUpdate.size(); i++) {
                try {
                    Entidad entidad = listRegistersUpdate.get(i);

                    Cursor c = null;
                    try {
                        // If this lookup throws, c stays null and the entity falls through to the
                        // insert branch.
                        c = dbAdapter.query(true, entidad.getTable(), entidad.getFields(), entidad.getWhere(), null, null, null, null, null);
                    } catch (Exception ignore) {
                        LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_check_row), ignore);
                    }
                    //Actualizar
                    if (c != null && !c.isClosed() && c.getCount() > 0) {
                        //El registro ya existe, actualiza la información.
                        ContentValues values = entidad.getValues();
                        // Entities whose getValues is null are skipped in both branches.
                        if (values != null) {
                            try {
                                int cantidadRegistrosActualizados = dbAdapter.update(entidad.getTable(), values, entidad.getWhere(), null);
                                // Zero updated rows is logged but not raised as an exception.
                                if (cantidadRegistrosActualizados == 0) {
                                    LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_update_row));
                                }
                            } catch (Exception eupdate) {
                                LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_update_row), eupdate);
                            }
                        }
                    } else {
                        //Insertar
                        //El registro no existe lo inserto
                        ContentValues values = entidad.getValues();
                        if (values != null) {
                            try {
                                long respuesta = dbAdapter.insert(entidad.getTable(), null, values);
                                // A result of -1 is treated as a failed insert and logged with the
                                // table and GUID.
                                if (respuesta == -1) {
                                    LogManager.getInstance().logError(
                                            String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.error_create_row), entidad.getTable(), entidad.getuGuid()));
                                }
                            } catch (Exception einsert) {
                                LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_insert_row), einsert);
                            }
                        }
                    }
                    // Closes the lookup cursor after either branch. Update and insert errors are
                    // caught inside their branches, so this line is still reached for them.
                    if (c != null) c.close();
                } catch (Exception sqlex) {
                    LogManager.getInstance().logError(DinaActivity.dinaActivity.getString(R.string.error_update_row), sqlex);
                }
            }
        }
    }
}
