/*
 * Runs a login call against the SOAP service off the UI thread behind an indeterminate progress
 * dialog, then reports the outcome to the owning LoginActivity. doInBackground picks one of two
 * login services from the configuration's rep-login flag, builds its parameters from the
 * positional arguments and keeps the server reply, which onPostExecute passes to loginCorrecto, or
 * it calls loginIncorrecto, before dismissing the dialog. A successful reply may also change the
 * configured maximum days without connecting.
 */
package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LoginTask extends AsyncTask<String, Void, Boolean>{

    private DinaActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so the
     * reply set in the background is visible on the UI thread.
     */
    private SoapObject resultSoapObject;
    private ProgressDialog pd;

    public LoginTask(DinaActivity activity){
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Boolean resultado) {
        // The activity given to the constructor must be a LoginActivity, since both branches cast
        // to it.
        if(resultado){
            ((LoginActivity)this.activity).loginCorrecto(resultSoapObject);
        }else{
            ((LoginActivity)this.activity).loginIncorrecto();
        }
        pd.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        pd = new ProgressDialog(activity);
        pd.setIndeterminate(true);
        pd.setMessage(activity.getResources().getString(R.string.identificando));
        pd.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {

        Configuracion config = activity.getConfig();
        MiSoapService service;

        if(config.isLoginRep()){
            // Rep login expects the arguments in the order code, password, agency, while the SOAP
            // parameters are added as code, agency, password.
            String strCodRep = params[0];
            String strPass = params[1];
            String strCodAge = params[2];

            List<MiSoapService.ParamType> paramsSoapService = new ArrayList<>();
            paramsSoapService.add(MiSoapService.ParamType.createParam("strCodRep",
                    strCodRep));
            paramsSoapService.add(MiSoapService.ParamType.createParam("strCodAge",
                    strCodAge));
            paramsSoapService.add(MiSoapService.ParamType.createParam("strPass",
                    strPass));

            service = new MiSoapService(config.getUrlConexion(), MiWSConnection.SERVICE_LOGIN_REP,
                    paramsSoapService);

        } else {
            // Plain login uses only the first two arguments: code, then password.
            String strCod = params[0];
            String strPass = params[1];

            List<MiSoapService.ParamType> paramsSoapService = new ArrayList<>();
            paramsSoapService.add(MiSoapService.ParamType.createParam("strCod",
                    strCod));
            paramsSoapService.add(MiSoapService.ParamType.createParam("strPass",
                    strPass));

            service = new MiSoapService(config.getUrlConexion(), MiWSConnection.SERVICE_LOGIN,
                    paramsSoapService);
        }

        try {
            // No session id is passed here, unlike the logout call, which passes the stored one.
            MiWSConnection connection = new MiWSConnection(service, null);
            resultSoapObject = connection.execute();

            int maximoDiasSinConexion = SoapParser.getInt(resultSoapObject,
                    "intNumDiasUltSinc");
            // Only a positive day count replaces the stored limit: a reply of 7 sets it to 7,
            // while 0 or a negative value leaves the configured limit as it was.
            if(maximoDiasSinConexion > 0){
                config.setDiasMaximosSinConectar(maximoDiasSinConexion);
            }

            return true;
        } catch (MiException e) {
            // A MiException is logged and turned into false, so the user reaches loginIncorrecto
            // instead of a crash.
            LogManager.getInstance().logError(e.getMessage(),e,true);
            return false;
        }
    }
}
