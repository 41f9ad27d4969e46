package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.GrabaIncidenciasActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.bravodex.dinapaqlector.entidades.Result;
import com.bravodex.dinapaqlector.sincronizacion.SincUtils;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiSoapService.ParamType;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Saves an incident for a shipment through GrabaIncidenciaEnvio, optionally sending photos as XML.
 * The activity must be a GrabaIncidenciasActivity.
 */
public class GrabaIncidenciaTask extends AsyncTask<String, Void, Result> {

    private final Configuracion config;
    private final DinaActivity activity;
    private ProgressDialog pd;
    private String strCodEnvio;
    private String uGuidInci;

    public GrabaIncidenciaTask(DinaActivity activity) {
        this.activity = activity;
        this.config = activity.getConfig();
    }

    /**
     * Mostramos la barra de progreso informando que se está esperando.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs at once on the UI thread, so pd exists before the background work begins.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pd = ProgressDialog.show(activity, activity.getResources()
                                .getString(R.string.espere),
                        activity.getResources().getString(
                                R.string.creando_incidencia), true, false);
            }
        });
    }

    /**
     * Realizamos la conexion WS en segundo plano.
     * Actualizamos los datos que recibimos en el objeto Result y lo devolvemos
     * para actualizar la interfaz de usuario
     *
     * @param strings Datos que pasamos a la consulta
     * @return En esta función devolvemos el resultado de la grabación de la incidencia
     */
    @Override
    protected Result doInBackground(String... strings) {
        Result result = new Result();
        String strCodTipoInci;
        String strObs;
        boolean conFotos;
        // Expects five strings: shipment code, incident type, photos flag, observations and
        // incident GUID.
        strCodEnvio = strings[0];
        strCodTipoInci = strings[1];
        conFotos = Funciones.stringToBoolean(strings[2]);
        strObs = strings[3];
        // Kept in a field because onPostExecute uses it to delete the stored photos and details.
        uGuidInci = strings[4];
        result.setStrCodTipoInc(strCodTipoInci);
        LogManager.getInstance().logInfo(String.format(Locale.getDefault(),
                activity.getString(R.string.inicio_incidencia), strCodEnvio, strCodTipoInci));
        // Without photos an empty string is sent, so the parameter is always present.
        String strXmlFotos = conFotos ? SincUtils.crearXml(
                SincUtils.creaNodosFotosInci(uGuidInci), config.getAgencia()) : "";

        List<ParamType> pt = new ArrayList<>();
        pt.add(ParamType.createParam("strCodEnvio", strCodEnvio));
        pt.add(ParamType.createParam("strCodTipoInci", strCodTipoInci));
        pt.add(ParamType.createParam("strObs", strObs));
        pt.add(ParamType.createParam("strGuidInci", uGuidInci));
        pt.add(ParamType.createParam("strXmlFotos", strXmlFotos));

        MiSoapService wss = new MiSoapService(config.getUrlConexion(), MiWSConnection.SERVICE_GRABA_INCIDENCIA_ENVIO, pt);
        try {
            SoapObject soapResponse = new MiWSConnection(wss, config.getSessionId()).execute();
            // The server text is stored unchanged. Empty means the incident was saved.
            String strError = SoapParser.getString(soapResponse, "strErrorOut");
            // Devolvemos el resultado
            result.setStrError(strError);
        } catch (MiException e) {
            LogManager.getInstance().logError(e.getMessage(), e);
            // An exception without a message still has to read as an error.
            result.setStrError(e.getMessage() != null ? e.getMessage() : e.toString());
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
                if (!result.getStrError().isEmpty()) {
                    if (result.getStrError().equals(MiException.SESSION_EXPIRADA)) {
                        Intent startIntent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(startIntent, 1);
                    } else {
                        //Lectura incorrecta
                        ((GrabaIncidenciasActivity) activity).lecturaIncorrecta(strCodEnvio,
                                result.getStrError());
                    }
                } else {
                    LogManager.getInstance().logInfo(activity.getString(R.string.incidencia_grabada), true);
                    // Photos are deleted only after a successful save, so they stay on the device
                    // after an error or an expired session.
                    SincUtils.borraFotosIncidenciasSincronizadas(uGuidInci);
                    ((GrabaIncidenciasActivity) activity).lecturaCorrecta(strCodEnvio);
                }
                // Details are deleted in every outcome, including errors and the login redirect.
                SincUtils.borraDetalleIncidenciasSincronizadas((uGuidInci));
                pd.dismiss();
            }
        });
    }
}
