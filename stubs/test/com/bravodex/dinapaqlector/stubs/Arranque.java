/*
 * The start: the host's part. It starts the stand-in server (port: -Dservidor.puerto, 8089 by
 * default) and a GreenMail SMTP server at the address the server's admin variables give, then,
 * with Robolectric standing in for the device, launches the app's launcher activity,
 * LoginActivity, points the app at the stand-in through its own settings screen (job 1) and
 * prints what the login screen shows.
 * Run: mvn -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.bravodex.dinapaqlector.stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravodex.dinapaqimplector.R;
import com.bravodex.dinapaqlector.ConfiguracionActivity;
import com.bravodex.dinapaqlector.LoginActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        AlmacenClavesFalso.instala();
        ServidorFalso servidor = new ServidorFalso(Integer.getInteger("servidor.puerto", 8089));
        GreenMail correo = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        correo.setUser("lector@dinapaq.test", "lector@dinapaq.test", "lector");
        correo.start();
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tv_configuracion).performClick();
            Activity ajustes = Robolectric.buildActivity(ConfiguracionActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            ((EditText) ajustes.findViewById(R.id.et_url_conexion)).setText(servidor.getUrl());
            ajustes.findViewById(R.id.iv_guardar_conf).performClick();
            System.out.println("Servidor: " + servidor.getUrl() + "  SMTP: 127.0.0.1:3025");
            System.out.println(pantalla(login));
        } finally {
            correo.stop();
            servidor.para();
        }
    }

    /** The visible texts of an activity's screen, one view a line. */
    public static String pantalla(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        escribe(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void escribe(View vista, StringBuilder sb) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof CompoundButton) {
            sb.append("[").append(((CompoundButton) vista).isChecked() ? "x" : " ").append("] ")
                    .append(((CompoundButton) vista).getText()).append('\n');
        } else if (vista instanceof EditText) {
            EditText campo = (EditText) vista;
            sb.append(campo.getHint()).append(": [").append(campo.getText()).append("]\n");
        } else if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            sb.append(((TextView) vista).getText()).append('\n');
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                escribe(((ViewGroup) vista).getChildAt(i), sb);
            }
        }
    }
}
