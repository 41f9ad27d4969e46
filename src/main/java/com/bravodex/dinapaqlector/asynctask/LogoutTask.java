/*
 * Sends a logout call to the SOAP service in the background behind a progress dialog, then on the
 * UI thread clears stored login details by the remember flags, leaves connected mode and closes
 * the activity. The configuration is read once in the constructor and shared by both phases.
 */
package com.bravodex.dinapaqlector.asynctask;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.DinaActivity;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.ArrayList;
import java.util.List;

public class LogoutTask extends AsyncTask<String, Void, Void> {

    private DinaActivity activity;
    private ProgressDialog pd;
    private final Configuracion config;

    public LogoutTask(DinaActivity activity){
        this.activity = activity;
        this.config = activity.getConfig();
    }

    @Override
    protected void onPostExecute(Void resultado) {
        pd.dismiss();
        // Unless the code is to be remembered, the code, agency and password are all blanked;
        // a remembered code keeps the password only when that is to be remembered too.
        if (!config.isRecordarCodigo()) {
            config.setCodigoAcceso("");
            config.setAgencia("");
            config.setClave("");
        } else if (!config.isRecordarClave()) {
            config.setClave("");
        }
        // Leaving connected mode and clearing the database name happen whatever the remember flags
        // say.
        config.setModoConConexion(false);
        config.setNombreBD(null);

        // The activity is finished last, after the configuration has been updated.
        activity.finish();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        pd = new ProgressDialog(activity);
        pd.setIndeterminate(true);
        pd.setMessage(activity.getResources().getString(R.string.cerrando_sesion));
        pd.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        List<MiSoapService.ParamType> paramsSoapService = new ArrayList<>();

        // The logout service takes no parameters; the session is named by the stored session id
        // given to the connection.
        MiSoapService service = new MiSoapService(config.getUrlConexion(), MiWSConnection.SERVICE_LOGOUT,
                paramsSoapService);
        try {
            MiWSConnection connection = new MiWSConnection(service, config.getSessionId());
            connection.execute();
        } catch (MiException e) {
            // A failed call is only logged, and onPostExecute still runs, so the local logout
            // happens even when the server cannot be reached.
            LogManager.getInstance().logError(e.getMessage(), e, true);
        }

        return null;
    }
}
