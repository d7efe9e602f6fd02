/*
 * Defines the client-side settings spec: tooltip, HUD and visual-effect switches plus particle
 * quality and particle distance. A static initializer feeds one shared builder section by section
 * and keeps each entry's handle in a public final field. SPEC is built last. reset writes every
 * handle back to its default value and then saves the spec once.
 */
package com.melnomex.celestemod.config;

/**
 * Preferencias de presentación y cliente.
 */
public final class ClientConfig {
        /**
         * Shared by the static initializer and define; each entry goes into whichever section was
         * pushed most recently.
         */
        private static final NativeConfigSpec.Builder BUILDER = new NativeConfigSpec.Builder("client");

        /**
         * These default constants are used both when each switch is defined and in reset, so
         * changing one constant updates both places.
         */
        public static final boolean DEFAULT_CUSTOM_TOOLTIPS = true;
        public static final boolean DEFAULT_ITEM_DESCRIPTIONS = true;
        public static final boolean DEFAULT_RPG_STAT_LAYOUT = true;
        public static final boolean DEFAULT_RARITY_LABELS = true;
        public static final boolean DEFAULT_RARITY_BACKGROUNDS = true;
        public static final boolean DEFAULT_POTION_DESCRIPTIONS = true;
        public static final boolean DEFAULT_DISABLED_CONTENT_WARNING = true;
        public static final boolean DEFAULT_DEFENSE_HUD = true;
        public static final boolean DEFAULT_TESSERACT_SHADER = true;
        public static final boolean DEFAULT_TESSERACT_OVERLAY = true;
        public static final boolean DEFAULT_PARRY_ANIMATIONS = true;
        public static final boolean DEFAULT_PARRY_PARTICLES = true;
        public static final boolean DEFAULT_PARRY_CAMERA_EFFECTS = true;
        public static final boolean DEFAULT_PARRY_IMPACT_SHADER = true;
        public static final boolean DEFAULT_DAMAGE_NUMBERS = true;

        /**
         * Handles to the live values. Java requires each static final to be assigned exactly once,
         * which the static block does.
         */
        public static final NativeConfigSpec.BooleanValue CUSTOM_TOOLTIPS;
        public static final NativeConfigSpec.BooleanValue ITEM_DESCRIPTIONS;
        public static final NativeConfigSpec.BooleanValue RPG_STAT_LAYOUT;
        public static final NativeConfigSpec.BooleanValue RARITY_LABELS;
        public static final NativeConfigSpec.BooleanValue RARITY_BACKGROUNDS;
        public static final NativeConfigSpec.BooleanValue POTION_DESCRIPTIONS;
        public static final NativeConfigSpec.BooleanValue DISABLED_CONTENT_WARNING;
        public static final NativeConfigSpec.BooleanValue DEFENSE_HUD;
        public static final NativeConfigSpec.BooleanValue TESSERACT_SHADER;
        public static final NativeConfigSpec.BooleanValue TESSERACT_OVERLAY;
        public static final NativeConfigSpec.BooleanValue PARRY_ANIMATIONS;
        public static final NativeConfigSpec.BooleanValue PARRY_PARTICLES;
        public static final NativeConfigSpec.BooleanValue PARRY_CAMERA_EFFECTS;
        public static final NativeConfigSpec.BooleanValue PARRY_IMPACT_SHADER;
        public static final NativeConfigSpec.BooleanValue DAMAGE_NUMBERS;
        /**
         * The two numeric settings have no default constants: their defaults appear in
         * defineInRange and again as literals in reset.
         */
        public static final NativeConfigSpec.IntValue PARTICLE_QUALITY;
        public static final NativeConfigSpec.DoubleValue PARTICLE_DISTANCE;

        /**
         * Built only after every entry has been defined.
         */
        public static final NativeConfigSpec SPEC;

        private ClientConfig() {
        }

