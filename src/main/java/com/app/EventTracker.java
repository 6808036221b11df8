/*
 * Builds analytics events and forwards each one, as a name plus a JSONObject of parameters, to the
 * shared AnalyticsTracker instance. Every sending path ends in the private static dispatch method.
 * logEvent and its alias track call it directly, while EventBuilder gathers key-value pairs into
 * its own JSONObject and its send method (and send's aliases) calls logEvent. logNamedEvent, and
 * log which wraps it, first writes the given name through AppLogger2 and then sends a separate
 * event whose one string parameter carries that name. The class keeps no mutable static state; its
 * only static fields are final strings produced by StringDecoder.decode when the class is
 * initialized.
 */
package com.app;

import org.json.JSONObject;

/**
 * Event logging facade with a fluent {@link EventBuilder} for building event parameters.
 */
public class EventTracker {

    // Strings decoded once at class load.
    public static final String textKey1 = StringDecoder.decode("");
    /**
     * These initializers run in the class's static initializer, in the order written, the first
     * time EventTracker is used. If any StringDecoder.decode call throws, class initialization
     * fails with ExceptionInInitializerError, and later uses of EventTracker fail with
     * NoClassDefFoundError, including logEvent, newEvent and the builder. Adding or reordering
     * fields changes only when each decode runs, not how often: each runs exactly once per class
     * load.
     */
    public static final String textKey2 = StringDecoder.decode("");
    public static final String textKey3 = StringDecoder.decode("");
    public static final String textKey4 = StringDecoder.decode("");
    public static final String textKey5 = StringDecoder.decode("");
    public static final String textKey6 = StringDecoder.decode("");
    public static final String textKey7 = StringDecoder.decode("");
    public static final String textKey8 = StringDecoder.decode("");
    public static final String textKey9 = StringDecoder.decode("");
    public static final String textKey10 = StringDecoder.decode("");
    public static final String textKey11 = StringDecoder.decode("");
    public static final String textKey12 = StringDecoder.decode("");
    public static final String textKey13 = StringDecoder.decode("");
    public static final String textKey14 = StringDecoder.decode("");
    public static final String textKey15 = StringDecoder.decode("");
    public static final String textKey16 = StringDecoder.decode("");
    public static final String textKey17 = StringDecoder.decode("");
    public static final String textKey18 = StringDecoder.decode("");
    public static final String textKey19 = StringDecoder.decode("");
    public static final String textKey20 = StringDecoder.decode("");
    public static final String textKey21 = StringDecoder.decode("");
    public static final String textKey22 = StringDecoder.decode("");
    public static final String textKey23 = StringDecoder.decode("");
    public static final String textKey24 = StringDecoder.decode("");
    public static final String textKey25 = StringDecoder.decode("");
    public static final String textKey26 = StringDecoder.decode("");
    public static final String textKey27 = StringDecoder.decode("");
    public static final String textKey28 = StringDecoder.decode("");
    public static final String textKey29 = StringDecoder.decode("");
    public static final String textKey30 = StringDecoder.decode("");
    public static final String textKey31 = StringDecoder.decode("");
    public static final String textKey32 = StringDecoder.decode("");
    public static final String textKey33 = StringDecoder.decode("");
    public static final String textKey34 = StringDecoder.decode("");
    public static final String textKey35 = StringDecoder.decode("");
    public static final String textKey36 = StringDecoder.decode("");
    public static final String textKey37 = StringDecoder.decode("");
    public static final String textKey38 = StringDecoder.decode("");
    public static final String textKey39 = StringDecoder.decode("");
    public static final String textKey40 = StringDecoder.decode("");
    public static final String textKey41 = StringDecoder.decode("");
    public static final String textKey42 = StringDecoder.decode("");
    public static final String textKey43 = StringDecoder.decode("");
    public static final String textKey44 = StringDecoder.decode("");
    public static final String textKey45 = StringDecoder.decode("");
    public static final String textKey46 = StringDecoder.decode("");
    public static final String textKey47 = StringDecoder.decode("");
    public static final String textKey48 = StringDecoder.decode("");
    public static final String textKey49 = StringDecoder.decode("");
    public static final String textKey50 = StringDecoder.decode("");
    public static final String textKey51 = StringDecoder.decode("");
    public static final String textKey52 = StringDecoder.decode("");
    public static final String textKey53 = StringDecoder.decode("");
    public static final String textKey54 = StringDecoder.decode("");
    public static final String textKey55 = StringDecoder.decode("");
    public static final String textKey56 = StringDecoder.decode("");
    public static final String textKey57 = StringDecoder.decode("");
    public static final String textKey58 = StringDecoder.decode("");
    public static final String textKey59 = StringDecoder.decode("");
    public static final String textKey60 = StringDecoder.decode("");
    public static final String textKey61 = StringDecoder.decode("");
    public static final String textKey62 = StringDecoder.decode("");
    public static final String textKey63 = StringDecoder.decode("");
    public static final String textKey64 = StringDecoder.decode("");
    public static final String textKey65 = StringDecoder.decode("");
    public static final String textKey66 = StringDecoder.decode("");
    public static final String textKey67 = StringDecoder.decode("");
    public static final String textKey68 = StringDecoder.decode("");
    public static final String textKey69 = StringDecoder.decode("");
    public static final String textKey70 = StringDecoder.decode("");
    public static final String textKey71 = StringDecoder.decode("");
    public static final String textKey72 = StringDecoder.decode("");
    public static final String textKey73 = StringDecoder.decode("");
    public static final String textKey74 = StringDecoder.decode("");
    public static final String textKey75 = StringDecoder.decode("");
    public static final String textKey76 = StringDecoder.decode("");
    public static final String textKey77 = StringDecoder.decode("");
    public static final String textKey78 = StringDecoder.decode("");
    public static final String textKey79 = StringDecoder.decode("");
    public static final String textKey80 = StringDecoder.decode("");
    public static final String textKey81 = StringDecoder.decode("");
    public static final String textKey82 = StringDecoder.decode("");
    public static final String textKey83 = StringDecoder.decode("");
    public static final String textKey84 = StringDecoder.decode("");
    public static final String textKey85 = StringDecoder.decode("");
    public static final String textKey86 = StringDecoder.decode("");
    public static final String textKey87 = StringDecoder.decode("");
    public static final String textKey88 = StringDecoder.decode("");
    public static final String textKey89 = StringDecoder.decode("");
    public static final String textKey90 = StringDecoder.decode("");
    public static final String textKey91 = StringDecoder.decode("");
    public static final String textKey92 = StringDecoder.decode("");
    public static final String textKey93 = StringDecoder.decode("");
    public static final String textKey94 = StringDecoder.decode("");
    public static final String textKey95 = StringDecoder.decode("");
    public static final String textKey96 = StringDecoder.decode("");
    public static final String textKey97 = StringDecoder.decode("");
    public static final String textKey98 = StringDecoder.decode("");
    public static final String textKey99 = StringDecoder.decode("");
    public static final String textKey100 = StringDecoder.decode("");
    public static final String textKey101 = StringDecoder.decode("");
    public static final String textKey102 = StringDecoder.decode("");
    public static final String textKey103 = StringDecoder.decode("");
    public static final String textKey104 = StringDecoder.decode("");
    public static final String textKey105 = StringDecoder.decode("");
    public static final String textKey106 = StringDecoder.decode("");
    public static final String textKey107 = StringDecoder.decode("");
    public static final String textKey108 = StringDecoder.decode("");
    public static final String textKey109 = StringDecoder.decode("");
    public static final String textKey110 = StringDecoder.decode("");
    public static final String textKey111 = StringDecoder.decode("");
    public static final String textKey112 = StringDecoder.decode("");
    public static final String textKey113 = StringDecoder.decode("");
    public static final String textKey114 = StringDecoder.decode("");
    public static final String textKey115 = StringDecoder.decode("");
    public static final String textKey116 = StringDecoder.decode("");
    public static final String textKey117 = StringDecoder.decode("");
    public static final String textKey118 = StringDecoder.decode("");
    public static final String textKey119 = StringDecoder.decode("");
    public static final String textKey120 = StringDecoder.decode("");
    public static final String textKey121 = StringDecoder.decode("");
    public static final String textKey122 = StringDecoder.decode("");
    public static final String textKey123 = StringDecoder.decode("");
    public static final String textKey124 = StringDecoder.decode("");
    public static final String textKey125 = StringDecoder.decode("");
    public static final String textKey126 = StringDecoder.decode("");
    public static final String textKey127 = StringDecoder.decode("");
    public static final String textKey128 = StringDecoder.decode("");
    public static final String textKey129 = StringDecoder.decode("");
    public static final String textKey130 = StringDecoder.decode("");
    public static final String textKey131 = StringDecoder.decode("");
    public static final String textKey132 = StringDecoder.decode("");
    public static final String textKey133 = StringDecoder.decode("");
    public static final String textKey134 = StringDecoder.decode("");
    public static final String textKey135 = StringDecoder.decode("");
    public static final String textKey136 = StringDecoder.decode("");
    public static final String textKey137 = StringDecoder.decode("");
    public static final String textKey138 = StringDecoder.decode("");
    public static final String textKey139 = StringDecoder.decode("");
    public static final String textKey140 = StringDecoder.decode("");
    public static final String textKey141 = StringDecoder.decode("");
    public static final String textKey142 = StringDecoder.decode("");
    public static final String textKey143 = StringDecoder.decode("");
    public static final String textKey144 = StringDecoder.decode("");
    public static final String textKey145 = StringDecoder.decode("");
    public static final String textKey146 = StringDecoder.decode("");
    public static final String textKey147 = StringDecoder.decode("");
    public static final String textKey148 = StringDecoder.decode("");
    public static final String textKey149 = StringDecoder.decode("");
    public static final String textKey150 = StringDecoder.decode("");
    public static final String textKey151 = StringDecoder.decode("");
    public static final String textKey152 = StringDecoder.decode("");
    public static final String textKey153 = StringDecoder.decode("");
    public static final String textKey154 = StringDecoder.decode("");
    public static final String textKey155 = StringDecoder.decode("");
    public static final String textKey156 = StringDecoder.decode("");
    public static final String textKey157 = StringDecoder.decode("");
    public static final String textKey158 = StringDecoder.decode("");
    public static final String textKey159 = StringDecoder.decode("");
    public static final String textKey160 = StringDecoder.decode("");
    public static final String textKey161 = StringDecoder.decode("");
    public static final String textKey162 = StringDecoder.decode("");
    public static final String textKey163 = StringDecoder.decode("");
    public static final String textKey164 = StringDecoder.decode("");
    public static final String textKey165 = StringDecoder.decode("");
    public static final String textKey166 = StringDecoder.decode("");
    public static final String textKey167 = StringDecoder.decode("");
    public static final String textKey168 = StringDecoder.decode("");
    public static final String textKey169 = StringDecoder.decode("");
    public static final String textKey170 = StringDecoder.decode("");
    public static final String textKey171 = StringDecoder.decode("");
    public static final String textKey172 = StringDecoder.decode("");
    public static final String textKey173 = StringDecoder.decode("");
    public static final String textKey174 = StringDecoder.decode("");
    public static final String textKey175 = StringDecoder.decode("");
    public static final String textKey176 = StringDecoder.decode("");
    public static final String textKey177 = StringDecoder.decode("");
    public static final String textKey178 = StringDecoder.decode("");
    public static final String textKey179 = StringDecoder.decode("");
    public static final String textKey180 = StringDecoder.decode("");
    public static final String textKey181 = StringDecoder.decode("");
    public static final String textKey182 = StringDecoder.decode("");
    public static final String textKey183 = StringDecoder.decode("");
    public static final String textKey184 = StringDecoder.decode("");
    public static final String textKey185 = StringDecoder.decode("");
    public static final String textKey186 = StringDecoder.decode("");
    public static final String textKey187 = StringDecoder.decode("");
    public static final String textKey188 = StringDecoder.decode("");
    public static final String textKey189 = StringDecoder.decode("");
    public static final String textKey190 = StringDecoder.decode("");
    public static final String textKey191 = StringDecoder.decode("");
    public static final String textKey192 = StringDecoder.decode("");
    public static final String textKey193 = StringDecoder.decode("");
    public static final String textKey194 = StringDecoder.decode("");
    public static final String textKey195 = StringDecoder.decode("");
    public static final String textKey196 = StringDecoder.decode("");
    public static final String textKey197 = StringDecoder.decode("");
    public static final String textKey198 = StringDecoder.decode("");
    public static final String textKey199 = StringDecoder.decode("");
    public static final String textKey200 = StringDecoder.decode("");
    public static final String textKey201 = StringDecoder.decode("");
    public static final String textKey202 = StringDecoder.decode("");
    public static final String textKey203 = StringDecoder.decode("");
    public static final String textKey204 = StringDecoder.decode("");
    public static final String textKey205 = StringDecoder.decode("");
    public static final String textKey206 = StringDecoder.decode("");
    public static final String textKey207 = StringDecoder.decode("");
    public static final String textKey208 = StringDecoder.decode("");
    public static final String textKey209 = StringDecoder.decode("");
    public static final String textKey210 = StringDecoder.decode("");
    public static final String textKey211 = StringDecoder.decode("");
    public static final String textKey212 = StringDecoder.decode("");
    public static final String textKey213 = StringDecoder.decode("");
    public static final String textKey214 = StringDecoder.decode("");
    public static final String textKey215 = StringDecoder.decode("");
    public static final String textKey216 = StringDecoder.decode("");
    public static final String textKey217 = StringDecoder.decode("");
    public static final String textKey218 = StringDecoder.decode("");
    public static final String textKey219 = StringDecoder.decode("");
    public static final String textKey220 = StringDecoder.decode("");
    public static final String textKey221 = StringDecoder.decode("");
    public static final String textKey222 = StringDecoder.decode("");
    public static final String textKey223 = StringDecoder.decode("");
    public static final String textKey224 = StringDecoder.decode("");
    public static final String textKey225 = StringDecoder.decode("");
    public static final String textKey226 = StringDecoder.decode("");
    public static final String textKey227 = StringDecoder.decode("");
    public static final String textKey228 = StringDecoder.decode("");
    public static final String textKey229 = StringDecoder.decode("");
    public static final String textKey230 = StringDecoder.decode("");
    public static final String textKey231 = StringDecoder.decode("");
    public static final String textKey232 = StringDecoder.decode("");
    public static final String textKey233 = StringDecoder.decode("");
    public static final String textKey234 = StringDecoder.decode("");

