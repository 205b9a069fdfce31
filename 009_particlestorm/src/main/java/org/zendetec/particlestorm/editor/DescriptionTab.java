/*
 * Shows and edits the description of the editor's current effect in four rows: identifier, type,
 * material and texture. Each frame, render reads screen.effect, refills both dropdowns and draws
 * the rows, with the edit box and any open list painted on top. Clicks go first to the active edit
 * box, then to an open list, then to the rows. Each edit builds a new DefinedParticleEffect with
 * one description field replaced and the curves, components and events carried over, then calls
 * afterEffectChanged to clear the error and the scene and respawn the preview.
 */
package org.zendetec.particlestorm.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.zendetec.particlestorm.api.RegisterCustomParticleTypeEvent;
import org.zendetec.particlestorm.data.DefinedParticleEffect;
import org.zendetec.particlestorm.data.description.DescriptionMaterial;
import org.zendetec.particlestorm.data.description.DescriptionParameters;
import org.zendetec.particlestorm.data.description.ParticleDescription;

/**
 * Edits the particle description: the identifier in a text field, type and material in
 * dropdowns, and the texture through the atlas sprite viewer. Every change clears the scene
 * and respawns the preview emitter.
 */
final class DescriptionTab extends EditorTab {

    /**
     * Row i spans toolboxContentTop + i * 24 up to the next row, so rows start at offsets 0, 24,
     * 48 and 72; isRow and both dropdown anchors rely on this spacing.
     */
    private static final int ROW_HEIGHT = 24;
    /**
     * Within a row, the label sits 2 px below the row top and the value 13 px below, so the edit
     * box at VALUE_Y - LABEL_Y starts 11 px into row 0.
     */
    private static final int LABEL_Y = 2;
    private static final int VALUE_Y = 13;
    private static final int VALUE_X = 12;

    /// Row height of the dropdown lists.
    private static final int LIST_ROW_HEIGHT = 12;

    /**
     * Only drawn, and only given keys and characters, while identifierBox.m_93696_() reports true.
     */
    private final EditBox identifierBox;
    private final DropdownWidget typeDropdown;
    private final DropdownWidget materialDropdown;

    DescriptionTab(EditorScreen screen, Font font) {
        super(screen, font);
        this.identifierBox = new EditBox(font, 2, screen.toolboxContentTop() + VALUE_Y - LABEL_Y,
                Math.max(20, screen.toolboxWidth() - 4), 13, Component.m_237113_("identifier"));
        this.identifierBox.m_94199_(128);
        this.identifierBox.m_94144_("");
        this.identifierBox.m_93692_(false);
        // Menus and the edit box get the toolbox width minus 4 px, but never less than 20 px; a
        // dropdown can still draw wider to fit its longest item.
        int menuWidth = Math.max(20, screen.toolboxWidth() - 4);
        // The type list is anchored at offset 48, the bottom edge of the type row (row 1), so it
        // opens directly below it; the material list at 72 does the same for row 2.
        this.typeDropdown = new DropdownWidget(2, screen.toolboxContentTop() + 2 * ROW_HEIGHT, menuWidth,
                LIST_ROW_HEIGHT);
        this.materialDropdown = new DropdownWidget(2, screen.toolboxContentTop() + 3 * ROW_HEIGHT, menuWidth,
                LIST_ROW_HEIGHT);
    }

    @Override
    Component title() {
        return Component.m_237115_("particle_editor.tab.description");
    }