        static {
                // Each push is closed by a pop before the next push, so the defines that follow
                // are grouped under that section name.
                BUILDER.push("tooltips");
                // The string is the key stored on disk, and the field name is only the Java
                // handle; POTION_DESCRIPTIONS and its key potion_effect_descriptions show the two
                // can differ, so renaming the string moves the setting.
                CUSTOM_TOOLTIPS = define("custom_tooltips", DEFAULT_CUSTOM_TOOLTIPS,
                                "Master switch for Celeste's custom tooltip presentation.");
                ITEM_DESCRIPTIONS = define("item_descriptions", DEFAULT_ITEM_DESCRIPTIONS,
                                "Shows Celeste item descriptions and lore in tooltips.");
                RPG_STAT_LAYOUT = define("rpg_stat_layout", DEFAULT_RPG_STAT_LAYOUT,
                                "Replaces vanilla attribute lines with Celeste's compact RPG stat layout.");
                RARITY_LABELS = define("rarity_labels", DEFAULT_RARITY_LABELS,
                                "Shows the rarity name directly below an item's name.");
                RARITY_BACKGROUNDS = define("rarity_backgrounds", DEFAULT_RARITY_BACKGROUNDS,
                                "Colors tooltip backgrounds and borders according to item rarity.");
                POTION_DESCRIPTIONS = define("potion_effect_descriptions", DEFAULT_POTION_DESCRIPTIONS,
                                "Shows effect symbols and Shift descriptions on potion tooltips.");
                DISABLED_CONTENT_WARNING = define("disabled_content_warning", DEFAULT_DISABLED_CONTENT_WARNING,
                                "Warns when an item or block was disabled by Celeste.");
                BUILDER.pop();

                BUILDER.push("hud");
                DEFENSE_HUD = define("defense_hud", DEFAULT_DEFENSE_HUD,
                                "Shows total defense between the health and hunger bars.");
                BUILDER.pop();

                BUILDER.push("visual_effects");
                // Integer range 0 to 2 with default 1, matching the three profiles named in its
                // comment.
                PARTICLE_QUALITY = BUILDER
                                .comment("Particle profile: 0 performance, 1 balanced, 2 full.")
                                .defineInRange("particle_quality", 1, 0, 2);
                // Distance in blocks, allowed from 16 to 128, with a default of 64.
                PARTICLE_DISTANCE = BUILDER
                                .comment("Maximum local particle emission distance in blocks.")
                                .defineInRange("particle_distance", 64.0, 16.0, 128.0);
                // The shader and the overlay have separate switches, so either Tesseract effect
                // can be turned off on its own.
                TESSERACT_SHADER = define("tesseract_shader", DEFAULT_TESSERACT_SHADER,
                                "Enables the Tesseract grayscale and chromatic shader.");
                TESSERACT_OVERLAY = define("tesseract_overlay", DEFAULT_TESSERACT_OVERLAY,
                                "Enables the Tesseract screen tears and colored edge overlay.");
                DAMAGE_NUMBERS = define("damage_numbers", DEFAULT_DAMAGE_NUMBERS,
                                "Shows temporary damage numbers rendered by the client.");
                // Each of the four parry switches controls one effect, independently of the other
                // three.
                PARRY_ANIMATIONS = define("parry_animations", DEFAULT_PARRY_ANIMATIONS,
                                "Enables GeckoLib player poses for parry attempts, successes and counterattacks.");
                PARRY_PARTICLES = define("parry_particles", DEFAULT_PARRY_PARTICLES,
                                "Enables the custom blue, white and golden parry sparks.");
                PARRY_CAMERA_EFFECTS = define("parry_camera_effects", DEFAULT_PARRY_CAMERA_EFFECTS,
                                "Enables the short camera recoil and FOV punch after a successful parry.");
                PARRY_IMPACT_SHADER = define("parry_impact_shader", DEFAULT_PARRY_IMPACT_SHADER,
                                "Enables the short chromatic impact flash after a successful parry.");
                BUILDER.pop();
                // Called after the last pop, so the spec holds every section.
                SPEC = BUILDER.build();
        }

        /**
         * Attaches the comment, then defines a boolean entry in the current section.
         */
        private static NativeConfigSpec.BooleanValue define(String name, boolean defaultValue, String comment) {
                return BUILDER.comment(comment).define(name, defaultValue);
        }

        /**
         * Restores every setting to its defined default, then persists the result.
         */
        public static void reset() {
                CUSTOM_TOOLTIPS.set(DEFAULT_CUSTOM_TOOLTIPS);
                ITEM_DESCRIPTIONS.set(DEFAULT_ITEM_DESCRIPTIONS);
                RPG_STAT_LAYOUT.set(DEFAULT_RPG_STAT_LAYOUT);
                RARITY_LABELS.set(DEFAULT_RARITY_LABELS);
                RARITY_BACKGROUNDS.set(DEFAULT_RARITY_BACKGROUNDS);
                POTION_DESCRIPTIONS.set(DEFAULT_POTION_DESCRIPTIONS);
                DISABLED_CONTENT_WARNING.set(DEFAULT_DISABLED_CONTENT_WARNING);
                DEFENSE_HUD.set(DEFAULT_DEFENSE_HUD);
                TESSERACT_SHADER.set(DEFAULT_TESSERACT_SHADER);
                TESSERACT_OVERLAY.set(DEFAULT_TESSERACT_OVERLAY);
                PARRY_ANIMATIONS.set(DEFAULT_PARRY_ANIMATIONS);
                PARRY_PARTICLES.set(DEFAULT_PARRY_PARTICLES);
                PARRY_CAMERA_EFFECTS.set(DEFAULT_PARRY_CAMERA_EFFECTS);
                PARRY_IMPACT_SHADER.set(DEFAULT_PARRY_IMPACT_SHADER);
                DAMAGE_NUMBERS.set(DEFAULT_DAMAGE_NUMBERS);
                // These literals must equal the defineInRange defaults of 1 and 64.0, or reset
                // will not restore the true defaults.
                PARTICLE_QUALITY.set(1);
                PARTICLE_DISTANCE.set(64.0D);
                // Saving after all the set calls writes the file once, with every restored value.
                SPEC.save();
        }

}
