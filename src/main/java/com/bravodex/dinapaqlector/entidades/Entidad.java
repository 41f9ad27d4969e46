/*
 * Base for table-backed entities: the public getters for values, fields, where clause and table
 * return the subclass's protected hooks unchanged, and every subclass shares the uGuid key stored
 * under the U_GUID column.
 */
package com.bravodex.dinapaqlector.entidades;

import android.content.ContentValues;

public abstract class Entidad{
	
	protected String uGuid;

    public static String U_GUID = "U_GUID";

    public String getuGuid() {
        return uGuid;
    }

    public void setuGuid(String uGuid) {
        this.uGuid = uGuid;
    }

	public ContentValues getValues(){
		return getAbstractValues();
	}

	public String[] getFields(){
		return getAbstractFields();
	}

	public String getWhere(){
		return getAbstractWhere();
	}

	public String getTable(){
		return getAbstractTable();
	}

	protected abstract ContentValues getAbstractValues();
	protected abstract String[] getAbstractFields();
	protected abstract String getAbstractWhere();
	protected abstract String getAbstractTable();
}
