/*
 * Queries SERVICE_INFO_ENVIO for one shipment code and shows the reply on an InfoEnvioActivity.
 * doInBackground sends the code with the stored URL and session id and reads one XML string from
 * strXmlInfoEnvOut. It parses that string twice: obtenerEnvio takes the agency attributes of the
 * first ENVIO element, and obtenerBultos builds one InfoBulto per BULTO element. onPostExecute
 * routes to login, lecturaIncorrecta or muestraInfoEnvio, then closes the progress dialog opened
 * in onPreExecute.
 */
package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.InfoEnvioActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.bravodex.dinapaqlector.entidades.InfoBulto;
import com.bravodex.dinapaqlector.entidades.InfoEnvio;
import com.bravodex.dinapaqlector.entidades.Result;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiSoapService.ParamType;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InfoEnvioTask extends AsyncTask<String, Void, Result> {

    /**
     * The URL and session id are passed in by the caller rather than read from the activity's
     * configuration, and they stay fixed for the task's lifetime.
     */
    private final String strUrlConexion;
    private final String sessionId;
    private DinaActivity activity;
    private ProgressDialog pd;
    /** The code queried, handed back with the reply. */
    private String strCodEnv;

    public InfoEnvioTask(DinaActivity activity, String strUrlConexion, String sessionId) {
        this.activity = activity;
        this.strUrlConexion = strUrlConexion;
        this.sessionId = sessionId;
    }

    /**
     * Mostramos la barra de progreso informando que se está esperando.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Already on the main thread, so the Runnable runs at once; the dialog cannot be cancelled
        // and is closed only in onPostExecute.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = ProgressDialog.show(activity, activity.getResources()
                                .getString(R.string.espere),
                        activity.getResources().getString(
                                R.string.realizando_lectura), true, false);
            }
        });
    }

    /**
     * Realizamos la conexion WS en segundo plano.
     * Actualizamos los datos que recibimos en el objeto Result y lo devolvemos
     * para actualizar la interfaz de usuario
     *
     * @param strings Datos que pasamos a la consulta
     * @return En esta función devolvemos la información del envío y sus bultos
     */
    @Override
    protected Result doInBackground(String... strings) {
        Result result = new Result();
        // Only the first argument is used.
        strCodEnv = strings[0];

        List<ParamType> pt = new ArrayList<>();
        pt.add(ParamType.createParam("strCodEnv", strCodEnv));

        MiSoapService wss = new MiSoapService(strUrlConexion, MiWSConnection.SERVICE_INFO_ENVIO, pt);
        try {
            SoapObject soapResponse = new MiWSConnection(wss, sessionId).execute();
            // Each parser catches its own failures and returns an empty or partial object without
            // setting an error, so success or failure here depends only on strErrorOut.
            result.setInfoEnvio(obtenerEnvio(SoapParser.getString(soapResponse, "strXmlInfoEnvOut")));
            result.setInfoBultos(obtenerBultos(SoapParser.getString(soapResponse, "strXmlInfoEnvOut")));
            result.setStrError(SoapParser.getString(soapResponse, "strErrorOut"));
        } catch (MiException e) {
            LogManager.getInstance().logError(e.getMessage(), e);
            // Only MiException is caught; its message is wrapped in the error_realizar_lectura
            // format, so the login branch is taken only if that formatted text still equals
            // MiException.SESSION_EXPIRADA.
            result.setStrError(String.format(Locale.getDefault(),
                    activity.getString(R.string.error_realizar_lectura), e.getMessage()));
        }
        return result;
    }

    /**
     * Actualizamos la interfaz de usuario con el resultado de la consulta
     * El objeto result pasa a hacerse accesible por inserción en la cola de procesos de la UI
     *
     * @param result Resultado de la consulta
     */
    @Override
    protected void onPostExecute(Result result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any non-empty error text, whether from the service or from the catch above,
                // takes the error path; an empty one shows the parsed data together with the
                // queried code.
                if (!result.getStrError().isEmpty()) {
                    if (result.getStrError().equals(MiException.SESSION_EXPIRADA)) {
                        Intent startIntent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(startIntent, 1);
                    } else {
                        //Lectura incorrecta
                        ((InfoEnvioActivity) activity).lecturaIncorrecta(result.getStrError());
                    }
                } else {
                    ((InfoEnvioActivity) activity).muestraInfoEnvio(result, strCodEnv);
                }
                // Runs on every branch, so the dialog never stays open.
                pd.dismiss();
            }
        });
    }

    /**
     * Fills an InfoEnvio from the first ENVIO element only; getAttribute gives an empty string for
     * a missing attribute. With no ENVIO element, item(0) returns null, the next call throws, and
     * the exception is logged, leaving the InfoEnvio unfilled.
     */
    public InfoEnvio obtenerEnvio(String result) {
        InfoEnvio envio = new InfoEnvio();
        try {
            InputStream is = new ByteArrayInputStream(result.getBytes());
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // No expandir entidades declaradas en el XML recibido
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            NodeList nodes = doc.getElementsByTagName("ENVIO");
            Node nNode = nodes.item(0);
            if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) nNode;
                envio.setStrCodAgeCargo(eElement.getAttribute("V_COD_AGE_CARGO"));
                envio.setStrNomAgeCargo(eElement.getAttribute("V_NOM_AGE_CARGO"));
                envio.setStrCodAgeOri(eElement.getAttribute("V_COD_AGE_ORI"));
                envio.setStrNomAgeOri(eElement.getAttribute("V_NOM_AGE_ORI"));
                envio.setStrCodAgeDes(eElement.getAttribute("V_COD_AGE_DES"));
                envio.setStrNomAgeDes(eElement.getAttribute("V_NOM_AGE_DES"));
            }
        } catch (Exception e) {
            LogManager.getInstance().logError(e.getMessage(), e);
        }
        return envio;
    }

    /**
     * Returns one InfoBulto per BULTO element in document order; if parsing throws, it returns the
     * entries added so far, which may be none.
     */
    public List<InfoBulto> obtenerBultos(String result) {
        List<InfoBulto> bultos = new ArrayList<>();
        try {
            InputStream is = new ByteArrayInputStream(result.getBytes());
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // No expandir entidades declaradas en el XML recibido
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(is);
            NodeList nodes = doc.getElementsByTagName("BULTO");
            for (int temp = 0; temp < nodes.getLength(); temp++) {
                Node nNode = nodes.item(temp);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    InfoBulto bulto = new InfoBulto();
                    bulto.setStrBulto(eElement.getAttribute("V_BULTO"));
                    bulto.setStrCodPunLec(eElement.getAttribute("V_COD_PUN_LEC"));
                    bulto.setStrDes(eElement.getAttribute("V_DES_PUN_LEC"));
                    // getElementsByTagName yields only element nodes, so temp always equals the
                    // current list size; for example, the third BULTO goes to index 2.
                    bultos.add(temp, bulto);
                }
            }
        } catch (Exception e) {
            // Only logged; the caller receives the partial list.
            LogManager.getInstance().logError(e.getMessage(), e);
        }
        return bultos;
    }
}
