package com.syvinor.spanishapp.kotlinFilterUtility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Notifications are picked from the messages of the saved languages.
 */
public class NotifyFilterTest {
    private static Message msg(String id, String language) {
        return new Message(id, "1", "v" + id, "t", "m", language);
    }

    @Test
    public void savedLanguagesFirstElseAllMessages() {
        List<Message> messages = Arrays.asList(msg("1", "spanish"), msg("2", "english-us"), msg("3", "spanish"));
        List<Message> spanish = NotifyFilter.INSTANCE.getLanguagePreferredNotifyList(messages,
                new ArrayList<>(Collections.singletonList("spanish")));
        assertEquals(Arrays.asList(messages.get(0), messages.get(2)), spanish);
        // No message in a saved language: all of them, so there is always one to schedule.
        assertEquals(messages, NotifyFilter.INSTANCE.getLanguagePreferredNotifyList(messages,
                new ArrayList<>(Collections.singletonList("hindi"))));
    }
}
