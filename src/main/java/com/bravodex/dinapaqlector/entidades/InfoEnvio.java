/*
 * Holds the name and code of three agencies tied to one envio, origin, destination and cargo, as
 * six strings with getters and setters and no other logic. NODO and the V_ constants are the node
 * and key names paired with these fields, one constant per field.
 */
package com.bravodex.dinapaqlector.entidades;

@SuppressWarnings("unused")
public class InfoEnvio {
    public static final String NODO = "ENVIO";

    public static final String V_NOM_AGE_ORI = "V_NOM_AGE_ORI";
    public static final String V_COD_AGE_ORI = "V_COD_AGE_ORI";
    public static final String V_NOM_AGE_DES = "V_NOM_AGE_DES";
    public static final String V_COD_AGE_DES = "V_COD_AGE_DES";
    public static final String V_NOM_AGE_CARGO = "V_NOM_AGE_CARGO";
    public static final String V_COD_AGE_CARGO = "V_COD_AGE_CARGO";

    /**
     * The fields are package-private, so classes in this package can set them directly as well as
     * through the setters.
     */
    String strNomAgeOri;
    String strCodAgeOri;
    String strNomAgeDes;
    String strCodAgeDes;
    String strNomAgeCargo;
    String strCodAgeCargo;

    /**
     * Accessors run destination, origin, cargo, unlike the field order, though each pair still
     * matches its own field.
     */
    public String getStrNomAgeDes() {
        return strNomAgeDes;
    }

    public void setStrNomAgeDes(String strNomAgeDes) {
        this.strNomAgeDes = strNomAgeDes;
    }

    public String getStrCodAgeDes() {
        return strCodAgeDes;
    }

    public void setStrCodAgeDes(String strCodAgeDes) {
        this.strCodAgeDes = strCodAgeDes;
    }

    public String getStrNomAgeOri() {
        return strNomAgeOri;
    }

    public void setStrNomAgeOri(String strNomAgeOri) {
        this.strNomAgeOri = strNomAgeOri;
    }

    public String getStrCodAgeOri() {
        return strCodAgeOri;
    }

    public void setStrCodAgeOri(String strCodAgeOri) {
        this.strCodAgeOri = strCodAgeOri;
    }

    public String getStrNomAgeCargo() {
        return strNomAgeCargo;
    }

    public void setStrNomAgeCargo(String strNomAgeCargo) {
        this.strNomAgeCargo = strNomAgeCargo;
    }

    public String getStrCodAgeCargo() {
        return strCodAgeCargo;
    }

    public void setStrCodAgeCargo(String strCodAgeCargo) {
        this.strCodAgeCargo = strCodAgeCargo;
    }
}
