/*
 * Builds SINC_ENVIO_LOG XML elements from the rows of the log-sending table, as a subclass of
 * TipoSincro. abstractGetSincro and abstractGetNodos run the same query and the same row handling;
 * the first joins the elements into one string and the second returns them as a list. Each row's
 * values are loaded into fields, with the GUID going into the uGuid inherited from TipoSincro.
 * getFormatXml, which TipoSincro forwards to abstractGetXml, then renders those fields, so each
 * element reflects the row loaded just before it.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.database.Cursor;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.SincEnvioLog;
import com.bravodex.dinapaqlector.utils.Funciones;

import java.util.ArrayList;
import java.util.List;

/**
 * La Clase SincroEnvioLog genera el Xml de envio de los registros de la tabla de envio de log.
 */
public class SincroEnvioLog extends TipoSincro
{
    /**
     * Supplies the table name and column list for both queries.
     */
    private final SincEnvioLog entidad;

    /**
     * Per-row values set by the query loops and read back by abstractGetXml.
     */
    private String dFecHoraEnvioLog;
    private String vSerial;
    private String vMsg;

    public static final String NODE = "SINC_ENVIO_LOG";

    public String getdFecHoraEnvioLog() {
        return dFecHoraEnvioLog;
    }

    public void setdFecHoraEnvioLog(String dFecHoraEnvioLog) {
        this.dFecHoraEnvioLog = dFecHoraEnvioLog;
    }

    public String getvSerial() {
        return vSerial;
    }

    public void setvSerial(String vSerial) {
        this.vSerial = vSerial;
    }

    public String getvMsg() {
        return vMsg;
    }

    public void setvMsg(String vMsg) {
        this.vMsg = vMsg;
    }

    /**
     * Sets the dbAdapter inherited from TipoSincro, which has no constructor of its own to assign
     * it.
     */
    public SincroEnvioLog(DBAdapter dbAdapter){
        this.dbAdapter = dbAdapter;
        entidad = new SincEnvioLog();
    }

    /**
     * Returns all elements joined with no separator, or an empty string when the cursor is null or
     * has no rows.
     */
    @Override
    protected String abstractGetSincro() {
        Cursor cursor = null;
        StringBuilder strNodos = new StringBuilder();
        dbAdapter.openForThread(false);
        // No selection, grouping or ordering arguments are passed, so rows are not limited to any
        // subset.
        cursor = dbAdapter.query(true, this.entidad.getTable(), this.entidad.getFields(), null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // Every column, the GUID included, is XML-escaped, but non-printable
                    // characters are not replaced as they are in the other sync classes.
                    this.setdFecHoraEnvioLog(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex("D_FEC_HORA_ENVIO_LOG"))));
                    this.setvSerial(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex("V_SERIAL"))));
                    this.setvMsg(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex("V_MSG"))));
                    this.setuGuid(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex(SincEnvioLog.U_GUID))));
                    // getFormatXml goes through TipoSincro to abstractGetXml, which reads the
                    // fields set just above.
                    strNodos.append(this.getFormatXml());
                }
            }
            cursor.close();
        }
        return strNodos.toString();
    }

    /**
     * Braces are stripped from the GUID before it is written, while the other three values are
     * written as loaded.
     */
    @Override
    protected String abstractGetXml() {
        return "<"+NODE+
                " " + SincEnvioLog.U_GUID + "=\'" + Funciones.reemplazarCadenas(new String[]{"\\{","\\}"}, "",this.getuGuid()) + "\'" +
                " "+ "D_FEC_HORA_ENVIO_LOG" +"="+ "\'" + this.getdFecHoraEnvioLog() + "\'" +
                " "+ "V_SERIAL"+"=" + "\'" + this.getvSerial() + "\'" +
                " "+ "V_MSG"+"=" + "\'" + this.getvMsg() + "\'" +
                " />";
    }

    /**
     * Same query and row handling as abstractGetSincro, but each element becomes a separate list
     * entry; the list is empty when there are no rows.
     */
    @Override
    protected List<String> abstractGetNodos() {
        List<String> nodos = new ArrayList<String>();
        Cursor cursor = null;
        dbAdapter.openForThread(false);
        cursor = dbAdapter.query(true, this.entidad.getTable(), this.entidad.getFields(), null, null, null, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    this.setdFecHoraEnvioLog(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex("D_FEC_HORA_ENVIO_LOG"))));
                    this.setvSerial(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex("V_SERIAL"))));
                    this.setvMsg(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex("V_MSG"))));
                    this.setuGuid(Funciones.reemplazarCaracteresXml(cursor.getString(cursor.getColumnIndex(SincEnvioLog.U_GUID))));
                    nodos.add(this.getFormatXml());
                }
            }
            cursor.close();
        }

        return nodos;
    }
}
