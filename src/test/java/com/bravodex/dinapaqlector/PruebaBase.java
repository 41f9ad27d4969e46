package com.bravodex.dinapaqlector;

import android.os.Looper;

import dalvik.system.CloseGuard;

import com.bravodex.dinapaqlector.adapters.DBAdapter;
import com.bravodex.dinapaqlector.stubs.AlmacenClavesFalso;
import com.bravodex.dinapaqlector.utils.LogManager;
import com.bravodex.dinapaqlector.utils.SecurePreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every Robolectric run needs: the device keystore stand-in, AsyncTasks run in place, and the
 * app's singletons started afresh, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    @Before
    public void preparaDispositivo() throws Exception {
        AlmacenClavesFalso.instala();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the app leaves empty cursors to the garbage collector: keep the run's output readable
        CloseGuard.setEnabled(false);
        reinicia();
    }

    @After
    public void cierraProceso() throws Exception {
        reinicia();
    }

    /** Forgets the app's singletons, as a restart of the app's process does. */
    protected static void reinicia() throws Exception {
        LogManager log = (LogManager) estatico(LogManager.class, "instance");
        if (log != null) {
            log.stop();
        }
        ponEstatico(LogManager.class, "instance", null);
        ponEstatico(SecurePreferencesManager.class, "instance", null);
        ponEstatico(DBAdapter.class, "dbAdapter", null);
        // FileProvider keeps the roots of the first run, and every Robolectric run has new folders
        ((java.util.Map<?, ?>) estatico(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** The first column of the first row of a query on the app's database, as text. */
    protected static String consulta(String sql) {
        try (android.database.Cursor c = DBAdapter.getInstance().open(false).query(sql)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected static int cuenta(String tabla) {
        return Integer.parseInt(consulta("select count(*) from " + tabla));
    }

    protected static void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object estatico(Class<?> clase, String campo) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void ponEstatico(Class<?> clase, String campo, Object valor) throws Exception {
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, valor);
    }
}
