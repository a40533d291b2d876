/* Stand-in for Unity's UnityPlayer (the engine): the Java layer's messages to the game's objects are printed and kept. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** One message to a game object: the object's name, its method and the argument. */
    public static final class Message {
        public final String object;
        public final String method;
        public final String value;

        Message(String object, String method, String value) {
            this.object = object;
            this.method = method;
            this.value = value;
        }

        @Override
        public String toString() {
            return "UnitySendMessage " + object + "." + method + "(" + value + ")";
        }
    }

    private static final List<Message> sMessages = new ArrayList<Message>();

    public static void UnitySendMessage(String object, String method, String value) {
        Message message = new Message(object, method, value);
        synchronized (sMessages) {
            sMessages.add(message);
        }
        System.out.println(message);
    }

    /** The messages sent since the last call, oldest first; they are forgotten here. */
    public static List<Message> takeMessages() {
        synchronized (sMessages) {
            List<Message> taken = new ArrayList<Message>(sMessages);
            sMessages.clear();
            return taken;
        }
    }
}
