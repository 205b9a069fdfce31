// Stand-in for Forge's net.minecraftforge.client.model.data.ModelData: the empty model data.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {
    }
}
