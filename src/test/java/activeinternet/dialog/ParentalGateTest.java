/*
 * Robolectric tests that show a DropDownMenuView on a bare activity, register a listener that
 * records the request code it delivers, and drive it through ParentalGate helpers that read the
 * shown digits and type digits. Typing the shown code must deliver the code and remove the gate. A
 * code differing in one digit must deliver nothing and leave the gate shown, and closing it
 * afterwards removes it, still with nothing delivered.
 */
package activeinternet.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.syvinor.spanishapp.ParentalGate;
import com.syvinor.spanishapp.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parental gate lets its request code through only for the digits it spells out. */
@RunWith(RobolectricTestRunner.class)
public class ParentalGateTest {

    private DropDownMenuView gate;
    /**
     * A one-element array lets the lambda write the result; 0 means nothing was delivered, because
     * the registered code is nonzero.
     */
    private final int[] heard = {0};

    @Before
    public void showGate() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        gate = new DropDownMenuView();
        gate.show(activity.getSupportFragmentManager(), "ParentalControlFragment");
        gate.setDialogListener(code -> heard[0] = code, 20186);
        // Idling the main looper commits the show transaction, so the view exists before the tests
        // call requireView.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The digits of the code, read back from the words the gate shows. */
    private String shownCode() {
        return ParentalGate.shownCode(gate.requireView());
    }

    private void type(String digits) {
        ParentalGate.type(gate.requireView(), digits);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightDigitsPassTheRequestCode() {
        type(shownCode());
        assertEquals(20186, heard[0]);
        assertFalse(gate.isAdded());
    }

    @Test
    public void wrongDigitsAndCloseKeepItShut() {
        String code = shownCode();
        // The first digit becomes 2 if it was 1 and 1 otherwise, so exactly one digit is wrong.
        type((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        assertEquals(0, heard[0]);
        assertTrue(gate.isAdded());
        gate.requireView().findViewById(R.id.id_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, heard[0]);
        assertFalse(gate.isAdded());
    }
}