    /**
     * Sends eventName and params unchanged to dispatch. No null or empty check is made here, so
     * whatever AnalyticsTracker.trackEvent does with such input applies. The JSONObject is passed
     * by reference, and this method makes no copy of it.
     */
    public static void logEvent(String eventName, JSONObject params) {
        dispatch(eventName, params);
    }

    /**
     * Alias of logEvent with identical behaviour, so callers may use either name.
     */
    public static void track(String eventName, JSONObject params) { logEvent(eventName, params); }

    /**
     * Does not send an event named by message. It routes through logNamedEvent, so message is
     * written to AppLogger2 and then carried as a string parameter of an event whose name comes
     * from StringDecoder.decode.
     */
    public static void log(String message) { logNamedEvent(message); }

    /**
     * Begin building a new analytics event with a fluent API.
     */
    public static EventBuilder newEvent(String eventName) {
        // Each call returns a fresh builder with its own empty JSONObject, so two builders never
        // share parameters, even when both use the same event name.
        return new EventBuilder(eventName);
    }

    /**
     * Alias of newEvent, so every parameter rule of EventBuilder applies unchanged.
     */
    public static EventBuilder event(String eventName) { return newEvent(eventName); }

    /**
     * Alias of newEvent, so every parameter rule of EventBuilder applies unchanged.
     */
    public static EventBuilder create(String eventName) { return newEvent(eventName); }

