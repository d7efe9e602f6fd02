// Stand-in for Minecraft's TreeNodePosition (not served by a registry): only what celestemod uses.
package net.minecraft.advancements;

public class TreeNodePosition {
    private TreeNodePosition() {
    }

    /**
     * Leaves take rows 0, 1, 2 in turn and each parent its first leaf's row, unlike the game's
     * layout.
     */
    public static void run(AdvancementNode root) {
        place(root, 0, new int[] {0});
    }

    private static void place(AdvancementNode node, int depth, int[] nextRow) {
        int row = nextRow[0];
        boolean hasChildren = false;
        for (AdvancementNode child : node.children()) {
            hasChildren = true;
            place(child, depth + 1, nextRow);
        }
        if (!hasChildren) {
            nextRow[0]++;
        }
        node.advancement().display().ifPresent(display -> display.setLocation(depth, row));
    }
}
