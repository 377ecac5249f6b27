package online.dalvalor.miroir2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import model.BirthRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterPersonTest {

    @Test
    public void firstRunSavesPersonWithZoneAndSummerTime() throws Exception {
        MainActivity main = Flows.start();
        Coordonnees form = Flows.open(main, Coordonnees.class);
        Flows.enter(form, "Julie", false, 1990, 7, 14, 12, 30, "France", "75 Paris", "Paris");
        Flows.close(main, form);

        BirthRecord julie = BirthRecord.findById(main, form.idUser, 1);
        assertEquals(1.0, julie.timeZoneOffset, 1e-9);
        assertEquals(1.0, julie.daylightSaving, 1e-9);
        assertEquals("Julie née le 14/07/1990 - 12H30'", ((TextView) main.findViewById(R.id.id_main_title)).getText().toString());
        assertTrue(((Button) main.findViewById(R.id.id_temperament)).isEnabled());
    }
}
