// Stand-in for Minecraft's Font (not served by a registry): only what celestemod uses. Text is measured plainly: 6 px a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;
    private final List<String> drawnInBatch = new ArrayList<>();

    public int width(String text) {
        // Section-sign formatting codes are counted like other characters, whereas the game gives
        // them no width.
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / CHAR_WIDTH);
        if (text.codePointCount(0, text.length()) <= chars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /**
     * Every line carries Style.EMPTY, so the text's styles are lost, unlike the game, which keeps
     * them.
     */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        int maxChars = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                    lines.add(sequence(line.toString()));
                    line.setLength(0);
                }
                while (word.length() > maxChars) {
                    if (line.length() > 0) {
                        lines.add(sequence(line.toString()));
                        line.setLength(0);
                    }
                    lines.add(sequence(word.substring(0, maxChars)));
                    word = word.substring(maxChars);
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
            }
            lines.add(sequence(line.toString()));
        }
        return lines;
    }

    /** The texts drawn into a buffer (world text such as name tags), in order; the caller may clear it. */
    public List<String> drawnInBatch() {
        return drawnInBatch;
    }

    /**
     * Only records the text and returns the end x; colour, pose, buffer and the other arguments
     * are ignored.
     */
    public int drawInBatch(Component text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
            MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLightCoords) {
        drawnInBatch.add(text.getString());
        return (int) x + width(text);
    }

    private static FormattedCharSequence sequence(String text) {
        return sink -> {
            int index = 0;
            for (int offset = 0; offset < text.length(); ) {
                int codePoint = text.codePointAt(offset);
                if (!sink.accept(index++, Style.EMPTY, codePoint)) {
                    return false;
                }
                offset += Character.charCount(codePoint);
            }
            return true;
        };
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
