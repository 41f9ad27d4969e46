/*
 * Turns the rows of the incidents sync table into SINC_INCIDENCIAS XML elements. getNodos loads
 * each row into this object's fields and then calls getFormatXml, which renders those fields. The
 * two methods share that state, so each rendering reflects only the row loaded last. A null cursor
 * or an empty table gives an empty list.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.database.Cursor;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.SincIncidencias;
import com.bravodex.dinapaqlector.utils.Funciones;

import java.util.ArrayList;
import java.util.List;

public class SincroIncidencias
{
	private static final String NODE = "SINC_INCIDENCIAS";
	private final DBAdapter dbAdapter;
	private final SincIncidencias entidad;
	/**
	 * Row values set by getNodos and read by getFormatXml; getNodos overwrites them on every row.
	 */
	private String uGuid;
	private String vEnvio;
	private String vCod;
	private String vObs;
	private String dFec;

	public SincroIncidencias(DBAdapter dbAdapter){
        this.dbAdapter = dbAdapter;
        entidad = new SincIncidencias();
    }

	public String getuGuid() {
		return uGuid;
	}

	public void setuGuid(String uGuid) {
		this.uGuid = uGuid;
	}

	private String getvEnvio() {
		return vEnvio;
	}

	private void setvEnvio(String vEnvio) {
		this.vEnvio = vEnvio;
	}

	private String getvCod() {
		return vCod;
	}

	private void setvCod(String vCod) {
		this.vCod = vCod;
	}

	private String getvObs() {
		return vObs;
	}

	private void setvObs(String vObs) {
		this.vObs = vObs;
	}

	private String getdFec() {
		return dFec;
	}

	private void setdFec(String dFec) {
		this.dFec = dFec;
	}

    /**
     * Replaces non-printable characters in each text column except D_FEC before the row is
     * rendered.
     */
    public List<String> getNodos() {
        List<String> incidencias = new ArrayList<>();
        Cursor cursor = null;
        dbAdapter.open(false);
        cursor = dbAdapter.query(true, this.entidad.getTable(), this.entidad.getFields() );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    // The GUID is cleaned of non-printable characters but not XML-escaped; its
                    // braces are stripped later in getFormatXml.
                    this.setuGuid(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex(SincIncidencias.U_GUID))));
                    // The code and type are escaped for the XML here; the observation was escaped
                    // when it was stored.
                    this.setvEnvio(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_ENVIO")))));
                    this.setvCod(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_COD")))));
                    // The date is copied as stored, with no replacement.
                    this.setdFec(cursor.getString(cursor.getColumnIndex("D_FEC")));
                    this.setvObs(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_OBS"))));
                    incidencias.add(this.getFormatXml());
                }
            }
            cursor.close();
        }

        return incidencias;
    }

    /**
     * Values go into single-quoted attributes with no further escaping, so they rely on the
     * cleaning done in getNodos; a GUID such as "{ABC}" is written as 'ABC'.
     */
    private String getFormatXml() {
        return "<"+NODE+
                " " +SincIncidencias.U_GUID+"="+ "\'" +Funciones.reemplazarCadenas(new String[]{"\\{","\\}"}, "",this.getuGuid())+ "\'" +
                " "+ "V_ENVIO" +"="+ "\'" + this.getvEnvio() + "\'"  +
                " "+ "V_COD"+"=" + "\'" + this.getvCod() + "\'" +
                " "+ "V_OBS"+"=" + "\'" + this.getvObs() + "\'" +
                " "+ "D_FEC"+"="+ "\'" + this.getdFec() + "\'" +
                " />";
    }
}
