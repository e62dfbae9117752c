// Stand-in for the SMS gateway behind the backend replacement's app/user/getCode-common: it sends
// nothing; it records every message it would send (phone, code, time), where a test or the start
// command can read it, and prints one line per message.
package tklive.backend;

import java.util.ArrayList;
import java.util.List;

public final class SmsGateway {

    public static final class Message {
        public final String phone;
        public final String code;
        public final long sentAtMillis;

        Message(String phone, String code, long sentAtMillis) {
            this.phone = phone;
            this.code = code;
            this.sentAtMillis = sentAtMillis;
        }
    }

    private final List<Message> outbox = new ArrayList<>();

    synchronized void send(String phone, String code, long nowMillis) {
        outbox.add(new Message(phone, code, nowMillis));
        System.out.println("[sms] to " + phone + ": verification code " + code);
    }

    public synchronized List<Message> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The last code sent to phone, or null when none was sent. */
    public synchronized String lastCode(String phone) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).phone.equals(phone)) {
                return outbox.get(i).code;
            }
        }
        return null;
    }
}
