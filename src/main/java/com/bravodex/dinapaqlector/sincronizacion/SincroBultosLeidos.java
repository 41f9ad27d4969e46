/*
 * Reads the rows returned by a query on the read-packages sync table and turns each one into a
 * self-closing SINC_BULTOS_LEIDOS XML element. getNodos walks the cursor and copies each row's
 * columns into this object's four fields. It then calls getFormatXml, which builds the element
 * from those fields, so the fields hold the last row read and getFormatXml only describes a row
 * right after getNodos has loaded it. V_ENVIO and V_COD are cleaned of non-printable characters
 * and XML-escaped, while D_FEC and the GUID go in as stored.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.database.Cursor;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.SincBultosLeidos;
import com.bravodex.dinapaqlector.utils.Funciones;

import java.util.ArrayList;
import java.util.List;

public class SincroBultosLeidos
{
	/**
	 * Tag name written at the start of every node built by getFormatXml.
	 */
	public static final String NODE="SINC_BULTOS_LEIDOS";

	/**
	 * Supplies the table name and column list that getNodos queries.
	 */
	private final SincBultosLeidos entidad;
	protected DBAdapter dbAdapter;

	private String vEnvio;
	private String vCod;
	private String uGuid;
	private String dFec;

    public String getvEnvio() {
        return vEnvio;
    }

    public void setvEnvio(String vEnvio) {
        this.vEnvio = vEnvio;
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

    public SincroBultosLeidos(DBAdapter dbAdapter){
	    this.dbAdapter = dbAdapter;
	    entidad = new SincBultosLeidos();
    }

    /**
     * Returns one XML string per row in cursor order, or an empty list when the cursor is null or
     * has no rows.
     */
    protected List<String> getNodos() {
        List<String> nodos = new ArrayList<>();
        Cursor cursor = null;

        dbAdapter.open(false);
        cursor = dbAdapter.query(true, this.entidad.getTable(), this.entidad.getFields());

        // A null cursor is skipped here and at the close below, so the method returns an empty
        // list instead of failing.
        if (cursor != null && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Non-printable characters are replaced first and XML-special characters second,
                // so the value can sit inside a single-quoted attribute.
                this.setvEnvio(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_ENVIO")))));
                this.setvCod(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_COD")))));
                // The date and the GUID are taken as stored, without any replacement.
                this.setdFec(cursor.getString(cursor.getColumnIndex("D_FEC")));
                this.setuGuid(cursor.getString(cursor.getColumnIndex(SincBultosLeidos.U_GUID)));
                // getFormatXml reads the fields just set, so it must run inside the loop before
                // the next row overwrites them.
                nodos.add(this.getFormatXml());
            }
        }
        if (cursor != null) cursor.close();
        return nodos;
    }

    /**
     * Braces are stripped from the GUID, so "{ABC}" is written as 'ABC'. The other values go
     * inside single quotes as getNodos left them.
     */
    protected String getFormatXml() {
        return "<"+NODE+
                " " + SincBultosLeidos.U_GUID + "=\'"+Funciones.reemplazarCadenas(new String[]{"\\{","\\}"}, "",this.getuGuid())+"\'" +
                " "+ "V_ENVIO" +"="+ "\'" + this.getvEnvio() + "\'"  +
                " "+ "V_COD"+"=" + "\'" + this.getvCod() + "\'" +
                " "+ "D_FEC"+"="+ "\'" + this.getdFec() + "\'" +
                " />";
    }
}
