package org.dorveza.examples;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrolin.xhn_lib.common.serialization.IDynamicSerializer;

import net.minecraft.resources.ResourceLocation;

/**
 * 001_serialization, as a library's caller uses it: a serializer for a small waypoint type reads
 * each JSON file named on the command line under a key made from the file name, prints the object
 * and writes it back to JSON. A file the serializer can't read gives null.
 */
public class SerializationExample {
    record Waypoint(ResourceLocation id, String name, int x, int y, int z) {
    }

    static final IDynamicSerializer<Waypoint> WAYPOINTS = new IDynamicSerializer<>() {
        @Override
        public Waypoint read(ResourceLocation resourceKey, JsonElement json) {
            // Anything other than an object gives null, which main prints and then skips writing.
            if (!json.isJsonObject()) return null;
            JsonObject object = json.getAsJsonObject();
            // Only the presence of name and pos is checked. A pos that is not an array of three or
            // more numbers throws instead.
            if (!object.has("name") || !object.has("pos")) return null;
            JsonArray pos = object.getAsJsonArray("pos");
            return new Waypoint(resourceKey, object.get("name").getAsString(), pos.get(0).getAsInt(), pos.get(1).getAsInt(), pos.get(2).getAsInt());
        }

        @Override
        public JsonElement write(Waypoint waypoint) {
            // The id is not written; on reading it comes from the key.
            JsonObject object = new JsonObject();
            object.addProperty("name", waypoint.name());
            JsonArray pos = new JsonArray();
            pos.add(waypoint.x());
            pos.add(waypoint.y());
            pos.add(waypoint.z());
            object.add("pos", pos);
            return object;
        }
    };

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            Path file = Path.of(arg);
            // replace removes every ".json" in the name, not just a trailing one.
            ResourceLocation key = new ResourceLocation("example", file.getFileName().toString().replace(".json", ""));
            Waypoint waypoint = WAYPOINTS.read(key, JsonParser.parseString(Files.readString(file)));
            System.out.println("read  " + key + ": " + waypoint);
            if (waypoint != null) {
                System.out.println("write " + key + ": " + WAYPOINTS.write(waypoint));
            }
        }
    }
}
