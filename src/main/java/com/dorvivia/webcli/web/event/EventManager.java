/*
 * Holds one process-wide table from action name to Event: addEvent registers, and createEvent
 * looks up by name when the page calls in, falling back to an UndefineEvent.
 */
package com.dorvivia.webcli.web.event;

import java.util.HashMap;

/**
 * 事件管理：按action名称注册和查找Event
 */
public class EventManager {

    /**
     * Static, so every instance shares it; adding under a name already present replaces the
     * earlier event.
     */
    private static final HashMap<String, Event> EVENTS = new HashMap<>();

    private EventManager() {
    }

    /**
     * The holder class is loaded, and the instance made, on the first getInstance call.
     */
    private static class Holder {
        private static final EventManager INSTANCE = new EventManager();
    }

    public static EventManager getInstance() {
        return Holder.INSTANCE;
    }

    public EventManager addEvent(String name, Event event) {
        EVENTS.put(name, event);
        return this;
    }

    /**
     * An action with no registered event gets an UndefineEvent.
     */
    public Event createEvent(String action) {
        final Event event = EVENTS.get(action);
        if (event == null) {
            return new UndefineEvent();
        }
        // The registered object itself, not a copy, so every caller of the same action shares its
        // state.
        return event;
    }
}
