// Stand-in for Minecraft's ComponentContents (not served by a registry): what a component shows before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {
        @Override
        public String resolve() {
            return "";
        }

        @Override
        public String toString() {
            return "empty";
        }
    };

    String resolve();
}