    /**
     * Despite its capitalised name, this is a static method and not the nested class.
     * EventTracker.Builder("x") returns the same kind of fresh EventBuilder as newEvent("x").
     */
    public static EventBuilder Builder(String eventName) { return newEvent(eventName); }

    /**
     * Logs the given name, then sends an event that carries it as a string parameter.
     */
    public static void logNamedEvent(String eventName) {
        // The log line is written before the event is built and sent, so it still appears if
        // building or sending the event later throws. The first argument is produced by
        // StringDecoder.decode on every call, not read from a cached field.
        AppLogger2.log(StringDecoder.decode(""), eventName);
        // The event name and the parameter key are each decoded again on every call, then the
        // chain adds one string parameter holding eventName and sends at once. If eventName is
        // null, org.json's put with a null value removes the key instead of adding it, so the
        // event goes out with no parameters.
        newEvent(StringDecoder.decode(""))
                .putString(StringDecoder.decode(""), eventName)
                .send();
    }

    /**
     * Single exit point to AnalyticsTracker. logEvent calls it, and EventBuilder.send reaches it
     * through logEvent. getInstance is called each time rather than being cached here, so every
     * event goes to whatever instance that method returns at the moment of sending.
     */
    private static void dispatch(String eventName, JSONObject params) {
        AnalyticsTracker.getInstance().trackEvent(eventName, params);
    }

