/*
 * Shows the login form, validates the typed values and starts LoginTask with either two values for
 * a user login or three for a rep login, which adds an agency code. loginCorrecto handles the SOAP
 * reply. On success it stores the session, agency and user in the shared config, then either opens
 * MainActivity or, when the server's app version differs from the built-in one, logs out on a
 * background thread and shows the update notice. On failure it maps the error code to a message on
 * the code field. The login button is disabled when a login starts and enabled again by
 * loginIncorrecto or at the end of loginCorrecto. Returning from MainActivity reloads the form.
 */
package com.bravodex.dinapaqlector;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.asynctask.LoginTask;
import com.bravodex.dinapaqlector.soap.MiSoapService;
import com.bravodex.dinapaqlector.soap.MiWSConnection;
import com.bravodex.dinapaqlector.soap.SoapParser;
import com.bravodex.dinapaqlector.utils.Constantes;
import com.bravodex.dinapaqlector.utils.Funciones;
import com.bravodex.dinapaqlector.utils.FuncionesApp;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.MiException;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import org.ksoap2.serialization.SoapObject;

/**
 * Actividad que muestra el formulario de login de la aplicación.
 */
public class LoginActivity extends DinaActivity {

    private AppCompatEditText et_agencia;
    private AppCompatEditText et_codigo;
    private AppCompatEditText et_clave;

