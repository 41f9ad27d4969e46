/*
 * Sends one SOAP 1.2 call for a connection object to the server and returns the body of the
 * response. The caller builds a MiSoapService that holds the operation name, its parameters and a
 * base URL, pairs it with a session id, and then calls execute. The two login operations go out
 * without session headers and to the login endpoint. Every other operation sends the session id
 * twice, once as an HTTP header and once as a SOAP header. Each transport or server failure leaves
 * the method as a MiException, with a code chosen from the kind of failure.
 */
package com.bravodex.dinapaqlector.soap;

import com.bravodex.dinapaqlector.utils.MiException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class MiWSConnection {

	//Namespace
	public static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * Value of the service query parameter appended to the URL for the two login operations;
	 * servicePDALector is used for every other operation.
	 */
	private static final String serviceLogin = "LoginService";
	private static final String servicePDALector = "PDALectorService";
	//Nombre servicios
	public static final String SERVICE_LOGIN = "LoginPDALector";
	public static final String SERVICE_LOGIN_REP = "LoginRepPDALector";
	public static final String SERVICE_INFO_ENVIO = "InfoEnvio";
	public static final String SERVICE_GRABA_TRAZA_ENVIO = "GrabaTrazaEnvio";
	public static final String SERVICE_GRABA_INCIDENCIA_ENVIO = "GrabaIncidenciaEnvio";
	public static final String SERVICE_ACTUALIZA_ENV_PESO_VOLUMEN = "ActualizaEnvPesoVolumen";
	public static final String SERVICE_LOGOUT = "Logout";
	public static final String SERVICE_SINCRONIZAR = "SincPDA";
	public static final String SERVICE_SINCRONIZAR_FECHA_HORA = "SincFechaHora";
    public static final String SERVICE_ASIGNA_REP_ENVIO = "AsignaRepEnvio";

	/**
	 * Held by reference: executeSoapService may append "?" to this service's URL, and the change
	 * stays on the object.
	 */
	private MiSoapService service;
	private String sessionId;


	/**
	 * Constructor 
	 * @param service
	 * @param sessionId 
	 */
	public MiWSConnection(MiSoapService service, String sessionId) {
		this.service = service;
		this.sessionId = sessionId;		
	}
	

	public SoapObject execute() throws MiException {		
		return executeSoapService(service, sessionId); 
	}

	/**
	 * Realiza la llamada SOAP al servicio indicado y devuelve el cuerpo de la respuesta.
	 */
	private SoapObject executeSoapService(MiSoapService service, String sessionId) throws MiException {
		SoapObject SoapRequest = null;
		SoapObject SoapResponse = null;
		SoapSerializationEnvelope soapEnvelope;
		int i;
		MiSoapService.ParamType parametro;
		List<HeaderProperty> headerPropertyList;
		
		
		soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);
		SoapRequest = new SoapObject(NAMESPACE, service.getService());

        // Cabeceras (no para login)
		if (!service.getService().equals(SERVICE_LOGIN) && !service.getService().equals(SERVICE_LOGIN_REP)) {
			headerPropertyList = new ArrayList<HeaderProperty>();
			headerPropertyList.add(new HeaderProperty("SessionID", sessionId));
			
		    // The SOAP header is a single ROClientIDHeader element built from the same session id
		    // that goes out as the SessionID HTTP header.
		    soapEnvelope.headerOut = new Element[1];
			soapEnvelope.headerOut[0] = buildAuthHeader(sessionId);
		}
		else {
			headerPropertyList = null;
		}		

		//Parametros
		if (service.getParams() != null && service.getParams().size() > 0) {
			for (i=0; i<service.getParams().size(); i++) {
				parametro = service.getParams().get(i);
				// Each parameter is sent as text through toString, in list order.
				SoapRequest.addProperty(parametro.getId(), parametro.getValue().toString());
			}
		}
		
		// Set output SOAP object
		soapEnvelope.dotNet = true;
		soapEnvelope.setOutputSoapObject(SoapRequest);

		//Conexion
		if (service.getUrl() == null || service.getUrl().trim().equals("")) {
			// A null or blank URL stops the call before any network access.
			throw new MiException(MiException.CONEXION_NO_CONFIGURADA);
		}
		else if (!service.getUrl().endsWith("?")) {
			// The trailing "?" is written back into the service, so later calls on the same object
			// find it already there; a base ending in /soap becomes /soap? and then, for a
			// non-login operation, /soap?service=PDALectorService.
			service.setUrl(service.getUrl().concat("?"));
		}
		String strServiceUrl = service.getUrl();

        if (service.getService().equals(SERVICE_LOGIN) || service.getService().equals(SERVICE_LOGIN_REP)) {
            strServiceUrl = strServiceUrl.concat("service=").concat(serviceLogin);
        }
        else {
            strServiceUrl = strServiceUrl.concat("service=").concat(servicePDALector);
        }

        //Realiza la llamada al servicio
		try {
			
			// The timeout is 3600000 ms, which is one hour.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(strServiceUrl, 3600000);
            androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // The SOAP action is NAMESPACE followed by the operation name, for example NAMESPACE
            // plus InfoEnvio.
            androidHttpTransport.call(NAMESPACE + service.getService(), soapEnvelope, headerPropertyList);

			// The cast fails if the body is not a SoapObject; the resulting ClassCastException is
			// handled by the final catch.
			SoapResponse = (SoapObject) soapEnvelope.bodyIn;
		} 
		catch (SocketTimeoutException e) {
			// SocketTimeoutException is a subclass of IOException, so it has to be caught first to
			// report SIN_CONEXION rather than SERVICIO_NO_RESPONDE.
			throw new MiException(MiException.SIN_CONEXION);	
		} 
		catch (IOException e) {
			throw new MiException(MiException.SERVICIO_NO_RESPONDE);
		}		
		catch (XmlPullParserException e) {

			// Parser errors can carry server markers in their message. The checks run in order,
			// the first marker found picks the code, and a message that matches no marker is
			// passed through as it is.
			if (e.getMessage() == null) {
				throw new MiException(e.getMessage());
			}
			
			//Sesion caducada
			else if (e.getMessage().contains("EROSession")) {
				throw new MiException(MiException.SESSION_EXPIRADA);
			}
			
			//Error en el servidor
			else if (e.getMessage().contains("EROServer")) {
				throw new MiException(MiException.ERROR_SERVIDOR);
			}
			
			//Usuario no conectado
			else if (e.getMessage().contains("Usuario no válido")) {
				throw new MiException(MiException.ERROR_USUARIO_NO_VALIDO);
			}
			
			//No se ha podido conectar con el servidor
			else if (e.getMessage().contains("EdnServNoConect")) {
				throw new MiException(MiException.ERROR_SERVIDOR_NO_CONECTA);
			}
			
			//Respuesta No Esperada
			else if (e.getMessage().contains("EROUnregistered")) {
				throw new MiException(MiException.ERROR_RESPUESTA_NO_ESPERADA);
			}
            else {
                throw new MiException(e.getMessage());
            }
			
		} 
		catch (Exception e) {
			// Any other failure keeps only its message.
			throw new MiException(e.getMessage());
		}

		return SoapResponse;
	}


    /**
     * Builds ROClientIDHeader with a single ID child that holds the session id as text; both
     * elements are in NAMESPACE.
     */
    private Element buildAuthHeader(String _sessionId) {
        Element h = new Element().createElement(NAMESPACE, "ROClientIDHeader");
        Element i = new Element().createElement(NAMESPACE, "ID");
        i.addChild(Node.TEXT, _sessionId);
        h.addChild(Node.ELEMENT, i);
        return h;
    }

}
