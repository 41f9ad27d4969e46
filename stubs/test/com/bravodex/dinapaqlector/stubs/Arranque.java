/*
 * The start: Robolectric stands in for the device (the host). This launches the app's launcher
 * activity, LoginActivity, as the device would, and prints what its screen shows.
 * Run: mvn -q test -Dtest=Arranque -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.bravodex.dinapaqlector.stubs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bravodex.dinapaqlector.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arranca() {
        AlmacenClavesFalso.instala();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println(pantalla(login));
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
