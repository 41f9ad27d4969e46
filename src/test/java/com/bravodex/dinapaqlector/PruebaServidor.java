package com.bravodex.dinapaqlector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.EditText;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.stubs.ServidorFalso;
import com.bravodex.dinapaqlector.utils.Configuracion;
import com.bravodex.dinapaqlector.utils.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs against the stand-in server, with the app pointed at it through its URL setting and the
 * camera permission granted by the host.
 */
public abstract class PruebaServidor extends PruebaBase {

    protected ServidorFalso servidor;
    protected LoginActivity login;

    @Before
    public void arrancaServidor() throws Exception {
        servidor = new ServidorFalso(0);
        // Granted before the login screen or any other screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Set once the login screen exists and before any test types in it or taps it.
        new Configuracion().setUrlConexion(servidor.getUrl());
    }

    @After
    public void paraServidor() {
        servidor.para();
    }

    /** Types the fields and taps the login button; the agency null for a user login. */
    protected void teclea(String agencia, String codigo, String clave) {
        // A non-null agency turns on the switch for the other kind of login before the agency
        // field is filled. With null, both are left as the layout has them.
        if (agencia != null) {
            ((android.widget.CompoundButton) login.findViewById(R.id.sb_login_rep)).setChecked(true);
            ((EditText) login.findViewById(R.id.et_agencia)).setText(agencia);
        }
        ((EditText) login.findViewById(R.id.et_codigo)).setText(codigo);
        ((EditText) login.findViewById(R.id.et_clave)).setText(clave);
        login.findViewById(R.id.iv_entrar).performClick();
        // The click's work finishes here: PruebaBase runs AsyncTasks in place, and espera runs
        // what they posted to the main looper.
        espera();
    }

    /** Logs in and opens the main menu as the login screen asks (its first sync included). */
    protected ActivityController<MainActivity> entra(String agencia, String codigo, String clave) {
        teclea(agencia, codigo, clave);
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // not see it. When the login started nothing, abre is null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent abre = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), abre.getComponent().getClassName());
        // Built from the very intent the login screen sent, so the menu receives whatever extras
        // the login put in it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, abre).setup();
        // Runs the menu's first sync to completion before the controller is handed back.
        espera();
        return main;
    }

    // ------------------------------------------------------------------ the reading screens

    protected static <T extends Activity> T abre(Class<T> pantalla) {
        T activity = Robolectric.buildActivity(pantalla).setup().get();
        espera();
        return activity;
    }

    /**
     * Nothing is tapped: only the code field's text changes, so the screen must react to that
     * change itself, and espera lets what it posts finish.
     */
    static void lee(Activity pantalla, String codigo) {
        ((EditText) pantalla.findViewById(R.id.et_codigo)).setText(codigo);
        espera();
    }

    static String ultimaLectura(Activity pantalla) {
        return ((TextView) pantalla.findViewById(R.id.tv_ultima_lectura)).getText().toString();
    }

    static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    static boolean sonoError() throws Exception {
        Field campo = SoundManager.class.getDeclaredField("soundPool");
        campo.setAccessible(true);
        // soundPool is read as a static field (get(null)), and the shadow answers whether that
        // pool has played R.raw.error.
        return shadowOf((SoundPool) campo.get(null)).wasResourcePlayed(R.raw.error);
    }

    static void elige(Activity pantalla, int spinner, int posicion) {
        ((Spinner) pantalla.findViewById(spinner)).setSelection(posicion);
        espera();
    }

    /**
     * Reads the error set on one of the login screen's fields; null when the field shows none.
     */
    protected String error(int id) {
        CharSequence error = ((EditText) login.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }
}