    /**
     * Chooses between rep login (with agency) and user login. Its checked state is read when a
     * login starts and again when the reply is handled.
     */
    private Switch sb_login_rep;
    private ImageView btn_login;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupView() {
        setContentView(R.layout.activity_login);
        context = this;
        activity = this;

        getSupportActionBar().hide();

        et_agencia = findViewById(R.id.et_agencia);
        et_codigo = findViewById(R.id.et_codigo);
        et_clave = findViewById(R.id.et_clave);

        btn_login = findViewById(R.id.iv_entrar);
        btn_login.setOnClickListener(clickListenerLogea());

        sb_login_rep = findViewById(R.id.sb_login_rep);
        sb_login_rep.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.til_agencia).setVisibility(View.VISIBLE);
                    et_agencia.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.til_agencia).setVisibility(View.GONE);
                    et_agencia.setVisibility(View.GONE);
                    // Hiding the agency field also empties it, so switching back to rep mode
                    // starts with an empty agency.
                    et_agencia.setText("");
                }
            }
        });

        et_clave.setOnEditorActionListener(onConfirmListener());
        et_clave.setTransformationMethod(new PasswordTransformationMethod());

        findViewById(R.id.tv_configuracion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abreConfiguracion(v);
            }
        });

        cargaConfiguracion();
    }

    private void cargaConfiguracion() {
        // The switch and the agency field follow the saved login mode; setChecked only fires the
        // listener above when the state actually changes.
        findViewById(R.id.til_agencia).setVisibility(config.isLoginRep() ? View.VISIBLE : View.GONE);
        sb_login_rep.setChecked(config.isLoginRep());

        et_agencia.setText("");
        et_codigo.setText("");
        et_clave.setText("");

        // Saved values are restored only when remembering the code is on. The agency also needs
        // rep mode, and the password also needs password remembering, so remembering the password
        // alone restores nothing.
        if (config.isRecordarCodigo()) {
            et_codigo.setText(config.getCodigoAcceso());
            if (config.isLoginRep()) {
                et_agencia.setText(config.getAgencia());
            }
            if (config.isRecordarClave()) {
                et_clave.setText(config.getClave());
            }
        }

        if (config.isLoginRep()) {
            et_agencia.requestFocus();
        } else {
            et_codigo.requestFocus();
        }
    }

    private void loginRep(String codigo, String clave, String agencia) {
        // The button is disabled before validation so that repeated taps cannot start a second
        // request. When validation fails, loginIncorrecto turns it back on.
        btn_login.setEnabled(false);

        if (valida(codigo, clave, agencia)) {
            config.setLoginRep(sb_login_rep.isChecked());
            new LoginTask(this).execute(codigo, clave, agencia);
        } else {
            loginIncorrecto();
        }
    }

    private void loginUsuario(String codigo, String clave) {
        // Continues only if the permission check returns true; otherwise nothing happens here and
        // the button keeps its state.
        if (Funciones.compruebaPermisosApp(this, true, null)) {
            btn_login.setEnabled(false);

            if (valida(codigo, clave, "")) {
                config.setLoginRep(sb_login_rep.isChecked());
                // Only the code and password are passed, whereas loginRep also passes the trimmed
                // agency as a third value.
                new LoginTask(this).execute(codigo, clave);
            } else {
                loginIncorrecto();
            }
        }
    }

    public void loginIncorrecto() {
        btn_login.setEnabled(true);
    }

    public void loginCorrecto(SoapObject soapObject) {
        // Success means the Result field holds exactly the string "true"; any other value goes to
        // the error branch.
        if (SoapParser.getString(soapObject, "Result").equals("true")) {

            config.setSessionId(SoapParser.getString(soapObject, "strSesion"));
            config.setUrlUpdater(SoapParser.getString(soapObject, "strUrlApkLector"));
            config.setVersionApp(SoapParser.getString(soapObject, "strVersionApkLector"));

            String agencia, usuario;
            // A rep login keeps the agency that was typed and reads the name from strNomRep. A
            // user login reads both the agency and the name from the reply.
            if (sb_login_rep.isChecked()) {
                agencia = Objects.requireNonNull(et_agencia.getText()).toString().trim();
                usuario = SoapParser.getString(soapObject, "strNomRep");
            } else {
                agencia = SoapParser.getString(soapObject, "strCodAge");
                usuario = SoapParser.getString(soapObject, "strNomUsu");
            }

            config.setAgencia(agencia);
            config.setLoginRep(sb_login_rep.isChecked());
            config.setCodUsuarioIdentificado(Objects.requireNonNull(et_codigo.getText()).toString());
            config.setNomUsuarioIdentificado(usuario);

            // The main screen opens only when the built-in version equals the version the server
            // returned. Any other value, including an empty one, leads to the update notice
            // instead.
            if (Constantes.VERSION.equals(config.getVersionApp())) {
                abreMain();
            } else {
                // Cierra la sesión abierta antes de mostrar el aviso de actualización
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<MiSoapService.ParamType> params = new ArrayList<>();
                            MiSoapService soapService = new MiSoapService(config.getUrlConexion(), MiWSConnection.SERVICE_LOGOUT, params);
                            new MiWSConnection(soapService, config.getSessionId()).execute();
                        } catch (ActivityNotFoundException | NullPointerException | MiException e) {
                            LogManager.getInstance().logError(config.getSessionId(), e);
                        }
                    }
                }).start();

                FuncionesApp.muestraMensajeActualizacion(this);
            }
        }

        // Errores
        else {
            int numError = SoapParser.getInt(soapObject, "strError");
            // Codes 3 and 4 show the same message. Any other code sets no error, so only the
            // re-enabled button signals the failure.
            switch (numError) {
                case 1:
                    et_codigo.setError(getResources().getString(R.string.error_acceso));
                    break;
                case 2:
                    et_codigo.setError(getResources().getString(R.string.error_repartidor_activo));
                    break;
                case 3:
                    et_codigo.setError(getResources().getString(R.string.error_repartidor_acceso));
                    break;
                case 4:
                    et_codigo.setError(getResources().getString(R.string.error_repartidor_acceso));
                    break;
            }
        }
        // Reached on every path, so the button is usable again after both a successful and a
        // failed reply.
        btn_login.setEnabled(true);
    }

    private void abreMain() {
        LogManager.getInstance().logInfo(String.format(Locale.getDefault(), getString(R.string.login_detalle), Build.MANUFACTURER, Build.MODEL, Build.DISPLAY, Build.VERSION.RELEASE));

        // The code and password are saved to config on every successful login, whatever the
        // remember settings say. cargaConfiguracion only puts them back into the form when those
        // settings allow it.
        config.setCodigoAcceso(et_codigo.getText().toString());
        config.setClave(et_clave.getText().toString());

        String prefijo = config.isLoginRep() ? "R" : "U";
        // The database name joins the mode prefix, the agency and the access code. A rep login
        // with agency "12" and code "345" gives "R12345.db"; a user login with the same values
        // gives "U12345.db".
        config.setNombreBD(prefijo + config.getAgencia() + config.getCodigoAcceso() + ".db");

        if (config.isLoginRep()) {
            LogManager.getInstance().logInfo(String.format(Locale.getDefault(), getString(R.string.login_rep), config.getCodigoAcceso(), config.getAgencia()));
        } else {
            LogManager.getInstance().logInfo(String.format(Locale.getDefault(), getString(R.string.login_usu), config.getCodigoAcceso(), config.getAgencia()));
        }

        getAdapter();

        Intent intent = new Intent(this, MainActivity.class);
        // Started for a result so that onActivityResult can log the logout and reload the form
        // once MainActivity finishes.
        startActivityForResult(intent, Constantes.RESULT_MAIN);
    }

    private boolean valida(String codigo, String clave, String agencia) {
        // Every field is checked even after one fails, so each field shows or clears its own error
        // in a single pass.
        boolean correcto = true;

        // The agency is tested only in rep mode, so the empty agency that loginUsuario passes is
        // never checked.
        if (sb_login_rep.isChecked() && codigoAgenciaIncorrecto(agencia)) {
            et_agencia.setError(getResources().getString(R.string.agencia_incorrecta));
            correcto = false;
        } else {
            et_agencia.setError(null);
        }

        if (codigoIncorrecto(codigo)) {
            et_codigo.setError(getResources().getString(R.string.codigo_incorrecto));
            correcto = false;
        } else {
            et_codigo.setError(null);
        }

        if (clave.isEmpty()) {
            et_clave.setError(getResources().getString(R.string.clave_incorrecta));
            correcto = false;
        } else {
            et_clave.setError(null);
        }

        return correcto;
    }

    private boolean codigoAgenciaIncorrecto(String agencia) {
        // Rejects an empty value or one longer than the maximum; codigoIncorrecto applies the same
        // rule with the code's own maximum.
        return agencia.isEmpty() || agencia.length() > Constantes.MAX_COD_AGENCIA_LOGIN;
    }

    private boolean codigoIncorrecto(String codigo) {
        return codigo.isEmpty() || codigo.length() > Constantes.MAX_COD_LOGIN;
    }

    private TextView.OnEditorActionListener onConfirmListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Both the search and the done keyboard actions submit. Returning true consumes
                // the action, while any other action returns false and keeps its default handling.
                if (id == EditorInfo.IME_ACTION_SEARCH || id == EditorInfo.IME_ACTION_DONE) {
                    if (sb_login_rep.isChecked()) {
                        // Only the agency is trimmed here; the code and password are sent exactly
                        // as typed.
                        loginRep(et_codigo.getText().toString(),
                                et_clave.getText().toString(),
                                et_agencia.getText().toString().trim());
                    } else {
                        loginUsuario(et_codigo.getText().toString(), et_clave.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        };
    }

    public View.OnClickListener clickListenerLogea() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sb_login_rep.isChecked()) {
                    loginRep(et_codigo.getText().toString(),
                            et_clave.getText().toString(),
                            et_agencia.getText().toString().trim());
                } else {
                    loginUsuario(et_codigo.getText().toString(), et_clave.getText().toString());
                }
            }
        };
    }

    /**
     * Metodo que abre la actividad de configuracion de la aplicacion.
     *
     * @param v vista pulsada
     */
    public void abreConfiguracion(View v) {
        Intent i = new Intent(this, ConfiguracionActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Funciones.compruebaPermisosApp(this, false, null);

        // Each time the login screen comes back to the front, the session, the database name and
        // the identified user are cleared, so nothing from the previous login stays set.
        config.setSessionId("");
        config.setNombreBD("");
        config.setCodUsuarioIdentificado("");
        config.setNomUsuarioIdentificado("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constantes.RESULT_MAIN) {
            // Android delivers this result before onResume, so this log line still sees the
            // session id and database name that onResume then clears.
            LogManager.getInstance().logInfo(String.format(Locale.getDefault(), DinaActivity.dinaActivity.getString(R.string.logout), config.getSessionId(), config.getNombreBD(), config.getAgencia(), config.getCodigoAcceso()));

            // Reloads the form so that it reflects the code and password abreMain saved, within
            // the limits of the remember settings.
            cargaConfiguracion();
        }
    }

}
