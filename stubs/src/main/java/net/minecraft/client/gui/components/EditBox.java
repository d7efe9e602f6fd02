// Stand-in for Minecraft's EditBox (not served by a registry): only what celestemod uses. Keeps its text; typing and backspace edit it.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private boolean isEditable = true;
    private int textColor = 14737632;
    private Consumer<String> responder;
    private Predicate<String> filter = text -> true;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            onValueChange(this.value);
        }
    }

    public String getValue() {
        return value;
    }

    /**
     * Always appends at the end, as this stub keeps no cursor or selection; Minecraft inserts at
     * the cursor, replaces any selection and drops disallowed characters.
     */
    public void insertText(String text) {
        String inserted = value + text;
        if (inserted.length() > maxLength) {
            inserted = inserted.substring(0, maxLength);
        }
        if (filter.test(inserted)) {
            this.value = inserted;
            onValueChange(inserted);
        }
    }

    private void onValueChange(String newText) {
        if (responder != null) {
            responder.accept(newText);
        }
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            this.value = value.substring(0, length);
            onValueChange(value);
        }
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setEditable(boolean enabled) {
        this.isEditable = enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!isFocused() || !isEditable || codePoint < ' ' || codePoint == 127) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace, trimming the last character, is handled; Minecraft also handles delete,
        // arrows, home, end and copy, cut, paste and select-all.
        if (isFocused() && isEditable && keyCode == 259 && !value.isEmpty()) {
            String shortened = value.substring(0, value.length() - 1);
            if (filter.test(shortened)) {
                this.value = shortened;
                onValueChange(shortened);
            }
            return true;
        }
        return false;
    }

    public boolean canConsumeInput() {
        return visible && isFocused() && isEditable;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            guiGraphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, isFocused() ? -1 : -6250336);
            guiGraphics.fill(getX(), getY(), getX() + width, getY() + height, -16777216);
        }
        if (value.isEmpty() && hint != null && !isFocused()) {
            guiGraphics.drawString(font, hint, getX() + 4, getY() + (height - 8) / 2, textColor);
        } else {
            guiGraphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, isEditable ? textColor : 7368816);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        narrationElementOutput.add(NarratedElementType.TITLE, getMessage());
    }
}
