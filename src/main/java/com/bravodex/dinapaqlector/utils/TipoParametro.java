package com.bravodex.dinapaqlector.utils;

/**
 * A named value handed on as an intent extra by GestureListener.
 */
public class TipoParametro {

    private final String id;
    private final Object valor;

    public TipoParametro(String id, Object valor) {
        this.id = id;
        this.valor = valor;
    }

    public String getId() {
        return id;
    }

    public Object getValor() {
        return valor;
    }
}
