/*
 * Each public method pairs a bean with its kotlinx serializer and passes both to parse. parse
 * turns the JSONObject back into a string and decodes it with the app's shared Json instance.
 */
package com.app;

import com.daltatix.yhyyb.utils.KotlinxSerializationUtils;

import kotlinx.serialization.KSerializer;

import org.json.JSONObject;

/**
 * Parses a server response into its bean; null when there is no response or it does not parse.
 */
public final class JsonResponseParser {

    private JsonResponseParser() {
    }

    public static ProfileResult parseProfile(JSONObject response) {
        return parse(response, ProfileResult.Companion.serializer());
    }

    public static TaskStatus parseTaskStatus(JSONObject response) {
        return parse(response, TaskStatus.Companion.serializer());
    }

    public static PacketListResult parsePacketList(JSONObject response) {
        return parse(response, PacketListResult.Companion.serializer());
    }

    public static RecordPageResult parseRecordPage(JSONObject response) {
        return parse(response, RecordPageResult.Companion.serializer());
    }

    /**
     * Only IllegalArgumentException is caught, and kotlinx's SerializationException is one of
     * these. Any other exception reaches the caller.
     */
    private static <T> T parse(JSONObject response, KSerializer<T> serializer) {
        if (response == null) {
            return null;
        }
        try {
            return KotlinxSerializationUtils.INSTANCE.getJson().decodeFromString(serializer, response.toString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
