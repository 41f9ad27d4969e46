package com.bravodex.dinapaqlector.soap;

import java.util.ArrayList;
import java.util.List;

/**
 * One SOAP call to make: the server URL, the operation's name and its parameters in order.
 */
public class MiSoapService {

	private String url;
	private final String service;
	private final List<ParamType> params;

	public MiSoapService(String url, String service) {
		this(url, service, new ArrayList<ParamType>());
	}

	public MiSoapService(String url, String service, List<ParamType> params) {
		this.url = url;
		this.service = service;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getService() {
		return service;
	}

	public List<ParamType> getParams() {
		return params;
	}

	/**
	 * A named parameter of the call; its value is sent as its toString().
	 */
	public static class ParamType {

		private final String id;
		private final Object value;

		public ParamType(String id, Object value) {
			this.id = id;
			this.value = value;
		}

		public static ParamType createParam(String id, Object value) {
			return new ParamType(id, value);
		}

		public String getId() {
			return id;
		}

		public Object getValue() {
			return value;
		}
	}
}
