/*
 * Holds three strings, a bulto code, a description and a reading-point code, with only getters and
 * setters; NODO and the V_ constants are the node and key names that go with them.
 */
package com.bravodex.dinapaqlector.entidades;

@SuppressWarnings("ALL")
public class InfoBulto {
    public static final String NODO = "BULTO";

    public static final String V_BULTO = "V_BULTO";
    public static final String V_DES_PUN_LEC = "V_DES_PUN_LEC";
    public static final String V_COD_PUN_LEC = "V_COD_PUN_LEC";

    String strBulto;
    String strDes;
    String strCodPunLec;

    public String getStrBulto() {
        return strBulto;
    }

    public void setStrBulto(String strBulto) {
        this.strBulto = strBulto;
    }

    public String getStrDes() {
        return strDes;
    }

    public void setStrDes(String strDes) {
        this.strDes = strDes;
    }

    public String getStrCodPunLec() {
        return strCodPunLec;
    }

    public void setStrCodPunLec(String strCodPunLec) {
        this.strCodPunLec = strCodPunLec;
    }
}
