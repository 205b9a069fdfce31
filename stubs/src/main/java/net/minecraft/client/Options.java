// Stand-in for Minecraft's net.minecraft.client.Options: the game options the parts read (vanilla defaults).
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);

    public OptionInstance<Integer> renderDistance() {
        return renderDistance;
    }
}
