package com.syvinor.spanishapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Test helper: answers the app's parental gates as a parent would, from the words they show. */
public final class ParentalGate {
    private ParentalGate() {}

    /** The digits of the code, read back from the words the gate (its dialog's or screen's view) shows. */
    public static String shownCode(View gate) {
        List<String> words = Arrays.asList(gate.getResources().getStringArray(R.array.zero_to_nine_num_text));
        StringBuilder code = new StringBuilder();
        for (String word : ((TextView) gate.findViewById(R.id.id_numbers_txt)).getText().toString().split(", "))
            code.append(words.indexOf(word));
        return code.toString();
    }

    /** Taps these digits on the gate's keypad. */
    public static void type(View gate, String digits) {
        for (char digit : digits.toCharArray())
            gate.findViewWithTag(String.valueOf(digit)).performClick();
    }

    /** Types the code that the gate dialog shown over host spells out in words; no gate is left. */
    public static void pass(FragmentActivity host) {
        DialogFragment gate = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ParentalControlFragment");
        assertNotNull("parental gate shown", gate);
        type(gate.requireView(), shownCode(gate.requireView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull("a second gate is left", host.getSupportFragmentManager().findFragmentByTag("ParentalControlFragment"));
    }
}
