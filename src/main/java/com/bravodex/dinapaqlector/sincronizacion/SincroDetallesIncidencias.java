/*
 * Builds SINC_DETALLES_INCIDENCIAS XML elements for the incident detail rows, each carrying its
 * photo as Base64 text. getNodos queries the detail table, limited to one incident when uGuidInci
 * is non-empty, and loads each row into this object's fields. For each row it encodes the image
 * file named by V_NOM_FIC from the image directory and asks getFormatXml for the element.
 * uGuidInci serves both as the query filter and as the per-row value written into the element, so
 * getNodos saves it before the loop and restores it afterwards. A row whose image comes back null
 * or blank yields an empty string in place of an element.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import android.database.Cursor;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.entidades.SincDetallesIncidencias;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.Image2Base64;

import java.util.ArrayList;
import java.util.List;

public class SincroDetallesIncidencias
{
	private static final String NODE = "SINC_DETALLES_INCIDENCIAS";
	private final DBAdapter dbAdapter;
	private final SincDetallesIncidencias entidad;
    /**
     * Incident GUID used as the filter in getNodos; an empty string means all detail rows.
     */
    private String uGuidInci;
	private String vEnvio;
	private String vNomFic;
	private String vObs;
	private String tImagen;
	private String uGuid;


    public SincroDetallesIncidencias(DBAdapter dbAdapter) {
        this.dbAdapter = dbAdapter;
        entidad = new SincDetallesIncidencias();
        this.uGuidInci = "";
    }

    /**
     * Limits getNodos to details whose U_GUID_INCI equals the given value; passing an empty string
     * behaves like the one-argument constructor.
     */
    public SincroDetallesIncidencias(DBAdapter dbAdapter, String uGuidInci) {
        this.dbAdapter = dbAdapter;
        entidad = new SincDetallesIncidencias();
        this.uGuidInci = uGuidInci;
    }

    private String getvEnvio() {
        return vEnvio;
    }

    private void setvEnvio(String vEnvio) {
        this.vEnvio = vEnvio;
    }

    public String getuGuidInci() {
        return uGuidInci;
    }

    public void setuGuidInci(String uGuidInci) {
        this.uGuidInci = uGuidInci;
    }

    public String getvNomFic() {
        return vNomFic;
    }

    public void setvNomFic(String vNomFic) {
        this.vNomFic = vNomFic;
    }

    private String getvObs() {
        return vObs;
    }

    private void setvObs(String vObs) {
        this.vObs = vObs;
    }

    public String getuGuid() {
        return uGuid;
    }

    public void setuGuid(String uGuid) {
        this.uGuid = uGuid;
    }

    public String gettImagen() {
        return tImagen;
    }

    public void settImagen(String tImagen) {
        this.tImagen = tImagen;
    }

    /**
     * Returns one entry per row in query order, or an empty list when no row matches.
     */
    public List<String> getNodos() {
        List<String> detallesIncidencias = new ArrayList<String>();
        Cursor cursor = null;
        dbAdapter.open(false);
        // This unfiltered cursor is used only when no filter is set; otherwise it is closed and
        // replaced below.
        cursor = dbAdapter.query(true, this.entidad.getTable(), this.entidad.getFields());

        String strFiltroInci = this.uGuidInci;
        if (!this.uGuidInci.isEmpty()){
            cursor.close();
            // The filter is passed as a bound argument for the "?" placeholder, so the GUID text
            // goes in as a value and is not spliced into the SQL.
            cursor = dbAdapter.query(true, this.entidad.getTable(), this.entidad.getFields(), "U_GUID_INCI = ?" , new String[]{this.uGuidInci}, null, null, null, null);
        }

        if (cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Only V_ENVIO is XML-escaped; V_NOM_FIC and both GUIDs are written unchanged, and
                // V_OBS only has its non-printable characters replaced.
                this.setuGuid(cursor.getString(cursor.getColumnIndex(SincDetallesIncidencias.U_GUID)));
                this.setvEnvio(Funciones.reemplazarCaracteresXml(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_ENVIO")))));
                // This overwrites uGuidInci with the row's value for getFormatXml; the filter is
                // put back after the loop.
                this.setuGuidInci(cursor.getString(cursor.getColumnIndex("U_GUID_INCI")));
                this.setvNomFic(cursor.getString(cursor.getColumnIndex("V_NOM_FIC")));
                this.setvObs(Funciones.reemplazarCaracteresNoImprimibles(cursor.getString(cursor.getColumnIndex("V_OBS"))));
                // The file name is read a second time to locate the photo in the image directory
                // and turn it into the Base64 text for T_IMAGEN.
                this.settImagen(Image2Base64.encodeTobase64(SincDetallesIncidencias.getDirImagenes(), cursor.getString(cursor.getColumnIndex("V_NOM_FIC"))));
                // getFormatXml may return an empty string, and that empty string is still added to
                // the list.
                detallesIncidencias.add(this.getFormatXml());
            }
        }
        cursor.close();
        this.uGuidInci = strFiltroInci;
        return detallesIncidencias;
    }

    /**
     * Emits the element only when an image string exists, stripping braces from both GUIDs, so
     * "{ABC}" is written as 'ABC'. Unlike the other sync nodes, it closes with "/>" and no space
     * before it.
     */
    private String getFormatXml() {
        if (this.gettImagen() != null && !this.gettImagen().trim().isEmpty()) {
            return "<" + NODE +
                    " " + SincDetallesIncidencias.U_GUID + "=\'" + Funciones.reemplazarCadenas(new String[]{"\\{","\\}"}, "", this.getuGuid()) + "\'" +
                    " " + "U_GUID_INCI" + "=\'" + Funciones.reemplazarCadenas(new String[]{"\\{","\\}"}, "", this.getuGuidInci()) + "\'" +
                    " " + "V_ENVIO" + "=" + "\'" + this.getvEnvio() + "\'" +
                    " " + "V_NOM_FIC" + "=" + "\'" + this.getvNomFic() + "\'" +
                    " " + "V_OBS" + "=" + "\'" + this.getvObs() + "\'" +
                    " " + "T_IMAGEN" + "=" + "\'" + this.gettImagen() + "\'" +
                    "/>";
        }else{
            this.dbAdapter.open(false);
            return "";
        }
    }
}
