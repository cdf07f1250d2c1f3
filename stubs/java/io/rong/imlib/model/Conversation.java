// Stand-in for RongCloud IM (io.rong.*), which no registry serves: only the conversation types the app uses.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE, GROUP }
}
