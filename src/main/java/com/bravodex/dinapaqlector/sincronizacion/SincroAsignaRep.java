/*
 * Turns every row of the table named by SincAsignaRep into one self-closing SINC_ASIGNA_REP XML
 * element for the synchronization message. getNodos walks the cursor, copies each column into the
 * instance fields through the setters, and then calls getFormatXml, which reads those same fields.
 * The fields therefore hold only the current row and are overwritten by the next one. The entity
 * supplies the table name and field list for the query.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.database.Cursor;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.SincAsignaRep;
import com.bravodex.dinapaqlector.utils.Funciones;

import java.util.ArrayList;
import java.util.List;

public class SincroAsignaRep {

    public static final String NODE = "SINC_ASIGNA_REP";
    protected DBAdapter dbAdapter;
    private SincAsignaRep entidad;
    //Campos de la tabla
    private String vEnvio;
    public SincAsignaRep getEntidad() {
        return entidad;
    }

    public void setEntidad(SincAsignaRep entidad) {
        this.entidad = entidad;
    }
    private String vCodRep;
    private String dFecEntr;
    private String dFecHoraAsigRep;
    private String uGuid;


    public String getvEnvio() {
        return vEnvio;
    }

    public void setvEnvio(String vEnvio) {
        this.vEnvio = vEnvio;
    }

    public String getvCodRep() {
        return vCodRep;
    }

    public void setvCodRep(String vCodRep) {
        this.vCodRep = vCodRep;
    }

    public String getdFecEntr() {
        return dFecEntr;
    }

    public void setdFecEntr(String dFecEntr) {
        this.dFecEntr = dFecEntr;
    }

    public String getdFecHoraAsigRep() {
        return dFecHoraAsigRep;
    }

    public void setdFecHoraAsigRep(String dFecHoraAsigRep) {
        this.dFecHoraAsigRep = dFecHoraAsigRep;
    }

    public String getuGuid() {
        return uGuid;
    }

    public void setuGuid(String uGuid) {
        this.uGuid = uGuid;
    }

    /**
     * Creates its own SincAsignaRep, so the table and fields queried come from that entity unless
     * setEntidad replaces it before getNodos.
     */
    public SincroAsignaRep(DBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
        entidad = new SincAsignaRep();
    }

    /**
     * Obtiene todos los registros de la tabla
     *
     * @return lista con todos los registros de la tabla
     */
    protected List<String> getNodos() {
        List<String> nodesList = new ArrayList<>();
        dbAdapter.open(false);
        // A null cursor yields an empty list; a cursor with no rows is closed and also yields an
        // empty list.
        Cursor c = dbAdapter.query(true, entidad.getTable(), entidad.getFields());
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (c.isAfterLast() == false) {
                    // Shipment and rep code pass through reemplazarCaracteresNoImprimibles; the
                    // dates and GUID are copied as read.
                    setvEnvio(Funciones.reemplazarCaracteresNoImprimibles(c.getString(c.getColumnIndex("V_ENVIO"))));
                    setvCodRep(Funciones.reemplazarCaracteresNoImprimibles(c.getString(c.getColumnIndex("V_COD_REP"))));
                    setdFecEntr(c.getString(c.getColumnIndex("D_FEC_ENTR")));
                    setdFecHoraAsigRep(c.getString(c.getColumnIndex("D_FEC_HORA_ASIG_REP")));
                    setuGuid(c.getString(c.getColumnIndex(SincAsignaRep.U_GUID)));
                    nodesList.add(getFormatXml());
                    c.moveToNext();
                }
            }
            c.close();
        }
        return nodesList;
    }

    /**
     * Crear el nodo XML a partir de entidad
     * @return Un String con el registro en formato XML
     */
    protected String getFormatXml() {
        // Attributes are written in the order V_COD_REP, V_ENVIO, D_FEC_HORA_ASIG_REP, D_FEC_ENTR,
        // then the GUID column, each in single quotes. A null date prints as the text null. The
        // GUID goes through reemplazarCadenas with brace patterns and an empty replacement, so
        // {AB-12} would become AB-12.
        return "<" + NODE +
                " " + "V_COD_REP" + "='" + getvCodRep() + "'" +
                " " + "V_ENVIO" + "='" + getvEnvio() + "'" +
                " " + "D_FEC_HORA_ASIG_REP" + "='" + getdFecHoraAsigRep() + "'" +
                " " + "D_FEC_ENTR" + "='" + getdFecEntr() + "'" +
                " " + SincAsignaRep.U_GUID + "='" + Funciones.reemplazarCadenas(new String[]{"\\{", "\\}"}, "", getuGuid()) + "'" +
                " />";
    }

}
