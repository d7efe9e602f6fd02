// Host stand-in (not served by a registry): the example: starts the mod and runs each line typed on standard input as a command of the player.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * Starts the host launcher in the run folder (first argument, default "run"), then reads commands
 * from standard input, one a line, and runs each as the logged-in player at permission level 4.
 * What a command sends back is printed as it is sent; a tick passes after each command, then the
 * messages that reached the player meanwhile (chat and action bar) are printed.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = Launcher.start(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("celestemod started; type commands (for example: celeste mana get)");
        List<Component> messages = Minecraft.getInstance().gui.getMessages();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                int seen = messages.size();
                launcher.runCommand(line.strip());
                launcher.tick();
                messages.subList(seen, messages.size()).forEach(message -> System.out.println(message.getString()));
            }
        }
        System.exit(0);
    }
}
