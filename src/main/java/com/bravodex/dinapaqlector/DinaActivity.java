package com.bravodex.dinapaqlector;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.Vibrate;

import java.io.File;

/**
 * Base screen. onCreate loads the configuration, then calls setupView, then obtains the database
 * adapter. It also tracks the current screen in a static field.
 */
public class DinaActivity extends AppCompatActivity {
    protected Activity activity;
    protected Context context;
    /**
     * Objeto con los datos de configuración de la aplicación.
     */
    protected Configuracion config;
    /**
     * Objeto para el manejo de la conexión a la Base de Datos Local.
     */
    protected DBAdapter dbAdapter;

    /**
     * Indica si esta visible o no la actividad.
     */
    public boolean isVisible() {
        return visible;
    }
    /**
     * Set in onResume and cleared in onPause, so it is true only while the screen is in the
     * foreground.
     */
    private boolean visible;
    /**
     * This override does not call super, so it only records the flag and does not change window
     * visibility.
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Pantalla actualmente en uso.
     */
    public static DinaActivity dinaActivity;

    /**
     * Método que se ejecuta al iniciar la pantalla.
     *
     * @param savedInstanceState Parámetros usados para recuperar la información de la pantalla.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The configuration is loaded before setupView because subclasses read config there.
        // dbAdapter is still null while setupView runs.
        super.onCreate(savedInstanceState);

        // Se asigna la pantalla actual.
        dinaActivity = this;
        Vibrate.getInstance((Vibrator) getSystemService(VIBRATOR_SERVICE));

        // Se obtiene los datos de la configuración.
        getConfig();

        // Se ejecutan las instrucciones particulares para cada pantalla.
        setupView();

        // Se obtiene el objeto para acceder a la Base de Datos.
        getAdapter();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Padding by the system-bar insets keeps the layout out from under the status and
        // navigation bars. The background color fills the padded area.
        final View view = findViewById(android.R.id.content);
        if (view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                v.setPadding(
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                        insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                );
                v.setBackgroundColor(getResources().getColor(R.color.primary_dark));
                // Returning the insets unconsumed lets child views receive them too.
                return insets;
            });
        }
    }

    /**
     * Actividad para realizar la configuración específica en base a la pantalla.
     */
    public void setupView() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }

    /**
     * Método para obtener los datos de configuración guardados.
     * @return Retorna el objeto con los datos de configuración de la aplicación.
     */
    public Configuracion getConfig() {
        // Se obtiene el objeto con información de la configuración.
        config = new Configuracion();
        // Each call builds a new Configuracion and replaces the field, with no caching.
        return config;
    }

    /**
     * Método para obtener el objeto para el manejo de la conexión a la Base de Datos.
     */
    public void getAdapter() {
        // Se obtiene el objeto para acceder a la Base de Datos.
        if (!(config.getNombreBD() == null || config.getNombreBD().isEmpty())) {
            // The adapter is obtained only when a database name is configured. Otherwise dbAdapter
            // stays null.
            dbAdapter = DBAdapter.getInstance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        // This points the static field back at the foreground screen, since creating another
        // screen may have overwritten it.
        dinaActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    /**
     * Método para controlar el resultado de las validaciones de permisos.
     * @param requestCode Código de la solicitud de permiso.
     * @param permissions Lista de permisos solicitados.
     * @param grantResults Resultados de los permisos solicitados.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Cada caso continúa en los siguientes.
        switch (requestCode) {
            // A result for code 1 writes three log lines and code 2 writes two. Each line is
            // judged from the same grantResults[0].
            case Constantes.REQUEST_WRITE_EXTERNAL_STORAGE:
                // Se valida si se autorizó REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Se registra en el Log que se autorizó REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS.
                    LogManager.getInstance().logInfo(dinaActivity.getString(R.string.REQUEST_WRITE_EXTERNAL_STORAGE_GRANTED));
                else
                    // Se registra en el Log que se denegó REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSIONS.
                    LogManager.getInstance().logInfo(dinaActivity.getString(R.string.REQUEST_WRITE_EXTERNAL_STORAGE_DENIED));
            case Constantes.REQUEST_READ_EXTERNAL_STORAGE:
                // Se valida si se autorizó REQUEST_READ_EXTERNAL_STORAGE_PERMISSIONS.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Se registra en el Log que se autorizó REQUEST_READ_EXTERNAL_STORAGE_PERMISSIONS.
                    LogManager.getInstance().logInfo(dinaActivity.getString(R.string.REQUEST_READ_EXTERNAL_STORAGE_GRANTED));
                else
                    // Se registra en el Log que se denegó REQUEST_READ_EXTERNAL_STORAGE_PERMISSIONS.
                    LogManager.getInstance().logInfo(dinaActivity.getString(R.string.REQUEST_READ_EXTERNAL_STORAGE_DENIED));
            case Constantes.REQUEST_CAMERA:
                // Se valida si se autorizó REQUEST_CAMERA_PERMISSION.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    // Se registra en el Log que se autorizó REQUEST_CAMERA_PERMISSION.
                    LogManager.getInstance().logInfo(dinaActivity.getString(R.string.REQUEST_CAMERA_GRANTED));
                else
                    // Se registra en el Log que se denegó REQUEST_CAMERA_PERMISSION.
                    LogManager.getInstance().logInfo(dinaActivity.getString(R.string.REQUEST_CAMERA_DENIED));
                break;
        }
    }

    /**
     * Método para obtener le carpeta de la memoria externa a la que tiene acceso la aplicación.
     * @param dir Tipo de carpeta a obtener.
     * @return Carpeta de la memoria externa a la que tiene acceso la aplicación.
     */
    public static File getDirExternal(String dir) {
       // This requires that a DinaActivity has already been created. The result is null when
       // external storage is unavailable.
       return dinaActivity.getExternalFilesDir(dir);
    }
}