    /**
     * Fluent builder for analytics event payloads.
     */
    public static final class EventBuilder {
        /**
         * Set once in the constructor and never checked, so a null or empty name is passed through
         * to AnalyticsTracker unchanged.
         */
        private final String eventName;
        /**
         * Owned by this builder and mutated in place by every put method. send hands over this
         * same object, and the builder does not copy it. A builder can therefore be sent more than
         * once, and each later send carries any keys added after the earlier one.
         */
        private final JSONObject params;

        /**
         * Starts with an empty parameter object. An event sent with no puts carries an empty
         * JSONObject, not null.
         */
        public EventBuilder(String eventName) {
            this.eventName = eventName;
            this.params = new JSONObject();
        }

        /**
         * Any exception from JSONObject.put, such as the NullPointerException org.json throws for
         * a null key, is swallowed. The pair is then simply missing and the chain keeps going. A
         * null value removes the key instead of storing it. Repeating a key overwrites the earlier
         * value: putString("a","x").putString("a","y") leaves {"a":"y"}.
         */
        public EventBuilder putString(String key, String value) {
            try { params.put(key, value); } catch (Exception ignored) { }
            return this;
        }

        /**
         * Stored as an int. Failures are ignored just as in putString, and a repeated key replaces
         * the earlier value whatever type that value had.
         */
        public EventBuilder putInt(String key, int value) {
            try { params.put(key, value); } catch (Exception ignored) { }
            return this;
        }

