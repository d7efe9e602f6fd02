/*
 * Runs /celeste api status as an operator, checking the API version and the installed attribute
 * and rarity counts, then runs it without permission to check that it fails.
 */
package com.melnomex.celestemod.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnomex.celestemod.api.CelesteApi;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J6: /celeste api status. */
class ApiStatusCommandTest {
    @Test
    void statusReportsTheInstalledServicesForOperatorsOnly() {
        List<String> lines = CommandRun.op("celeste api status").lines();
        assertTrue(lines.getFirst().endsWith("API version 1"), lines.getFirst());
        assertTrue(lines.contains("API services are installed."));
        assertTrue(lines.contains("Attributes: 10"));
        assertTrue(lines.contains("Rarities: 17"));
        // The expected pool count is read from the live fishing API, so registrations made
        // elsewhere don't break this line.
        assertTrue(lines.contains("Registered fishing pools: " + CelesteApi.fishing().registeredPools().size()));
        // Permission level 0 gets a failure reply.
        assertFalse(CommandRun.as(0, "celeste api status").failures().isEmpty());
    }
}