    @Override
    void render(GuiGraphics guiGraphics, int topY, int mouseX, int mouseY) {
        DefinedParticleEffect particle = screen.effect;
        // With no effect, only the message is drawn; the dropdowns are not rendered and no rows
        // are shown.
        if (particle == null) {
            guiGraphics.m_280614_(font, Component.m_237115_("particle_editor.error.no_particle"),
                    6, topY + LABEL_Y, 0x888888, false);
            return;
        }
        // The list is rebuilt every frame from the same sorted typeValues that mouseClicked uses,
        // so a hit index picks the item that was drawn at that row.
        List<ParticleType<?>> types = typeValues();
        DescriptionMaterial[] materials = DescriptionMaterial.values();
        // The anchors are reset every frame so the lists follow the current toolbox geometry.
        typeDropdown.setPosition(2, screen.toolboxContentTop() + 2 * ROW_HEIGHT);
        materialDropdown.setPosition(2, screen.toolboxContentTop() + 3 * ROW_HEIGHT);
        typeDropdown.setItems(types.stream().map(DescriptionTab::typeName).toList());
        // indexOf gives -1 when the effect's type is not a factory key, and the list then
        // highlights no row.
        typeDropdown.setSelectedIndex(types.indexOf(particle.description.type()));
        materialDropdown.setItems(Arrays.stream(materials).map(DescriptionTab::materialLabel).toList());
        materialDropdown.setSelectedIndex(materialIndex(materials, particle.description.parameters().material()));
        String[] labels = Arrays.stream(new String[]{
                "identifier", "type", "material", "texture"
        }).map(k -> Component.m_237115_("particle_editor.description." + k).getString()).toArray(String[]::new);
        String[] values = new String[]{
                particle.description.identifier().toString(),
                typeName(particle.description.type()),
                materialLabel(particle.description.parameters().material()),
                particle.description.parameters().texture().toString()
        };
        int width = screen.toolboxWidth();
        // Width left for value text, for example 120 - 10 - 12 = 98 px for a 120 px toolbox, and
        // never less than 10.
        int valueMax = Math.max(10, width - 10 - VALUE_X);
        for (int i = 0; i < labels.length; i++) {
            int top = topY + i * ROW_HEIGHT;
            boolean isIdentifier = i == 0;
            boolean isType = i == 1;
            boolean isMaterial = i == 2;
            boolean isTexture = i == 3;
            // While the box is active, row 0's value text is not drawn, so the box is the only
            // thing shown in its place.
            boolean editing = isIdentifier && identifierBox.m_93696_();
            boolean open = (isType && typeDropdown.isOpen())
                    || (isMaterial && materialDropdown.isOpen());
            // A row is not treated as hovered when the pointer is over an open list, so rows
            // beneath a popup do not light up.
            boolean hover = mouseX >= 2 && mouseX < width - 4
                    && mouseY >= top && mouseY < top + ROW_HEIGHT
                    && !isOverOpenMenu(mouseX, mouseY);
            if (hover && !editing && !open) {
                guiGraphics.m_280509_(2, top, width - 4, top + ROW_HEIGHT, 0x20FFFFFF);
            }
            guiGraphics.m_280056_(font, labels[i], 6, top + LABEL_Y, 0x999999, false);
            if (!editing) {
                guiGraphics.m_280056_(
                        font, screen.truncatedFor(values[i], valueMax, hover), VALUE_X, top + VALUE_Y,
                        isIdentifier || isType || isMaterial || isTexture ? 0xFFFFFF : 0xCCCCCC,
                        false);
                // Only rows 1 to 3 show the arrow, because they open a list or the atlas viewer
                // and the identifier is edited in place.
                if (isType || isMaterial || isTexture) {
                    screen.renderDropdownArrow(guiGraphics, width - 13, top + VALUE_Y + LABEL_Y);
                }
            }
        }
        if (identifierBox.m_93696_()) {
            identifierBox.m_88315_(guiGraphics, mouseX, mouseY, 0.0F);
        }
        // Drawn last so an open list paints over the rows below; its tooltip follows the same.
        typeDropdown.render(guiGraphics, font, mouseX, mouseY, screen.f_96544_);
        tooltipForMenu(typeDropdown, mouseX, mouseY);
        materialDropdown.render(guiGraphics, font, mouseX, mouseY, screen.f_96544_);
        tooltipForMenu(materialDropdown, mouseX, mouseY);
    }

    @Override
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // A click inside the active box is forwarded as button 0, whatever button was pressed.
        if (identifierBox.m_93696_() && identifierBox.m_5953_(mouseX, mouseY)) {
            identifierBox.m_6375_(mouseX, mouseY, 0);
            return true;
        }

        // An open list takes any click: a hit on a visible item applies it and a miss only closes
        // the list. Returning true in both cases keeps the click from reaching the rows
        // underneath.
        if (typeDropdown.isOpen()) {
            int hit = typeDropdown.hitTest(mouseX, mouseY);
            typeDropdown.close();
            List<ParticleType<?>> types = typeValues();
            if (hit >= 0 && hit < types.size()) {
                applyType(types.get(hit));
            }
            return true;
        }
        if (materialDropdown.isOpen()) {
            int hit = materialDropdown.hitTest(mouseX, mouseY);
            materialDropdown.close();
            DescriptionMaterial[] materials = DescriptionMaterial.values();
            // The bounds check drops hits whose index is past the end of the array.
            if (hit >= 0 && hit < materials.length) {
                applyMaterial(materials[hit]);
            }
            return true;
        }

