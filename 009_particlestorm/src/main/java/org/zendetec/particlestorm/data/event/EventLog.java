package org.zendetec.particlestorm.data.event;

import com.mojang.serialization.Codec;

import org.zendetec.particlestorm.api.IEventNode;

/** Event node `log`: writes the text to the log. */
public record EventLog(String log) implements IEventNode {
    /**
     * Encoded as the bare log text, not as an object with a `log` field.
     */
    public static final Codec<EventLog> CODEC = Codec.STRING.xmap(EventLog::new, EventLog::log);
}
