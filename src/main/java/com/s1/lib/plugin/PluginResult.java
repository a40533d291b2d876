package com.s1.lib.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outcome of a plugin call: a status and the message object as the plugin passed it.
 */
public class PluginResult {

    public enum Status {
        OK, ERROR, CANCEL
    }

    private final Status status;
    private final Object message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    /** OK, with the bean's fields as a JSON object (read back by {@link #asObject(Class)}). */
    public static PluginResult from(Object bean) {
        // Kept as a JsonElement, so getMessage gives the bean's JSON and asObject maps it back.
        return new PluginResult(Status.OK, new Gson().toJsonTree(bean));
    }

    public Status getStatus() {
        return status;
    }

    /** The message as text: a String as it is, JSON as JSON text, numbers and flags as they print, other objects (maps, beans) as JSON. */
    public String getMessage() {
        // A null message stays null.
        if (message == null || message instanceof String)
            return (String) message;
        if (message instanceof JsonElement || message instanceof JSONObject || message instanceof JSONArray
                || message instanceof Number || message instanceof Boolean)
            return message.toString();
        // Gson serialises everything else, maps and beans included.
        return new Gson().toJson(message);
    }

    public Object getRawMessage() {
        return message;
    }

    /** The message read as a JSON object; an empty one when the message is not a JSON object. */
    public JSONObject getData() {
        if (message instanceof JSONObject)
            return (JSONObject) message;
        try {
            // A JSON array or plain text fails to parse here and gives the empty object.
            return new JSONObject(getMessage());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The message read as JSON into the given class. */
    public Object asObject(Class<?> cls) {
        // The class needs fields that match the JSON names for the values to be filled.
        return new Gson().fromJson(getMessage(), cls);
    }

    @Override
    public String toString() {
        return "PluginResult[" + status + ", " + getMessage() + "]";
    }
}
