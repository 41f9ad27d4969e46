/*
 * Base for the sync classes: subclasses supply the per-table query and the XML rendering through
 * three abstract methods, and getSincro, getNodos and getFormatXml forward to them. It also holds
 * the uGuid and dFec values and the DBAdapter shared with subclasses, which set the adapter
 * themselves.
 */
package com.bravodex.dinapaqlector.sincronizacion;

import com.bravodex.dinapaqlector.adapters.DBAdapter;

import java.util.List;

public abstract class TipoSincro
{
	protected abstract String abstractGetSincro();
	protected abstract String abstractGetXml();
	protected abstract List<String> abstractGetNodos();

	private String uGuid;
	private String dFec;

	protected DBAdapter dbAdapter;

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


	public String getSincro(){
		return abstractGetSincro();
	}

	public List<String> getNodos(){
		return abstractGetNodos();
	}

    public String getFormatXml() {
        return abstractGetXml();
    }
}
