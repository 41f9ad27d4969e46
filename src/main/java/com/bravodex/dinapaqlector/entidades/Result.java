/*
 * Bundles a response: total, read and pending counts, a type code strCodTipoInc, the envio's
 * agency details, the list of its bultos and an error text, with getters and setters and no logic.
 */
package com.bravodex.dinapaqlector.entidades;

import java.util.List;

@SuppressWarnings("unused")
public class Result {

    /**
     * Counts start at 0 and objects at null until set, so a reader cannot tell an unset count from
     * a real zero.
     */
    private int intTotal;
    private int intLeidos;
    private int intPendientes;
    private String strCodTipoInc;
    private InfoEnvio infoEnvio;
    private List<InfoBulto> infoBultos;
    private String strError;

    public String getStrError() {
        return strError;
    }

    public void setStrError(String strError) {
        this.strError = strError;
    }

    public int getIntTotal() {
        return intTotal;
    }

    public void setIntTotal(int intTotal) {
        this.intTotal = intTotal;
    }

    public int getIntLeidos() {
        return intLeidos;
    }

    public void setIntLeidos(int intLeidos) {
        this.intLeidos = intLeidos;
    }

    public int getIntPendientes() {
        return intPendientes;
    }

    public void setIntPendientes(int intPendientes) {
        this.intPendientes = intPendientes;
    }

    public String getStrCodTipoInc() {
        return strCodTipoInc;
    }

    public void setStrCodTipoInc(String strCodTipoInc) {
        this.strCodTipoInc = strCodTipoInc;
    }

    public InfoEnvio getInfoEnvio() {
        return infoEnvio;
    }

    public void setInfoEnvio(InfoEnvio infoEnvio) {
        this.infoEnvio = infoEnvio;
    }

    public List<InfoBulto> getInfoBultos() {
        return infoBultos;
    }

    /**
     * The list reference is kept as given, not copied.
     */
    public void setInfoBultos(List<InfoBulto> infoBultos) {
        this.infoBultos = infoBultos;
    }
}
