package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.GrabaTrazasActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.bravodex.dinapaqlector.entidades.Result;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiSoapService.ParamType;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * Records a reading of one shipment at a reading point through GrabaTrazaEnvio. The URL and
 * session are taken from the constructor, not from Configuracion. The activity must be a
 * GrabaTrazasActivity.
 */
public class GrabaTrazaTask extends AsyncTask<String, Void, Result> {

    private DinaActivity activity;
    private String strUrlConexion;
    private String sessionId;
    private ProgressDialog pd;
    private String strCodEnvio;

    public GrabaTrazaTask(DinaActivity activity, String strUrlConexion, String sessionId) {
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
        // Runs at once on the UI thread, so pd is set before doInBackground.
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
     * @return En esta función devolvemos el resultado de las lecturas o plan de reparto
     */
    @Override
    protected Result doInBackground(String... strings) {
        Result result = new Result();
        int intLeidos;
        int intTotal;
        String strError;
        // Expects nine strings: shipment code, reading point, verify, validate and update flags,
        // then weight, height, width and length.
        strCodEnvio = strings[0];
        String strCodPuntoLect = strings[1];
        // The three flags are sent as the integers 1 or 0.
        int boVerifica = Funciones.stringToBoolean(strings[2]) ? 1 : 0;
        int boValida = Funciones.stringToBoolean(strings[3]) ? 1 : 0;
        int boActualiza = Funciones.stringToBoolean(strings[4]) ? 1 : 0;
        // The measurements are passed to the service as the caller's strings, with no parsing or
        // unit conversion.
        String dPeso = strings[5];
        String dAlto = strings[6];
        String dAncho = strings[7];
        String dLargo = strings[8];
        LogManager.getInstance().logInfo(
                String.format(Locale.getDefault(), activity.getString(R.string.inicio_lectura),
                        strCodEnvio, strCodPuntoLect));
        List<ParamType> pt = new ArrayList<>();
        pt.add(ParamType.createParam("strCodEnvio", strCodEnvio));
        pt.add(ParamType.createParam("strCodPuntoLect", strCodPuntoLect));
        pt.add(ParamType.createParam("boVerificaEnvio", boVerifica));
        pt.add(ParamType.createParam("boValidaEnvio", boValida));
        pt.add(ParamType.createParam("boActualizaEnv", boActualiza));
        pt.add(ParamType.createParam("dPeso", dPeso));
        pt.add(ParamType.createParam("dAlto", dAlto));
        pt.add(ParamType.createParam("dAncho", dAncho));
        pt.add(ParamType.createParam("dLargo", dLargo));

        MiSoapService wss = new MiSoapService(strUrlConexion, MiWSConnection.SERVICE_GRABA_TRAZA_ENVIO, pt);
        try {
            SoapObject soapResponse = new MiWSConnection(wss, sessionId).execute();
            intLeidos = SoapParser.getInt(soapResponse, "intLeidos");
            intTotal = SoapParser.getInt(soapResponse, "intTotal");
            strError = SoapParser.getString(soapResponse, "strErrorOut");
            result.setIntLeidos(intLeidos);
            result.setIntTotal(intTotal);
            // Pending equals total minus read. For example, 12 total and 5 read gives 7.
            result.setIntPendientes(intTotal - intLeidos);
            // Starts as empty so that the success path in onPostExecute is taken unless the server
            // returns text.
            result.setStrError("");
            if (!strError.isEmpty()) {
                result.setStrError(strError);
            }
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
                //Actualizamos las etiquetas totales y lecturas de la interfaz
                ((GrabaTrazasActivity) activity).setTextTotalBultos(String.valueOf(result.getIntTotal()));
                ((GrabaTrazasActivity) activity).setTextBultosLeidos(String.valueOf(result.getIntLeidos()));
                ((GrabaTrazasActivity) activity).setTextBultosPendientes(String.valueOf(result.getIntTotal() - result.getIntLeidos()));
                if (!result.getStrError().isEmpty()) {
                    // Session expiry is recognised only by this exact server text. It opens the
                    // login screen with request code 1.
                    if (result.getStrError().equals(MiException.SESSION_EXPIRADA)) {
                        Intent startIntent = new Intent(activity, LoginActivity.class);
                        activity.startActivityForResult(startIntent, 1);
                    } else {
                        //Lectura incorrecta
                        ((GrabaTrazasActivity) activity).lecturaIncorrecta(strCodEnvio, result.getStrError());
                    }
                } else {
                    LogManager.getInstance().logInfo(activity.getString(R.string.lectura_grabada), true);
                    ((GrabaTrazasActivity) activity).lecturaCorrecta(strCodEnvio);
                }
                // Dismissed after every branch.
                pd.dismiss();
            }
        });
    }
}
