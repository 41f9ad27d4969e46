/*
 * Turns every row of the table named by SincBultosIrrLeidos into one self-closing
 * SINC_BULTOS_IRR_LEIDOS XML element with shipment text, four float measures, a code, a date and a
 * GUID. getNodos loads each row into the instance fields through the setters and then calls
 * getFormatXml, which reads them back. The fields therefore only ever describe the row being
 * formatted. The entity is final and created by the constructor, which fixes the table and field
 * list queried.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.database.Cursor;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.SincBultosIrrLeidos;
import com.bravodex.dinapaqlector.utils.Funciones;

import java.util.ArrayList;
import java.util.List;

public class SincroBultosIrrLeidos {

    public static final String NODE = "SINC_BULTOS_IRR_LEIDOS";
    protected DBAdapter dbAdapter;
    private final SincBultosIrrLeidos entidad;
    //Campos de la tabla
    private String vEnvio;
    /**
     * Measures are kept as float, so the text read from the database is parsed and later printed
     * back in Java float form.
     */
    private float fPeso;
    private float fAlto;
    private float fAncho;
    private float fLargo;
    private String vCod;
    private String dFec;
    private String uGuid;

    public String getvEnvio() {
        return vEnvio;
    }

    public void setvEnvio(String vEnvio) {
        this.vEnvio = vEnvio;
    }

    public float getfPeso() {
        return fPeso;
    }

    public void setfPeso(float fPeso) {
        this.fPeso = fPeso;
    }

    public float getfAlto() {
        return fAlto;
    }

    public void setfAlto(float fAlto) {
        this.fAlto = fAlto;
    }

    public float getfAncho() {
        return fAncho;
    }

    public void setfAncho(float fAncho) {
        this.fAncho = fAncho;
    }

    public float getfLargo() {
        return fLargo;
    }

    public void setfLargo(float fLargo) {
        this.fLargo = fLargo;
    }

    public String getvCod() {
        return vCod;
    }

    public void setvCod(String vCod) {
        this.vCod = vCod;
    }

    public String getuGuid() {
        return uGuid;
    }

    public void setuGuid(String uGuid) {
        this.uGuid = uGuid;
    }

    public String getdFec() {
        return dFec;
    }

    public void setdFec(String dFec) {
        this.dFec = dFec;
    }


    public SincroBultosIrrLeidos(DBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
        entidad = new SincBultosIrrLeidos();
    }

    /**
     * Obtiene todos los registros de la tabla
     *
     * @return lista con todos los registros de la tabla
     */
    protected List<String> getNodos() {
        List<String> nodesList = new ArrayList<>();
        dbAdapter.open(false);
        // A null cursor gives an empty list; an empty cursor is closed and gives an empty list as
        // well.
        Cursor c = dbAdapter.query(true, entidad.getTable(), entidad.getFields());
        if (c != null) {
            if (c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Text columns are cleaned of non-printable characters and then passed through
                    // reemplazarCaracteresXml before being placed inside quoted attributes.
                    setvEnvio(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(c.getString(c.getColumnIndex("V_ENVIO")))));
                    // Float.parseFloat throws on a null or non-numeric column value. Nothing here
                    // catches it, so the exception leaves getNodos and stops the whole
                    // synchronization message from being built.
                    setfPeso(Float.parseFloat(Funciones.reemplazarCaracteresXml(c.getString(c.getColumnIndex("F_PESO")))));
                    setfAlto(Float.parseFloat(Funciones.reemplazarCaracteresXml(c.getString(c.getColumnIndex("F_ALTO")))));
                    setfAncho(Float.parseFloat(Funciones.reemplazarCaracteresXml(c.getString(c.getColumnIndex("F_ANCHO")))));
                    setfLargo(Float.parseFloat(Funciones.reemplazarCaracteresXml(c.getString(c.getColumnIndex("F_LARGO")))));
                    setvCod(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(c.getString(c.getColumnIndex("V_COD")))));
                    // The date and GUID are copied without any cleaning.
                    setdFec(c.getString(c.getColumnIndex("D_FEC")));
                    setuGuid(c.getString(c.getColumnIndex(SincBultosIrrLeidos.U_GUID)));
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
     *
     * @return Un String con el registro en formato XML
     */
    protected String getFormatXml() {
        // Float fields are concatenated with Java's float formatting, so a weight of 2.5 prints as
        // '2.5' and a stored 3 prints as '3.0'. The GUID has its curly braces removed through
        // reemplazarCadenas.
        return "<" + NODE +
                " " + "V_ENVIO" + "='" + getvEnvio() + "'" +
                " " + "F_PESO" + "='" + getfPeso() + "'" +
                " " + "F_ALTO" + "='" + getfAlto() + "'" +
                " " + "F_ANCHO" + "='" + getfAncho() + "'" +
                " " + "F_LARGO" + "='" + getfLargo() + "'" +
                " " + "V_COD" + "='" + getvCod() + "'" +
                " " + "D_FEC" + "='" + getdFec() + "'" +
                " " + SincBultosIrrLeidos.U_GUID + "='" + Funciones.reemplazarCadenas(new String[]{"\\{", "\\}"}, "", getuGuid()) + "'" +
                " />";
    }


}