        // Switching to the identifier closes any open list first. openIdentifierEditor does
        // nothing when there is no effect.
        if (isRow(mouseX, mouseY, 0)) {
            closeEditing();
            openIdentifierEditor();
            return true;
        }
        if (isRow(mouseX, mouseY, 1)) {
            identifierBox.m_93692_(false);
            screen.toggleMenu(typeDropdown);
            return true;
        }
        if (isRow(mouseX, mouseY, 2)) {
            identifierBox.m_93692_(false);
            screen.toggleMenu(materialDropdown);
            return true;
        }
        // The texture row opens the atlas viewer at the current material and texture. The chosen
        // sprite comes back through applyTexture.
        if (isRow(mouseX, mouseY, 3)) {
            identifierBox.m_93692_(false);
            closeEditing();
            DefinedParticleEffect particle = screen.effect;
            if (particle != null) {
                DescriptionParameters parameters = particle.description.parameters();
                screen.openAtlasViewer(parameters.material(), parameters.texture(), this::applyTexture);
            }
            return true;
        }
        // Returning false lets the caller handle clicks that miss all four rows.
        return false;
    }

    @Override
    boolean isCapturingInput() {
        return identifierBox.m_93696_() || typeDropdown.isOpen() || materialDropdown.isOpen();
    }

    @Override
    boolean scroll(double mouseX, double mouseY, double scrollY) {
        // Scrolling only goes to a list that is open, has drawn rows and lies under the pointer,
        // because contains checks all three.
        if (typeDropdown.contains(mouseX, mouseY)) {
            typeDropdown.scroll(scrollY);
            return true;
        }
        if (materialDropdown.contains(mouseX, mouseY)) {
            materialDropdown.scroll(scrollY);
            return true;
        }
        return false;
    }

    @Override
    void closeEditing() {
        identifierBox.m_93692_(false);
        typeDropdown.close();
        materialDropdown.close();
    }

    @Override
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // While the box is active, Escape drops the edit without applying it, Enter applies it,
        // and any other key goes to the box.
        if (identifierBox.m_93696_()) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                identifierBox.m_93692_(false);
                return true;
            }
            if (keyCode == GLFW.GLFW_KEY_ENTER) {
                applyIdentifierEdit();
                return true;
            }
            return identifierBox.m_7933_(keyCode, scanCode, modifiers);
        }
        // Outside the box, Escape is used only to close an open list; otherwise it is left for the
        // caller.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE
                && (typeDropdown.isOpen() || materialDropdown.isOpen())) {
            closeEditing();
            return true;
        }
        return false;
    }

    @Override
    boolean charTyped(char codePoint, int modifiers) {
        return identifierBox.m_93696_() && identifierBox.m_5534_(codePoint, modifiers);
    }

    @Override
    protected boolean isOverOpenMenu(double mouseX, double mouseY) {
        // hitTest returns 0 or more only over a visible item row, so the empty area below a short
        // list does not count.
        return super.isOverOpenMenu(mouseX, mouseY)
                || (typeDropdown.isOpen() && typeDropdown.hitTest(mouseX, mouseY) >= 0)
                || (materialDropdown.isOpen() && materialDropdown.hitTest(mouseX, mouseY) >= 0);
    }

    /** Opens the inline editor over the identifier row, filled with the current value. */
    private void openIdentifierEditor() {
        DefinedParticleEffect particle = screen.effect;
        if (particle == null) {
            return;
        }
        // The box is moved and resized from the current toolbox geometry before it is shown, so it
        // lines up with row 0 as it is now.
        identifierBox.m_252865_(2);
        identifierBox.m_253211_(screen.toolboxContentTop() + VALUE_Y - LABEL_Y);
        identifierBox.m_93674_(Math.max(20, screen.toolboxWidth() - 4));
        identifierBox.m_94144_(particle.description.identifier().toString());
        identifierBox.m_93692_(true);
    }

    /** Parses the edited identifier and respawns the particle; reports an error on bad input. */
    private void applyIdentifierEdit() {
        // The box is deactivated before parsing, so the editor closes even when the text is
        // rejected.
        identifierBox.m_93692_(false);
        DefinedParticleEffect particle = screen.effect;
        String value = identifierBox.m_94155_().trim();
        ResourceLocation id = ResourceLocation.m_135820_(value);
        // A null parse result is reported with the trimmed text, and the effect is left unchanged.
        if (id == null) {
            screen.error = Component.m_237110_("particle_editor.error.unknown_identifier", value);
            return;
        }
        if (particle == null) {
            return;
        }
        screen.effect = new DefinedParticleEffect(
                new ParticleDescription(id, particle.description.parameters(), particle.description.type()),
                particle.curves, particle.components, particle.events);
        // The preview respawns under the new identifier, while type, material and texture edits
        // respawn screen.selectedParticle.
        afterEffectChanged(id);
    }

    /** Applies a type picked from the dropdown, keeping the identifier and parameters. */
    private void applyType(ParticleType<?> type) {
        DefinedParticleEffect particle = screen.effect;
        typeDropdown.close();
        if (particle == null) {
            return;
        }
        screen.effect = new DefinedParticleEffect(
                new ParticleDescription(particle.description.identifier(), particle.description.parameters(), type),
                particle.curves, particle.components, particle.events);
        afterEffectChanged(screen.selectedParticle);
    }

    /** Applies a material picked from the dropdown and registers the current atlas texture. */
    private void applyMaterial(DescriptionMaterial material) {
        DefinedParticleEffect particle = screen.effect;
        if (particle == null) {
            return;
        }
        DescriptionParameters parameters = particle.description.parameters();
        DescriptionParameters newParams = new DescriptionParameters(material, parameters.texture());
        // The sprite for the current texture under the new material is registered before the
        // effect is replaced.
        registerTexture(material, newParams);
        screen.effect = new DefinedParticleEffect(
                new ParticleDescription(particle.description.identifier(), newParams, particle.description.type()),
                particle.curves, particle.components, particle.events);
        materialDropdown.close();
        afterEffectChanged(screen.selectedParticle);
    }

    /** Applies a texture picked from the atlas viewer and registers its sprite. */
    private void applyTexture(TextureAtlasSprite sprite) {
        DefinedParticleEffect particle = screen.effect;
        if (particle == null) {
            return;
        }
        // The sprite is registered before the effect switches to it, and the new texture location
        // is taken from the sprite itself.
        RegisterCustomParticleTypeEvent.sprites().addSprite(sprite);
        DescriptionParameters parameters = particle.description.parameters();
        DescriptionParameters newParams = new DescriptionParameters(parameters.material(),
                sprite.m_245424_().m_246162_());
        screen.effect = new DefinedParticleEffect(
                new ParticleDescription(particle.description.identifier(), newParams, particle.description.type()),
                particle.curves, particle.components, particle.events);
        afterEffectChanged(screen.selectedParticle);
    }

    /** Registers the sprite resolved from the material and texture, if there is one. */
    private static void registerTexture(DescriptionMaterial material, DescriptionParameters parameters) {
        // When spriteFor finds no sprite, nothing is registered and the material change still goes
        // through.
        TextureAtlasSprite sprite = AtlasViewer.spriteFor(material, parameters.texture());
        if (sprite != null) {
            RegisterCustomParticleTypeEvent.sprites().addSprite(sprite);
        }
    }

    /** Clears any error, clears the scene, and respawns the given particle. */
    private void afterEffectChanged(@Nullable ResourceLocation identifier) {
        // With a null identifier, the scene is cleared and no emitter is spawned.
        screen.error = null;
        screen.manager.clearScene();
        if (identifier != null) {
            screen.spawnEmitter(identifier);
        }
    }

    private boolean isRow(double mouseX, double mouseY, int index) {
        // Rows are measured from toolboxContentTop and span the full toolbox width from x = 0,
        // which is wider than the hover band render uses (2 to width - 4).
        int top = screen.toolboxContentTop() + index * ROW_HEIGHT;
        return mouseX >= 0 && mouseX < screen.toolboxWidth()
                && mouseY >= top && mouseY < top + ROW_HEIGHT;
    }

    // region Dropdown values

    private static List<ParticleType<?>> typeValues() {
        // The keys are copied into a new list so sorting does not touch the factory map.
        List<ParticleType<?>> values = new ArrayList<>(RegisterCustomParticleTypeEvent.factories().keySet());
        // Sorting by display name keeps the order the same between render and mouseClicked.
        values.sort(Comparator.comparing(DescriptionTab::typeName));
        return values;
    }

    private static String typeName(ParticleType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_257034_.m_7981_(type);
        // A type missing from the registry falls back to String.valueOf for its label.
        return id == null ? String.valueOf(type) : id.toString();
    }

    private static String materialLabel(DescriptionMaterial material) {
        String name = material.m_7912_();
        return Component.m_237115_("particle_editor.minecraft.material." + name).getString();
    }

    private static int materialIndex(DescriptionMaterial[] materials, DescriptionMaterial material) {
        // Compares by identity and returns -1 when the material is absent, which leaves the list
        // with no highlighted row.
        for (int i = 0; i < materials.length; i++) {
            if (materials[i] == material) {
                return i;
            }
        }
        return -1;
    }

    // endregion
}
