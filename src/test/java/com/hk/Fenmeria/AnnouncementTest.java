/*
 * Robolectric tests of the service's start and stop, of the spoken call announcement with stored
 * words, speed and pitch, and of the SMS announcement. Each test writes the default preferences
 * and installs TestContacts before building a CallHelper, because the engine's rate and pitch are
 * checked right after start. announce drives a call through the shadow TelephonyManager and waits
 * on the helper's repeat thread. receiveSms sends raw PDUs in a broadcast and runs the main
 * looper.
 */
package com.hk.Fenmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication.Wrapper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8 to 10: the service, the call announcement and the SMS announcement. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    /**
     * The number installed as "Ann" in most tests and the sender that pdu writes, so lookups of it
     * find a name.
     */
    private static final String KNOWN = "5551234";
    /**
     * The action receiveSms broadcasts, with the PDUs under the "pdus" extra.
     */
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Rings with the number, waits for the first announcement, then sends the given end state and
     * checks that it ends the repeat thread. Returns what was spoken.
     */
    static String announce(CallHelper helper, String number, int endState) throws InterruptedException {
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        ShadowTextToSpeech speech = shadowOf(CallHelper.tts);
        // Clearing first makes the polling loop below wait for this call's text and not one left
        // by an earlier call.
        speech.clearLastSpokenText();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // Captured while ringing, before the end state, so the join below waits on the thread
        // serving this ring.
        Thread repeat = helper.announcementThread;
        // Polls every 10 ms for at most 500 rounds, about 5 seconds. If nothing is spoken, the
        // loop ends and the test fails on the returned text.
        for (int i = 0; i < 500 && speech.getLastSpokenText() == null; i++) {
            Thread.sleep(10);
        }
        // Either IDLE or OFFHOOK must end the announcement. The number is null because only the
        // ringing state carries one.
        shadowOf(phone).setCallState(endState, null);
        repeat.join(5000);
        assertFalse(repeat.isAlive());
        // Ending the call must also kill this process, as recorded by the shadow, for both end
        // states.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        return speech.getLastSpokenText();
    }

    @Test
    public void serviceAnnouncesRingingCallsUntilDestroyed() throws Exception {
        TestContacts.install(KNOWN, "Ann");
        ServiceController<CallDetectService> service = Robolectric.buildService(CallDetectService.class).create();
        // The first start creates the helper. The second start, through the controller, must keep
        // the same instance.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        CallHelper helper = service.get().callHelper;
        service.startCommand(0, 2);
        assertSame(helper, service.get().callHelper);
        // With no stored words before or after, the name is spoken with one space on each side.
        assertEquals(" Ann ", announce(helper, KNOWN, TelephonyManager.CALL_STATE_IDLE));

        // Kept so that, after destroy, a new ring can be shown to start no new thread.
        Thread lastCall = helper.announcementThread;
        service.destroy();
        assertTrue(shadowOf(CallHelper.tts).isShutdown());
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, KNOWN);
        // The same thread object means the destroyed service no longer reacts to ringing.
        assertSame(lastCall, helper.announcementThread);
    }

    @Test
    public void callIsAnnouncedWithTheSavedWordsSpeedAndPitch() throws Exception {
        // Speed position 1 and pitch position 3 are stored before the helper starts.
        preferences.edit().putString("BeforeMessage", "Call from").putString("AfterMessage", "is calling")
                .putInt("voice_speed", 1).putInt("voice_pitch", 3).commit();
        TestContacts.install(KNOWN, "Ann");
        CallHelper helper = new CallHelper(app);
        helper.start();
        // Slow and High, as hundredths in the engine's parameters.
        Bundle engine = ReflectionHelpers.getField(CallHelper.tts, "mParams");
        // Position 1 gives rate 0.5 and position 3 gives pitch 1.5.
        assertEquals(50, engine.getInt("rate"));
        assertEquals(150, engine.getInt("pitch"));

        assertEquals("Call from Ann is calling", announce(helper, KNOWN, TelephonyManager.CALL_STATE_IDLE));
        // An unknown number is spoken as NO NUMBER between the same words. This call ends
        // off-hook, as if answered.
        assertEquals("Call from NO NUMBER is calling",
                announce(helper, "5550000", TelephonyManager.CALL_STATE_OFFHOOK));
        helper.stop();
    }

    /** An SMS-DELIVER PDU from 5551234 with a UCS-2 body. */
    private static byte[] pdu(String body) {
        // UTF-16BE takes two bytes per character, so "Hel" gives 6. The single length byte limits
        // a body to 127 characters.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed 18-byte header ends with the body length; only the body changes between calls.
        out.write(new byte[] {0x00, 0x04, 0x07, (byte) 0x81, 0x55, 0x15, 0x32, (byte) 0xF4, 0x00, 0x08,
            0x62, 0x21, 0x61, 0x51, 0x20, 0x00, 0x00, (byte) text.length}, 0, 18);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /** Delivers one SMS, each part in its own PDU. */
    private void receiveSms(String... parts) {
        // Each part becomes its own PDU in one array, as a multi-part message arrives.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(parts[i]);
        }
        app.sendBroadcast(new Intent(SMS_RECEIVED).putExtra("pdus", pdus));
        // sendBroadcast only queues the delivery; idling the main looper runs the receivers before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsSenderIsAnnouncedAndTheTextReadWhenSet() {
        // Both switches are on: the sender is announced and the body is read.
        preferences.edit().putBoolean("sms_name_status", true).putBoolean("read_sms_status", true).commit();
        TestContacts.install(KNOWN, "Ann");
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        CallHelper helper = new CallHelper(app);
        helper.start();

        // The parts "Hel" and "lo" are read as "Hello", so the parts must be joined before
        // speaking.
        receiveSms("Hel", "lo");
        assertEquals(Arrays.asList("New Message Received From  Ann", "Message say  Hello"),
                shadowOf(CallHelper.tts).getSpokenTextList());
        // Queued behind the sender, not in its place.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(CallHelper.tts).getQueueMode());

        // A sender who is not in the contacts is spoken as the number.
        TestContacts.install("5550000", "Bob");
        preferences.edit().putBoolean("read_sms_status", false).commit();
        receiveSms("Again");
        // Reinstalling with only 5550000 makes 5551234 unknown, so the number itself is spoken.
        // With reading off, no body follows.
        assertEquals("New Message Received From  5551234", shadowOf(CallHelper.tts).getLastSpokenText());
        // Three utterances in all: two from the first message and only the sender from the second.
        assertEquals(3, shadowOf(CallHelper.tts).getSpokenTextList().size());
        helper.stop();
    }

    @Test
    public void noSmsReceiverIsRegisteredWithSmsOff() {
        CallHelper helper = new CallHelper(app);
        helper.start();
        // Only the outgoing-call receiver.
        List<Wrapper> receivers = shadowOf(app).getRegisteredReceivers();
        // With sms_name_status unset, and so false, exactly one receiver is registered.
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0).broadcastReceiver instanceof CallHelper.OutgoingReceiver);
        helper.stop();
    }
}