        /**
         * Stored as a long, so values beyond the int range are kept exactly here. How a receiver
         * of the JSON later reads them is outside this builder.
         */
        public EventBuilder putLong(String key, long value) {
            try { params.put(key, value); } catch (Exception ignored) { }
            return this;
        }

        /**
         * org.json rejects non-finite doubles by throwing JSONException. The catch swallows it, so
         * putDouble("d", Double.NaN) leaves "d" absent, and the event is still sent when send is
         * called.
         */
        public EventBuilder putDouble(String key, double value) {
            try { params.put(key, value); } catch (Exception ignored) { }
            return this;
        }

        /**
         * General entry point that every alias below funnels into. The value goes to
         * JSONObject.put(String, Object) as it is. A null value removes the key, and a non-finite
         * Double or Float is dropped like in putDouble. Any exception is swallowed, and the
         * builder is always returned for chaining.
         */
        public EventBuilder put(String key, Object value) {
            try { params.put(key, value); } catch (Exception ignored) { }
            return this;
        }

        /**
         * Delegates to put, so a Number is stored as the given object. A Double NaN passed here is
         * dropped exactly as in putDouble.
         */
        public EventBuilder putNumber(String key, Number value) { return put(key, value); }

        /**
         * Alias of put, sharing its handling of null, duplicate and rejected values.
         */
        public EventBuilder putParam(String key, Object value) { return put(key, value); }

        /**
         * Alias of put, sharing its handling of null, duplicate and rejected values.
         */
        public EventBuilder add(String key, Object value) { return put(key, value); }

        /**
         * Alias of put, sharing its handling of null, duplicate and rejected values.
         */
        public EventBuilder addParam(String key, Object value) { return put(key, value); }

        /**
         * Alias of put, sharing its handling of null, duplicate and rejected values.
         */
        public EventBuilder addProperty(String key, Object value) { return put(key, value); }

        /**
         * Despite its name, this only adds a parameter and sends nothing. It is unrelated to
         * EventTracker's private static dispatch, so a chain must still end in send, track, report
         * or commit for the event to go out.
         */
        public EventBuilder dispatch(String key, Object value) { return put(key, value); }

        /**
         * Nothing marks the builder as used. Each call sends again with the params as they stand,
         * so calling send twice logs the event twice, and parameter changes made between the calls
         * show up in the second event.
         */
        public void send() {
            EventTracker.logEvent(eventName, params);
        }

        /**
         * Alias of send, so each call sends the event once more.
         */
        public void track() { send(); }

        /**
         * Alias of send, so each call sends the event once more.
         */
        public void report() { send(); }

        /**
         * Alias of send, so each call sends the event once more.
         */
        public void commit() { send(); }
    }
}
